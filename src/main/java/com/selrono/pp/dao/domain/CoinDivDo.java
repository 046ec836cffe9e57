/*
 * Describes one gold-for-silver exchange option as a plain bean. The amounts are longs, and the
 * label colour is kept as three separate int channels.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 金币兑换银币: gold paid for silver, with an optional label drawn in the colour r, g, b (0-255).
 */
public class CoinDivDo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * gold and silver are independent amounts; the class computes no rate between them.
	 */
	long gold;
	long silver;
	String label;
	String remark;
	/**
	 * Each channel is stored as given and reads 0 when unset, so a missing colour comes out as 0,
	 * 0, 0.
	 */
	int r;
	int g;
	int b;

	public long getGold() {
		return gold;
	}

	public void setGold(long gold) {
		this.gold = gold;
	}

	public long getSilver() {
		return silver;
	}

	public void setSilver(long silver) {
		this.silver = silver;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getR() {
		return r;
	}

	public void setR(int r) {
		this.r = r;
	}

	public int getG() {
		return g;
	}

	public void setG(int g) {
		this.g = g;
	}

	public int getB() {
		return b;
	}

	public void setB(int b) {
		this.b = b;
	}

}
