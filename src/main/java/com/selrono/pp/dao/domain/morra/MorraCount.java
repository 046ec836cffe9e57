/*
 * Serializable counter of the three hands a user has played. All fields are primitive ints, so a
 * hand the sender left out reads as 0.
 */
package com.selrono.pp.dao.domain.morra;

import java.io.Serializable;

/**
 * How often a user played each hand.
 */
public class MorraCount implements Serializable {

	private static final long serialVersionUID = 1L;

	int stone;
	int scissors;
	int paper;

	public int getStone() {
		return stone;
	}

	public void setStone(int stone) {
		this.stone = stone;
	}

	public int getScissors() {
		return scissors;
	}

	public void setScissors(int scissors) {
		this.scissors = scissors;
	}

	public int getPaper() {
		return paper;
	}

	public void setPaper(int paper) {
		this.paper = paper;
	}
}
