/*
 * Application status stored as a byte code (0, 1 or 2) with a display tip.
 */
package com.selrono.pp.dao.domain.group;

public enum GroupApplyState {
	NEW((byte)0, "新建/未处理"),
	PASS((byte)1, "通过"),
	NOT_PASS((byte)2, "未通过");
	
	public byte type;
	public String tip;
	
	GroupApplyState(byte type, String tip) {
		this.type = type;
		this.tip = tip;
	}
	
	/**
	 * Scans the values in order and returns the constant whose code matches; any other code, such
	 * as 3, gives null.
	 */
	public static GroupApplyState getType(byte key) {
		for (GroupApplyState type : GroupApplyState.values()) {
			if(key == type.type) {
				return type;
			}
		}
		return null;
	}
	
	public static boolean valid(byte key) {
		for (GroupApplyState type : GroupApplyState.values()) {
			if(key == type.type) {
				return true;
			}
		}
		return false;
	}
}
