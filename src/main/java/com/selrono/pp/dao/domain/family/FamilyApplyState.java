/*
 * States of a family application, keyed by byte: 0 new, 1 passed, 2 not passed. getType returns
 * null for any other byte, and valid gives the same lookup as a boolean.
 */
package com.selrono.pp.dao.domain.family;

public enum FamilyApplyState {
	NEW((byte) 0, "新建/未处理"),
	PASS((byte) 1, "通过"),
	NOT_PASS((byte) 2, "未通过");

	public byte type;
	public String tip;

	private FamilyApplyState(byte type, String tip) {
		this.type = type;
		this.tip = tip;
	}

	public static FamilyApplyState getType(byte m) {
		for (FamilyApplyState type : FamilyApplyState.values()) {
			if (m == type.type) {
				return type;
			}
		}
		return null;
	}

	public static boolean valid(byte m) {
		boolean result = false;
		for (FamilyApplyState type : FamilyApplyState.values()) {
			if (m == type.type) {
				result = true;
				break;
			}
		}
		return result;
	}
}
