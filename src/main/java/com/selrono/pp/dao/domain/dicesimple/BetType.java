/*
 * Defines the simple dice bet types with byte ids 1 to 10, looks them up by id, and derives sets
 * of ids either from a chosen type or from three dice values.
 */
package com.selrono.pp.dao.domain.dicesimple;

import java.util.HashSet;
import java.util.Set;

public enum BetType {

	ONE		((byte)1,	"点数1"),
	
	TWO		((byte)2,	"点数2"),
	
	THREE	((byte)3,	"点数3"),
	
	FOUR	((byte)4,	"点数4"),
	
	FIVE	((byte)5,	"点数5"),

	SIX		((byte)6,	"点数6"),
	
	BIG		((byte)7,	"大"),
	
	SMALL	((byte)8,	"小"),
	
	SINGLE	((byte)9,  	"单"),
	
	DOUBLE	((byte)10,	"双"),
	
	;

	public byte type;
	
	public String tip;
	
	BetType(byte type, String tip){
		
		this.type = type;
		this.tip = tip;
	}
	
	public static BetType getType(byte key) {
		
		for(BetType t : BetType.values()) {
			if(key == t.type) {
				return t;
			}
		}
		
		return null;
	}
	
	public static boolean valid(byte key) {
		
		boolean valid = false;
		
		for(BetType t : BetType.values()) {
			
			if(key == t.type) {
				valid = true;
				break;
			}
		}
		
		return valid;
	}
	
	public static Set<Byte> getTids(byte key) {
		
		// key must match a constant. Otherwise getType returns null, and switching on null throws
		// a NullPointerException.
		BetType bt = getType(key);
		
		Set<Byte> tids = new HashSet<>();
		
		switch(bt) {
			
			case BIG:
				
				tids.add(BetType.SMALL.type);
				
				break;
			case SMALL:
				
				tids.add(BetType.BIG.type);
				
				break;
			case SINGLE:
				
				tids.add(BetType.DOUBLE.type);
				
				break;
			case DOUBLE:
				
				tids.add(BetType.SINGLE.type);
				
				break;
			case ONE:
			case TWO:
			case THREE:
			case FOUR:
			case FIVE:
			case SIX:
				
				// Collects every point id except the key, so key 3 yields {1, 2, 4, 5, 6}. The <=
				// 6 test works because ONE to SIX hold ids 1 to 6.
				for(BetType t : BetType.values()) {
					
					if(key != t.type && t.type <= 6) {
						tids.add(t.type);
					}
				}
				
				break;
			default:
		}
		
		return tids;
	}
	
	public static Set<Byte> getTuidsByRst(int dice1, int dice2, int dice3) {

		// Stays null, not an empty set, if any die is below 1.
		Set<Byte> set = null;
		
		if(dice1 >= 1 && dice2 >= 1 && dice3 >= 1) {

			set = new HashSet<>();
			
			// For dice 2, 3 and 4 the sum is 9, which is odd, so SINGLE (9) is added. Since 9 <=
			// 10, SMALL (8) is added. dice1 adds 2, giving {9, 8, 2}.
			int sum = dice1+dice2+dice3;
			
			set.add(sum%2==0?BetType.DOUBLE.type:BetType.SINGLE.type);
			
			set.add(sum<=10?BetType.SMALL.type:BetType.BIG.type);

			set.add((byte)dice1);
		}
		
		return set;
	}
}
