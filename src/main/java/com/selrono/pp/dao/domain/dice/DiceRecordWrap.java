/*
 * Pairs one DiceRoundDo with a silver amount in a Serializable holder. The setters store the
 * values as given, with no checks.
 */
package com.selrono.pp.dao.domain.dice;

import java.io.Serializable;

public class DiceRecordWrap implements Serializable {

	private static final long serialVersionUID = 1L;
	
	long silver;	//收益
	
	DiceRoundDo round;

	public DiceRoundDo getRound() {
		return round;
	}

	public void setRound(DiceRoundDo round) {
		this.round = round;
	}

	public long getSilver() {
		return silver;
	}

	public void setSilver(long silver) {
		this.silver = silver;
	}
	
	
}
