/*
 * Maps family experience to a level and a member limit. Each level covers startExp inclusive to
 * endExp exclusive, and the ranges join end to end from 0 up to Long.MAX_VALUE. getFamilyLevels
 * copies every level into a new FamilyLevelDo, in declaration order.
 */
package com.selrono.pp.dao.domain.family;

import java.util.ArrayList;
import java.util.List;

public enum FamilyNumber {
	NUM_10(1, 0L, 60000L, 10),
	NUM_15(2, 60000L, 280000L, 15),
	NUM_20(3, 280000L, 864000L, 20),
	NUM_25(4, 864000L, 1728000L, 25),
	NUM_30(5, 1728000L, 3500000L, 30),
	NUM_35(6, 3500000L, 6336000L, 35),
	NUM_40(7, 6336000L, 11760000L, 40),
	NUM_50(8, 11760000L, Long.MAX_VALUE, 50),
	;

	public int level;
	public long startExp;
	public long endExp;
	public int number;

	private FamilyNumber(int level, long startExp, long endExp, int number) {
		this.level = level;
		this.startExp = startExp;
		this.endExp = endExp;
		this.number = number;
	}

	/**
	 * Example: exp 60000 gives NUM_15 (level 2, 15 members), because NUM_10's end is exclusive. A
	 * negative exp, or exactly Long.MAX_VALUE, matches no range and returns null.
	 */
	public static FamilyNumber getNumberByExp(long exp) {
		for (FamilyNumber type : FamilyNumber.values()) {
			if (type.startExp <= exp && type.endExp > exp) {
				return type;
			}
		}
		return null;
	}

	public static List<FamilyLevelDo> getFamilyLevels() {
		List<FamilyLevelDo> list=new ArrayList<>();
		for (FamilyNumber fn : FamilyNumber.values()) {
            FamilyLevelDo fl = new FamilyLevelDo();
            fl.setLevel(fn.level);
            fl.setStartExp(fn.startExp);
            fl.setEndExp(fn.endExp);
            fl.setNumber(fn.number);
            list.add(fl);
		}
		return list;
	}
}
