/*
 * Lists the 52 playing cards as constants, each with a byte id, a counting value, a face number
 * from 1 to 13, a suit number from 1 to 4 and a label. Ids run in suit blocks of 13: 1–13 are suit
 * 1, 14–26 suit 2, 27–39 suit 3 and 40–52 suit 4. Each static lookup scans values() for a matching
 * id and returns one field, or a fallback when nothing matches.
 */
package com.selrono.pp.dao.domain.card.enums;

/**
 * 扑克牌枚举 
 * 
 * 
 */
public enum CardEnum {
	/**  方块A片 */ 
	DIAMOND_A((byte) 1 , 1,1, 1, "方块A"),
	/**  方块2片 */ 
	DIAMOND_2((byte) 2,2, 2, 1, "方块2"),
	/**  方块3片 */ 
	DIAMOND_3((byte) 3,3, 3, 1, "方块3"),
	/**  方块4片 */ 
	DIAMOND_4((byte) 4, 4,4, 1, "方块4"),
	/**  方块5片 */ 
	DIAMOND_5((byte) 5, 5,5, 1, "方块5"),
	/**  方块6片 */ 
	DIAMOND_6((byte) 6, 6,6, 1, "方块6"),
	/**  方块7片 */ 
	DIAMOND_7((byte) 7, 7,7, 1, "方块7"),
	/**  方块8片 */ 
	DIAMOND_8((byte) 8, 8,8, 1, "方块8"),
	/**  方块9片 */ 
	DIAMOND_9((byte) 9,9,9, 1, "方块9"),
	/**  方块10片 */ 
	DIAMOND_10((byte) 10,10,10, 1, "方块10"),
	/**  方块J片 */ 
	DIAMOND_J((byte) 11,10,11, 1, "方块J"),
	/**  方块Q片 */ 
	DIAMOND_Q((byte) 12,10,12, 1, "方块Q"),
	/**  方块K片 */ 
	DIAMOND_K((byte) 13,10,13, 1, "方块K"),
	/**  梅花A片 */ 
	CLUB_A((byte) 14, 1, 1, 2, "桃花A"),
	/**  梅花2片 */ 
	CLUB_2((byte) 15,2, 2, 2, "桃花2"),
	/**  梅花3片 */ 
	CLUB_3((byte) 16, 3, 3, 2, "桃花3"),
	/**  梅花4片 */ 
	CLUB_4((byte) 17, 4, 4, 2, "桃花4"),
	/**  梅花5片 */ 
	CLUB_5((byte) 18, 5, 5, 2, "桃花5"),
	/**  梅花6片 */ 
	CLUB_6((byte) 19, 6, 6, 2, "桃花6"),
	/**  梅花7片 */ 
	CLUB_7((byte) 20, 7, 7, 2, "桃花7"),
	/**  梅花8片 */ 
	CLUB_8((byte) 21,8, 8, 2, "桃花8"),
	/**  梅花9片 */ 
	CLUB_9((byte) 22,9,9, 2, "桃花9"),
	/**  梅花10片 */ 
	CLUB_10((byte) 23, 10,10, 2, "桃花10"),
	/**  梅花J片 */ 
	CLUB_J((byte) 24,10,11, 2, "桃花J"),
	/**  梅花Q片 */ 
	CLUB_Q((byte) 25,10,12, 2, "桃花Q"),
	/**  梅花K片 */ 
	CLUB_K((byte) 26,10,13, 2, "桃花K"),
	/**  红桃A片 */ 
	HEART_A((byte) 27, 1,1, 3, "红桃A"),
	/**  红桃2片 */ 
	HEART_2((byte) 28,2, 2, 3, "红桃2"),
	/**  红桃3片 */ 
	HEART_3((byte) 29,3, 3, 3, "红桃3"),
	/**  红桃4片 */ 
	HEART_4((byte) 30,4, 4, 3, "红桃4"),
	/**  红桃5片 */ 
	HEART_5((byte) 31,5, 5, 3, "红桃5"),
	/**  红桃6片 */ 
	HEART_6((byte) 32, 6, 6, 3, "红桃6"),
	/**  红桃7片 */ 
	HEART_7((byte) 33, 7, 7, 3, "红桃7"),
	/**  红桃8片 */ 
	HEART_8((byte) 34, 8, 8, 3, "红桃8"),
	/**  红桃9片 */ 
	HEART_9((byte) 35, 9, 9, 3, "红桃9"),
	/**  红桃10片 */ 
	HEART_10((byte) 36, 10,10, 3, "红桃10"),
	/**  红桃J片 */ 
	HEART_J((byte) 37, 10,11, 3, "红桃J"),
	/**  红桃Q片 */ 
	HEART_Q((byte) 38, 10, 12, 3, "红桃Q"),
	/**  红桃K片 */ 
	HEART_K((byte) 39, 10,13, 3, "红桃K"),
	/**  黑桃A片 */ 
	SPADE_A((byte) 40, 1,1, 4, "黑桃A"),
	/**  黑桃2片 */ 
	SPADE_2((byte) 41,2, 2, 4, "黑桃2"),
	/**  黑桃3片 */ 
	SPADE_3((byte) 42,3, 3, 4, "黑桃3"),
	/**  黑桃4片 */ 
	SPADE_4((byte) 43,4, 4, 4, "黑桃4"),
	/**  黑桃5片 */ 
	SPADE_5((byte) 44, 5,5, 4, "黑桃5"),
	/**  黑桃6片 */ 
	SPADE_6((byte) 45, 6,6, 4, "黑桃6"),
	/**  黑桃7片 */ 
	SPADE_7((byte) 46, 7,7, 4, "黑桃7"),
	/**  黑桃8片 */ 
	SPADE_8((byte) 47, 8,8, 4, "黑桃8"),
	/**  黑桃9片 */ 
	SPADE_9((byte) 48, 9,9, 4, "黑桃9"),
	/**  黑桃10片 */ 
	SPADE_10((byte) 49, 10,10, 4, "黑桃10"),
	/**  黑桃J片 */ 
	SPADE_J((byte) 50, 10,11, 4, "黑桃J"),
	/**  黑桃Q片 */ 
	SPADE_Q((byte) 51, 10,12, 4, "黑桃Q"),
	/**  黑桃K片 */ 
	SPADE_K((byte) 52, 10,13, 4, "黑桃K");
	/**
	 * id
	 */
	public byte id;

	/**
	 * 计算大小
	 */
	public int value;
	
	/**
	 *点子数,1~13 
	 */
	public int cardValue;
	
	/**
	 *花色 
	 */
	public int color;
	
	/**
	 * 描述 
	 */
	public String desc;
	
	 /** 构造函数 */
	private CardEnum(byte id, int value, int cardValue, int color, String desc) {
		this.id = id;
		// value caps J, Q and K at 10 while cardValue keeps 11, 12 and 13; for example SPADE_Q has
		// value 10 and cardValue 12.
		this.value = value;
		this.cardValue = cardValue;
		this.color = color;
		this.desc = desc;
	}
	
	/**
	 * 根据id返回枚举 
	 */
	public static CardEnum getCardEnumById(byte id) {
		// values() builds a fresh array on each call, so every lookup allocates and then scans up
		// to 52 entries. An id outside 1 to 52, such as 0 or 53, matches nothing and gives null.
		for (CardEnum cg : CardEnum.values()) {
			if (id == cg.id) {
				return cg;
			}
		}
		return null;
	}
	
	/**
	 * 根据类型获大小 
	 */
	public static int getValueById(byte id) {
		// Starts at 0, so an unknown id returns 0. No card has value 0 (values are 1 to 10), which
		// lets callers tell a miss from a real card.
		int value = 0;
		for (CardEnum cg : CardEnum.values()) {
			if (id == cg.id) {
				value = cg.value;
				break;
			}
		}
		return value;
	}
	
	/**
	 * 根据类型获取点子数 
	 */
	public static int getCardValueById(byte id) {
		// Unknown ids return 0, which is outside the real face range of 1 to 13.
		int cardValue = 0;
		for (CardEnum cg : CardEnum.values()) {
			if (id == cg.id) {
				cardValue = cg.cardValue;
				break;
			}
		}
		return cardValue;
	}
	
	/**
	 * 根据类型获取花色 
	 */
	public static int getCardColorById(byte id) {
		// Unknown ids return 0, while real suits are 1 to 4.
		int color = 0;
		for (CardEnum cg : CardEnum.values()) {
			if (id == cg.id) {
				color = cg.color;
				break;
			}
		}
		return color;
	}
	
	/**
	 * 根据id返回desc 
	 */
	public static String getCardDescById(byte id) {
		// Returns null rather than an empty label when the id matches no card.
		for (CardEnum cg : CardEnum.values()) {
			if (id == cg.id) {
				return cg.desc;
			}
		}
		return null;
	}
	
	
	/**
	 * 检测是否合法 
	 */
	public static boolean valid(byte id) {
		// True exactly when getCardEnumById would return non-null. Since ids 1 to 52 are
		// contiguous, this amounts to 1 <= id <= 52.
		boolean isValid = false;
		for (CardEnum cg : CardEnum.values()) {
			if (id == cg.id) {
				isValid = true;
				break;
			}
		}
		return isValid;
	}
}
