/*
 * Defines account restriction kinds keyed by a byte code 1 to 3 with a tip. For any other code,
 * lookup returns null and valid returns false.
 */
package com.selrono.pp.dao.domain.enums;

public enum LimitsEnums {
	CHAT((byte)1,"禁言"),
	RADIO((byte)2,"禁止广播"),
	FORBID((byte)3,"永久封号");
	public byte type;
	public String tip;
	private LimitsEnums(byte key,String tip){
		this.type = key;
		this.tip = tip;
	}
	public static LimitsEnums getType(byte key) {
		for (LimitsEnums type : LimitsEnums.values()) {
			if (key == type.type) {
				return type;
			}
		}
		return null;
	}

	public static boolean valid(byte key) {
		boolean flag = false;
		for (LimitsEnums type : values()) {
			if (key == type.type) {
				flag = true;
				break;
			}
		}
		return flag;
	}

}
