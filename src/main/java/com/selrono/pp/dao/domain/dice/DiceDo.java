/*
 * Serializable result bean with a face value, a sum and three flags, all stored as given and never
 * derived from each other.
 */
package com.selrono.pp.dao.domain.dice;

import java.io.Serializable;

/**
 * Result of the last dice round: the point a of a triple (king), else the sum and whether it
 * is big and even (dual).
 */
public class DiceDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Nothing here clears a when king is false.
	 */
	int a;
	/**
	 * Sum is not recomputed from any die, so set it explicitly when building a result.
	 */
	int sum;
	/** 豹子 */
	boolean king;
	/** 大 */
	boolean big;
	/** 双 */
	boolean dual;

	public int getA() {
		return a;
	}

	public void setA(int a) {
		this.a = a;
	}

	public int getSum() {
		return sum;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	public boolean isKing() {
		return king;
	}

	public void setKing(boolean king) {
		this.king = king;
	}

	public boolean isBig() {
		return big;
	}

	public void setBig(boolean big) {
		this.big = big;
	}

	public boolean isDual() {
		return dual;
	}

	public void setDual(boolean dual) {
		this.dual = dual;
	}
}
