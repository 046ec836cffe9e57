/*
 * ID-verification states keyed by byte: 1 pending, 2 failed, 3 passed. It provides validity and
 * lookup helpers, plus an undefined check.
 */
package com.selrono.pp.dao.domain.enums;

public enum  SfzState {

	UN_VERIFY((byte) 1,"审核中"),
    FAIL((byte) 2,"验证失败"),
    PASS((byte) 3,"验证成功");

	public byte value;
	public String desc;

	SfzState(byte value, String desc){
		this.value=value;
		this.desc=desc;
	}

	/**
	 * Treats a null or zero key as undefined. The null check runs first, so a null key is never
	 * unboxed.
	 */
	public boolean isUndefine(Integer key){
		return key == null || key == 0;
	}

	/**
	 * Codes outside 1–3, including 0, are invalid.
	 */
	public static boolean valid(byte key) {
		for (SfzState status : SfzState.values()) {
			if(key==status.value) return true;
		}
		return false;
	}

	/**
	 * Returns null for any code outside 1–3.
	 */
	public static SfzState getState(byte value){
		for(SfzState state:values()){
			if(state.value == value) return state;
		}
		return null;
	}

}
