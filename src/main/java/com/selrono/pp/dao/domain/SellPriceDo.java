/*
 * Describes one recharge price tier: an int rmb price, the three long amounts it buys, display
 * texts and a hot flag. All are set on their own, and nothing is derived.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 充值价格: id, price (rmb, yuan) and what it buys, with an optional label in colour r, g, b.
 */
public class SellPriceDo implements Serializable {
	private static final long serialVersionUID = 1L;

	int id;
	/**
	 * rmb is a whole int, so fractional prices cannot be stored; 6 means 6 yuan.
	 */
	int rmb;
	/**
	 * gold, silver and point are separate longs. A tier may fill any of them and leave the rest at
	 * 0.
	 */
	long gold;
	long silver;
	long point;
	/** 返币说明 */
	String recoin;
	String label;
	/**
	 * hot is a primitive boolean, false unless set.
	 */
	boolean hot;
	String title;
	/**
	 * title and desc are independent of label and recoin; all four are null until set.
	 */
	String desc;
	/**
	 * The colour channels apply to the label and read 0 when unset.
	 */
	int r;
	int g;
	int b;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getRmb() {
		return rmb;
	}

	public void setRmb(int rmb) {
		this.rmb = rmb;
	}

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

	public long getPoint() {
		return point;
	}

	public void setPoint(long point) {
		this.point = point;
	}

	public String getRecoin() {
		return recoin;
	}

	public void setRecoin(String recoin) {
		this.recoin = recoin;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isHot() {
		return hot;
	}

	public void setHot(boolean hot) {
		this.hot = hot;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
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
