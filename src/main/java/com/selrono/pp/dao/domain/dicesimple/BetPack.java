/*
 * Serializable bet option row: a byte type code, double odds, a long amount and an int person
 * count.
 */
package com.selrono.pp.dao.domain.dicesimple;

import java.io.Serializable;

/**
 * One bet option of the simple dice game: the BetType, its odds, the amount staked on it and
 * how many players bet on it.
 */
public class BetPack implements Serializable {

	private static final long serialVersionUID = 1L;

	/** BetType */
	byte type;
	/** 赔率 */
	double odds;
	long amount;
	int persons;

	/**
	 * Byte getter, so comparing it with the int type in StakeDo needs a widening or a cast.
	 */
	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public double getOdds() {
		return odds;
	}

	public void setOdds(double odds) {
		this.odds = odds;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	/**
	 * Counts players, not bets, and is stored as given.
	 */
	public int getPersons() {
		return persons;
	}

	public void setPersons(int persons) {
		this.persons = persons;
	}
}
