/*
 * Red-packet kinds, random-split (0) or fixed (1), keyed by an int id.
 */
package com.selrono.pp.dao.domain.enums;

public enum RedbagType {
	
	LUCK(0,"拼手气红包"),
	NORMAL(1,"普通红包");
	
	public int id;
	public String desc;

	RedbagType(int id, String desc) {
		this.id = id;
		this.desc = desc;
	}

	/**
	 * Any id other than 0 or 1 yields null.
	 */
	public static RedbagType getRedbagTypeById(int id) {
		for (RedbagType type : RedbagType.values())
			if (id == type.id) {
				return type;
			}
		return null;

	}

	/**
	 * True exactly when getRedbagTypeById would return a non-null value.
	 */
	public static boolean valid(int id) {
		for (RedbagType type : RedbagType.values())
			if (id == type.id) {
				return true;
			}
		return false;

	}

}
