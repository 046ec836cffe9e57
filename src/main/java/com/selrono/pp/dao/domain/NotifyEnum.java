/*
 * Notification kinds, each with an int id and a description, plus lookups by id.
 */
package com.selrono.pp.dao.domain;

public enum NotifyEnum {
	DEFAULT(0, "纯文本通知"), REDBAG(1, "红包通知");

	public int id;
	public String desc;

	NotifyEnum(int id, String desc) {
		this.id = id;
		this.desc = desc;
	}

	public static boolean valid(int id) {
		boolean r = false;
		NotifyEnum[] values = NotifyEnum.values();
		for (NotifyEnum v : values) {
			if (id == v.id) {
				r = true;
				break;
			}
		}
		return r;
	}

	/**
	 * Linear scan over values(); an unknown id such as 2 returns null, so callers must check the
	 * result before use.
	 */
	public static NotifyEnum getNotifyById(int id) {
		NotifyEnum[] values = NotifyEnum.values();
		for (NotifyEnum v : values) {
			if (v.id == id)
				return v;
		}
		return null;
	}
}
