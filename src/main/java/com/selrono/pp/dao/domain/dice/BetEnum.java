/*
 * Lists the dice bet kinds, each with a byte id, an odds figure and a display description. The ids
 * run from 1 to 31 in declaration order, and the two static methods find or check a constant by id
 * by scanning values().
 */
package com.selrono.pp.dao.domain.dice;

public enum BetEnum {

	KING_1	((byte)1,	100,	"豹子1"),
	
	KING_2	((byte)2,	100,	"豹子2"),
	
	KING_3	((byte)3,	100,	"豹子3"),
	
	KING_4	((byte)4,	100,	"豹子4"),
	
	KING_5	((byte)5,	100,	"豹子5"),
	
	KING_6	((byte)6, 	100,	"豹子6"),
	
	PAIR_1	((byte)7,	8,		"对子1"),
	
	PAIR_2	((byte)8,	8,		"对子2"),
	
	PAIR_3	((byte)9,	8,		"对子3"),

	PAIR_4	((byte)10,	8,		"对子4"),

	PAIR_5	((byte)11,	8,		"对子5"),

	PAIR_6	((byte)12,	8,		"对子6"),

	SUM_4	((byte)13,	5,		"点数4"),
	
	SUM_5	((byte)14,	5,		"点数5"),

	SUM_6	((byte)15,	5,		"点数6"),

	SUM_7	((byte)16,	5,		"点数7"),

	SUM_8	((byte)17,	5,		"点数8"),

	SUM_9	((byte)18,	5,		"点数9"),

	SUM_10	((byte)19,	5,		"点数10"),

	SUM_11	((byte)20,	5,		"点数11"),

	SUM_12	((byte)21,	5,		"点数12"),

	SUM_13	((byte)22,	5,		"点数13"),

	SUM_14	((byte)23,	5,		"点数14"),

	SUM_15	((byte)24,	5,		"点数15"),

	SUM_16	((byte)25,	5,		"点数16"),

	SUM_17	((byte)26,	5,		"点数17"),

	BIG		((byte)27,	2,		"开大"),
	
	SMALL	((byte)28,	2,		"开小"),
	
	SINGLE	((byte)29,	2,		"开单"),

	DOUL	((byte)30,	2,		"开双"),

	WILL	((byte)31,	25,		"任意豹子"),
	;
	
	public byte id;
	
	/**
	 * Stored as a double even though every constant passes a whole number, such as 100 for KING_1
	 * to KING_6, 8 for the pairs, 5 for the sums and 2 for BIG through DOUL.
	 */
	public double odds;
	
	public String desc;
	
	BetEnum(byte id, double odds, String desc) {
		
		this.id = id;
		this.odds = odds;
		this.desc = desc;
	}
	
	/**
	 * Returns null when no constant has the id, for example 0 or 32.
	 */
	public static BetEnum getBetEnumById(byte id) {
		
		for(BetEnum t : BetEnum.values()) {
			if(id == t.id) {
				return t;
			}
		}
		
		return null;
	}
	
	public static boolean valid(byte id) {
		
		boolean valid = false;
		
		for(BetEnum t : BetEnum.values()) {
			
			if(id == t.id) {
				valid = true;
				break;
			}
		}
		
		return valid;
	}
}
