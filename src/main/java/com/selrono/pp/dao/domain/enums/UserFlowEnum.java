/*
 * Maps an int key to a user review or visibility state with a description. Keys 0 to 3 are
 * defined, and getType returns null for any other key.
 */
package com.selrono.pp.dao.domain.enums;

public enum UserFlowEnum {
	DEFAULT(0, "新注册用户"),
	UNCHECK(1, "违规用户 不显示"),
	CHECKED(2, "已审核用户 显示"),

	SUSPECT(3, "嫌疑用户,被举报5次以上")
	;

	public int key;
	public String value;

	private UserFlowEnum(int key, String value) {
		this.key = key;
		this.value = value;
	}

	public static UserFlowEnum getType(int key) {
		for (UserFlowEnum type : UserFlowEnum.values()) {
			if (key == type.key) {
				return type;
			}
		}
		return null;
	}


	/**
	 * Takes a byte, which is widened to int for the comparison, while getType takes an int. Both
	 * accept the same keys, 0 to 3.
	 */
	public static boolean valid(byte v) {
		boolean result = false;
		for (UserFlowEnum type : UserFlowEnum.values()) {
			if (v == type.key) {
				result = true;
				break;
			}
		}
		return result;
	}
}
