/*
 * Prop listing states keyed by a byte code, with checks for whether a code permits sending in chat
 * and whether it is a known state.
 */
package com.selrono.pp.dao.domain.enums;

public enum PropState {
	FORBID((byte)-1,"下架"),
	NORMAL((byte)1,"正常"),
	BLOCK((byte)2,"限时");

	public byte state;
	public String tip;
	PropState(byte state,String tip) {
		this.state = state;
		this.tip = tip;
	}

	/**
	 * Only NORMAL (1) passes. FORBID (-1) and BLOCK (2) give false, and so does any unknown byte.
	 */
	public static final boolean canSendChat(byte state) {
		return state==NORMAL.state;
	}

	public static boolean valid(byte state) {
		for (PropState astate : PropState.values()) {
			if (state == astate.state) {
				return true;
			}
		}
		return false;
	}
}
