/*
 * Serializable stake of a silver amount on one bet type.
 */
package com.selrono.pp.dao.domain.dicesimple;

import java.io.Serializable;

/**
 * What the user staked on one BetType in the simple dice game.
 */
public class StakeDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** BetType */
	int type;
	long silver;

	/**
	 * An int here, while BetPack stores the type as a byte, so the two are matched by value.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getSilver() {
		return silver;
	}

	public void setSilver(long silver) {
		this.silver = silver;
	}
}
