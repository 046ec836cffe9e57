/*
 * Defines three round states with byte codes 1, 2 and 3 and labels for new, betting in progress
 * and successfully opened. getType maps a code to its constant, and valid tests whether a code
 * belongs to any of them.
 */
package com.selrono.pp.dao.domain.card.enums;

/**
 * 斗牛状态枚举
 * 
 * 
 */
public enum CardState {
	/** 新建斗牛 */
	NEW((byte) 1 , "新建斗牛"),
	/** 下注中 */
	BET_RUNNING((byte) 2, "下注中"),
	/** 斗牛成功 */
	OPEN_SUCCESS((byte) 3, "斗牛成功");
		
	
	/** value */
	public byte value;

	/** 描述 */
	public String desc;

	private CardState(byte value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	/**
	 * 根据Key返回状态
	 * 
	 */
	public static CardState getType(byte key) {
		// Any code other than 1, 2 or 3 gives null.
		for (CardState cst : CardState.values()) {
			if (key == cst.value) {
				return cst;
			}
		}
		return null;
	}

	/**
	 * 合法性检查
	 * 
	 */
	public static boolean valid(byte key) {
		// Returns true exactly when getType(key) would be non-null.
		boolean isValid = false;
		for (CardState cst : CardState.values()) {
			if (key == cst.value) {
				isValid = true;
				break;
			}
		}
		return isValid;
	}

}
