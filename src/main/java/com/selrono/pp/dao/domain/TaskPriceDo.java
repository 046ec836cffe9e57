/*
 * Pairs a task id with its reward amounts and two display texts. id is an int, so a match against
 * TaskEnum must compare the enum's id, not the enum itself.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 任务奖励: id is a TaskEnum id.
 */
public class TaskPriceDo implements Serializable {
	private static final long serialVersionUID = 1L;

	int id;
	/**
	 * gold and silver are longs and stay 0 when a task gives none of that coin.
	 */
	long gold;
	long silver;
	String tip;
	String remark;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
