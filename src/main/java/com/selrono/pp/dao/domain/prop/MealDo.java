/*
 * Serializable price option of a prop, with primitive fields, so a missing value reads as 0. Which
 * of num or exprie applies follows the prop's type in PropDo: a timed prop buys a span in ms, a
 * counted prop buys a number.
 */
package com.selrono.pp.dao.domain.prop;

import java.io.Serializable;

/**
 * One price option of a prop: how many (num) or how long (exprie, ms) for what gold or silver,
 * the discount shown (disc) and the charm it gives.
 */
public class MealDo implements Serializable {

	private static final long serialVersionUID = 1L;

	int id;
	/** 数量 */
	int num;
	/** 有效期(毫秒) */
	long exprie;
	/**
	 * Two separate prices; a meal sold for only one of them has 0 in the other.
	 */
	long gold;
	long silver;
	/** 折扣 */
	double disc;
	long charm;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public long getExprie() {
		return exprie;
	}

	public void setExprie(long exprie) {
		this.exprie = exprie;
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

	public double getDisc() {
		return disc;
	}

	public void setDisc(double disc) {
		this.disc = disc;
	}

	public long getCharm() {
		return charm;
	}

	public void setCharm(long charm) {
		this.charm = charm;
	}
}
