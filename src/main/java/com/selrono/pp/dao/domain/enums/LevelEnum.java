/*
 * Levels 30 to 45 each carry an experience range and a charm range. They map a user's experience
 * or charm total to a level number and a level number back to its bounds, and getLevels copies the
 * table into LevelDo objects.
 */
package com.selrono.pp.dao.domain.enums;

import com.selrono.pp.dao.domain.LevelDo;

import java.util.ArrayList;
import java.util.List;

public enum LevelEnum {
	LEVEL_30(30, 70728100, 89100000, 73254000, 92172300),
	LEVEL_31(31, 89100000, 110822520, 92172300, 114516480),
	LEVEL_32(32, 110822520, 136314880, 114516480, 140712000),
	LEVEL_33(33, 136314880, 185003676, 140712000, 190784880),
	LEVEL_34(34, 185003676, 227177120, 190784880, 234061100),
	LEVEL_35(35, 227177120, 276115000, 234061100, 284235840),
	LEVEL_36(36, 276115000, 379593216, 284235840, 390438504),
	LEVEL_37(37, 379593216, 457295284, 390438504, 469997680),
	LEVEL_38(38, 457295284, 546305632, 469997680, 561070380),
	LEVEL_39(39, 546305632, 740301120, 561070380, 759782400),
	LEVEL_40(40, 740301120, 875520000, 759782400, 897968880),
	LEVEL_41(41, 875520000, 1028577004, 897968880, 1054291056),
	LEVEL_42(42, 1028577004, 1362922848, 1054291056, 1396164420),
	LEVEL_43(43, 1362922848, 1586323664, 1396164420, 1624092800),
	LEVEL_44(44, 1586323664, 1836567040, 1624092800, 1879277400),
	LEVEL_45(45, 1836567040, Long.MAX_VALUE, 1879277400, Long.MAX_VALUE);

	public int lv;// 等级
	public long cmin;// 魅力下限
	public long cmax;// 魅力上限
	public long emin;// 经验下限
	public long emax;// 经验上限

	/**
	 * The arguments come as lv, emin, emax, cmin, cmax, so in each constant the second and third
	 * numbers are experience bounds and the fourth and fifth are charm bounds.
	 */
	private LevelEnum(int lv, long emin, long emax, long cmin, long cmax) {
		this.lv = lv;
		this.cmin = cmin;
		this.cmax = cmax;
		this.emin = emin;
		this.emax = emax;
	}

	/**
	 * Ranges are half-open, with emin inclusive and emax exclusive, and each emax equals the next
	 * level's emin. So 89100000 gives 31, not 30, and any value below 70728100 matches no range
	 * and returns -1.
	 */
	public static int getLevelByExp(long exp) {
		for (LevelEnum level : LevelEnum.values()) {
			if (exp >= level.emin && exp < level.emax) {
				return level.lv;
			}
		}
		return -1;
	}

	/**
	 * Applies the same half-open test to charm, so 92172300 gives 31. Charm below 73254000 returns
	 * -1, and so does Long.MAX_VALUE itself, because level 45's upper bound is exclusive.
	 */
	public static int getLevelByCharm(long charm) {
		for (LevelEnum level : LevelEnum.values()) {
			if (charm >= level.cmin && charm < level.cmax) {
				return level.lv;
			}
		}
		return -1;
	}
	/**
	 * Returns null for any level outside 30 to 45.
	 */
	public static LevelEnum getLevelEnumByLevel(int lv) {
		for (LevelEnum le : LevelEnum.values()) {
			if (lv == le.lv) {
				return le;
			}
		}
		return null;
	}
	/**
	 * Every constant has an lv of 30 or more, so the lv>20 filter keeps all sixteen and the list
	 * follows declaration order.
	 */
	public static List<LevelDo> getLevels() {
		List<LevelDo> list = new ArrayList<LevelDo>();
		for (LevelEnum level : LevelEnum.values()) {
			if (level.lv>20) {
				LevelDo lev = new LevelDo();
				lev.setLv(level.lv);
				lev.setCmax(level.cmax);
				lev.setCmin(level.cmin);
				lev.setEmax(level.emax);
				lev.setEmin(level.emin);
				list.add(lev);
			}
		}
		return list;
	}

}
