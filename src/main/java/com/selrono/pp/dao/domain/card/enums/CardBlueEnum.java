package com.selrono.pp.dao.domain.card.enums;

/**
 * 牛的点数枚举 
 * 
 * 
 */
public enum CardBlueEnum {
	/**  没牛  1倍*/ 
	BLUE_NO((byte) -1, 1, "没牛"),
	/**  牛一  1倍*/ 
	BLUE_1((byte) 1, 1, "牛一"),
	/**  牛二  1倍*/ 
	BLUE_2((byte) 2, 1, "牛二"),
	/**  牛三  1倍*/ 
	BLUE_3((byte) 3, 1, "牛三"),
	/**  牛四  1倍*/ 
	BLUE_4((byte) 4, 1, "牛四"),
	/**  牛五  1倍*/ 
	BLUE_5((byte) 5, 1, "牛五"),
	/**  牛六  1倍*/ 
	BLUE_6((byte) 6, 1, "牛六"),
	/**  牛七  2倍*/ 
	BLUE_7((byte) 7, 2, "牛七"),
	/**  牛八  2倍*/ 
	BLUE_8((byte) 8, 2, "牛八"),
	/**  牛九  2倍*/ 
	BLUE_9((byte) 9, 2, "牛九"),
	/**  牛牛  三倍*/ 
	BLUE_10((byte) 10, 3, "牛牛");

	/**
	 * id,
	 */
	public byte id;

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
	private CardBlueEnum(byte id, int odds, String desc) {
		// Odds follow the points: 1 to 6 pay 1, 7 to 9 pay 2, 10 pays 3, and no points pays 1.
		// This matches the odds in CardBetEnum.
		this.id = id;
		this.odds = odds;
		this.desc = desc;
	}
	
	/**
	 * 根据id返回枚举 
	 */
	public static CardBlueEnum getCardBlueEnumById(byte id) {
		// No points uses id -1 and there is no id 0, so 0 or any id outside -1 and 1 to 10 returns
		// null.
		for (CardBlueEnum cg : CardBlueEnum.values()) {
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
		boolean isValid = false;
		for (CardBlueEnum cg : CardBlueEnum.values()) {
			if (id == cg.id) {
				isValid = true;
				break;
			}
		}
		return isValid;
	}
}
