/*
 * Plain bean, not Serializable, pairing a round id with a byte state.
 */
package com.selrono.pp.dao.domain.card;

/**
 * A bullfight round the user has bet on, kept in the BullfightFieldState preference: the round
 * id and the state of the user's seat at that time.
 */
public class CardMyRound {

	int roundId;
	/**
	 * Nothing here updates it after it is set, so it can lag behind the live round.
	 */
	byte state;

	public int getRoundId() {
		return roundId;
	}

	public void setRoundId(int roundId) {
		this.roundId = roundId;
	}

	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}
}
