/*
 * Holds one day's sign-in reward. day is an int index, and gold and silver are long amounts, all 0
 * until set.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 签到奖励 of a day.
 */
public class SignDo implements Serializable {
	private static final long serialVersionUID = 1L;

	int day;
	long gold;
	long silver;

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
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

}
