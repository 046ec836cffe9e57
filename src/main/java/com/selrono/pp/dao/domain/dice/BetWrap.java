/*
 * Serializable pairing of a DiceBetDo with a double odds value and a long silver total.
 */
package com.selrono.pp.dao.domain.dice;

import java.io.Serializable;

/**
 * One bet option of the dice game with its odds; bet holds the kind of bet (btype) and the
 * user's stake on it, silver the total silver staked on it.
 */
public class BetWrap implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * May be null when unset; the user's own stake lives inside it, not in silver.
	 */
	DiceBetDo bet;
	/** 赔率 */
	double odds;
	long silver;

	public DiceBetDo getBet() {
		return bet;
	}

	public void setBet(DiceBetDo bet) {
		this.bet = bet;
	}

	/**
	 * Stored as a double, so payout math on it can carry rounding error.
	 */
	public double getOdds() {
		return odds;
	}

	public void setOdds(double odds) {
		this.odds = odds;
	}

	public long getSilver() {
		return silver;
	}

	public void setSilver(long silver) {
		this.silver = silver;
	}
}
