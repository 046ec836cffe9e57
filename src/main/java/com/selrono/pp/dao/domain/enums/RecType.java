/*
 * Leaderboard periods keyed by byte code, with lookup and validity check.
 */
package com.selrono.pp.dao.domain.enums;

public enum RecType {
	/*
	 * recType:可能值(1,2,3,4):
	 * 1:日榜
	 * 2:周榜
	 * 3:总榜
	 * 4:月榜
	 */
	DAY((byte) 1,"日榜"),
	WEEK((byte) 2,"周榜"),
	TOTAL((byte) 3,"总榜"),
	MONTH((byte) 4,"月榜");

	public byte type;
	public String tip;

	RecType(byte type, String tip) {
		this.type = type;
		this.tip = tip;
	}

	/**
	 * Returns null for any byte outside 1–4.
	 */
	public static RecType getType(byte key) {
		for (RecType status : RecType.values()) {
			if(key==status.type) return status;
		}
		return null;
	}

	/**
	 * True exactly when getType would return a non-null constant.
	 */
	public static boolean valid(byte key) {
		for (RecType status : RecType.values()) {
			if(key==status.type) return true;
		}
		return false;
	}

}
