/*
 * Defines three currencies keyed by byte codes 1 to 3. getType returns the matching constant or
 * null, and valid reports whether such a constant exists.
 */
package com.selrono.pp.dao.domain.enums;

public enum Money {
	GOLD((byte) 1, "金币"), SILVER((byte) 2, "银币"), POINT((byte) 3, "积分");
	public byte type;
	public String desc;

	private Money(byte type, String desc) {
		this.type = type;
		this.desc = desc;
	}

	public static Money getType(byte key) {
		for (Money type : Money.values()) {
			if (key == type.type) {
				return type;
			}
		}
		return null;
	}

	public static boolean valid(byte key) {
		boolean flag = false;
		for (Money type : Money.values()) {
			if (key == type.type) {
				flag = true;
				break;
			}
		}
		return flag;
	}

}
