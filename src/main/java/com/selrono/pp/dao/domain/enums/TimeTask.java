/*
 * Maps a byte id to a timed-task kind. AUTO, with id 1, is the only kind, so getType returns null
 * and valid returns false for any other byte.
 */
package com.selrono.pp.dao.domain.enums;

public enum TimeTask {
	AUTO((byte)1, "自动登录");
	
	public byte id;
	public String desc;

	private TimeTask(byte id, String desc) {
		this.id = id;
		this.desc = desc;
	}

	public static TimeTask getType(byte id) {
		for (TimeTask type : TimeTask.values()) {
			if (id == type.id) {
				return type;
			}
		}
		return null;
	}

	public static boolean valid(byte v) {
		boolean result = false;
		for (TimeTask type : TimeTask.values()) {
			if (v == type.id) {
				result = true;
				break;
			}
		}
		return result;
	}
}
