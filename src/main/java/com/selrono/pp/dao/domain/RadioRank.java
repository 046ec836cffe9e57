/*
 * Broadcast rank levels, each with a byte type and a tip, plus lookups by type.
 */
package com.selrono.pp.dao.domain;

public enum RadioRank {
	/**
	 * Type codes are not contiguous: 2 and 5 to 9 are unused, so getRank returns null and valid
	 * returns false for them.
	 */
	DEFAULT((byte) 0, "普通级别"),
	PASS((byte) 1, "展示红点级别"),
	SYS_TIME((byte) 3, "定时广播"),
	USER_STICK((byte) 4, "用户置顶广播"),
	GIFT((byte) 10, "礼物系统广播"),
	SYS_STICK((byte) 11, "系统置顶广播"),
	SYS_ADVER((byte) 12, "系统活动广播"),

	;

	public byte type;
	public String tip;

	RadioRank(byte type, String tip) {
		this.type = type;
		this.tip = tip;
	}


	public static RadioRank getRank(byte key) {
		RadioRank[] types = RadioRank.values();
		for (RadioRank et : types) {
			if (key == et.type)
				return et;
		}
		return null;
	}

	public static boolean valid(byte key) {
		boolean r = false;
		RadioRank[] values = RadioRank.values();
		for (RadioRank v : values) {
			if (key == v.type) {
				r = true;
				break;
			}
		}
		return r;
	}

}
