/*
 * Holds the cost of creating a family: level byte 15, no gold, and 3000000 silver. getType and
 * valid scan by level, so only 15 matches.
 */
package com.selrono.pp.dao.domain.family;

public enum FamilyFee {
	CREATE((byte) 15, 0, 3000000, "创建家族费用");

	public byte level;
	public long gold;
	public long silver;
	public String tip;

	/**
	 * The parameter named type is the value stored into level.
	 */
	private FamilyFee(byte type, long gold, long silver, String tip) {
		this.level = type;
		this.gold = gold;
		this.silver = silver;
		this.tip = tip;
	}

	public static FamilyFee getType(byte level) {
		for (FamilyFee type : FamilyFee.values()) {
			if (level == type.level) {
				return type;
			}
		}
		return null;
	}

	public static boolean valid(byte level) {
		boolean result = false;
		for (FamilyFee type : FamilyFee.values()) {
			if (level == type.level) {
				result = true;
				break;
			}
		}
		return result;
	}
}
