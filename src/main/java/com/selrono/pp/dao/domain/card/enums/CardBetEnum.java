package com.selrono.pp.dao.domain.card.enums;

/**
 * 下注类型枚举 
 * 
 * 
 */
public enum CardBetEnum {
	/**  牛牛时赢  3倍*/ 
	BLUE_BLUE_WIN((byte) 1 , 1, 3, "牛牛时赢"),
	/**  牛7~9时赢  2倍*/ 
	BLUE_BIG_WIN((byte) 2, 1, 2, "牛7~9时赢"),
	/**  牛1~6时赢  1倍*/ 
	BLUE_SMALL_WIN((byte) 3, 1, 1, "牛1~6时赢"),
	/**  没牛时赢  1倍*/ 
	NO_BLUE_WIN((byte) 4, 1, 1, "没牛时赢"),
	/**  牛牛时输  3倍*/ 
	BLUE_BLUE_LOSE((byte) 11 , -1, -3, "牛牛时输"),
	/**  牛7~9时输  2倍*/ 
	BLUE_BIG_LOSE((byte) 12, -1, -2, "牛7~9时输"),
	/**  牛1~6时输  1倍*/ 
	BLUE_SMALL_LOSE((byte) 13, -1, -1, "牛1~6时输"),
	/**  没牛时输  1倍*/ 
	NO_BLUE_LOSE((byte) 14, -1, -1, "没牛时输");

	/**
	 * id,
	 */
	public byte id;

	/**
	 * 赢还是输, 
	 * 
	 */
	public int win;
	
	/**
	 * 赔率
	 * 
	 */
	public int odds;
	
	/**
	 * 描述 
	 */
	public String desc;

	 /** 构造函数 */
	private CardBetEnum(byte id, int win, int odds, String desc) {
		// Each lose id is its win id plus 10, and its odds are the win odds with the sign flipped;
		// for example, 1 and 3 pair with 11 and -3.
		this.id = id;
		this.win = win;
		this.odds = odds;
		this.desc = desc;
	}
	
	/**
	 * 根据id返回枚举 
	 */
	public static CardBetEnum getCardBetEnumById(byte id) {
		// Returns null for an unknown id, so callers must check before reading odds or win.
		for (CardBetEnum cg : CardBetEnum.values()) {
			if (id == cg.id) {
				return cg;
			}
		}
		return null;
	}
	
	/**
	 * 检测是否合法 
	 */
	public static boolean valid(byte id) {
		// Uses the same scan as getCardBetEnumById, so valid(id) is true exactly when that lookup
		// is non-null.
		boolean isValid = false;
		for (CardBetEnum cg : CardBetEnum.values()) {
			if (id == cg.id) {
				isValid = true;
				break;
			}
		}
		return isValid;
	}
}
