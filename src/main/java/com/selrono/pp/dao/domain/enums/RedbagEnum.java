/*
 * Red-packet channels, private chat (0) or radio (1), keyed by a byte id.
 */
package com.selrono.pp.dao.domain.enums;

public enum RedbagEnum {

	TALK((byte) 0,"私聊红包"),
	RADIO((byte) 1,"广播红包");

	public byte id;
	public String desc;

	RedbagEnum(byte id,String desc) {
		this.id = id;
		this.desc = desc;
	}

	/**
	 * Any id other than 0 or 1 returns null.
	 */
	public static RedbagEnum getRedbagEnumById(byte id) {
		for (RedbagEnum item : RedbagEnum.values())
			if (id == item.id) {
				return item;
			}
		return null;

	}

	/**
	 * Same scan as the lookup, so this is true exactly when that lookup is non-null.
	 */
	public static boolean valid(byte id) {
		for (RedbagEnum item : RedbagEnum.values())
			if (id == item.id) {
				return true;
			}
		return false;

	}

}
