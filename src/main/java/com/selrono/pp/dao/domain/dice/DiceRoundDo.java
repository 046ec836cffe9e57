/*
 * Serializable record of one round: its id, three die values, a winner count and a time.
 */
package com.selrono.pp.dao.domain.dice;

import java.io.Serializable;

/**
 * One dice round: its id, the three dice a, b and c, how many players won and when it was
 * played.
 */
public class DiceRoundDo implements Serializable {

	private static final long serialVersionUID = 1L;

	int id;
	/**
	 * The three values are stored separately; no sum or triple check is made here.
	 */
	int a;
	int b;
	int c;
	/** 投中人数 */
	int wins;
	/**
	 * A long with no unit given in this class; unset, it reads 0.
	 */
	long ctime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getA() {
		return a;
	}

	public void setA(int a) {
		this.a = a;
	}

	public int getB() {
		return b;
	}

	public void setB(int b) {
		this.b = b;
	}

	public int getC() {
		return c;
	}

	public void setC(int c) {
		this.c = c;
	}

	public int getWins() {
		return wins;
	}

	public void setWins(int wins) {
		this.wins = wins;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
