/*
 * Leaderboard kinds keyed by int type 1–6, with a lookup by type and bean-style accessors.
 */
package com.selrono.pp.dao.domain.enums;

public enum RankEnum {
	EXP(1, "财富榜"),
	CHARM(2, "魅力榜"),
	MORRA(3, "猜拳榜"),
	DICE(4, "猜大小榜"),
	NEW(5, "新人榜"),
	GAMBLER(6, "赌神榜");

	public int type;
	public String desc;

	RankEnum(int type, String desc) {
		this.type = type;
		this.desc = desc;
	}

	/**
	 * An unknown type returns null.
	 */
	public static RankEnum getRankByType(int type) {

		for (RankEnum type1 : RankEnum.values())
			if (type == type1.type) {
				return type1;
			}
		return null;
	}

	public int getType() {
		return type;
	}

	/**
	 * Setters change the enum constant itself. The new value is seen by every user of that
	 * constant and by later getRankByType lookups.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
