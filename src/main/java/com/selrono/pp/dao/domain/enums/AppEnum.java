/*
 * Defines two app kinds keyed by an int code with a tip text; getType and valid both scan values()
 * for a matching app code.
 */
package com.selrono.pp.dao.domain.enums;

public enum AppEnum {
	MESSAGE(1, "广播"), GROUP(2, "群聊");
	public int app;
	public String tip;

	private AppEnum(int app, String tip) {
		this.app = app;
		this.tip = tip;
	}

	/**
	 * Returns null for any code other than 1 or 2.
	 */
	public static AppEnum getType(int app) {
		for (AppEnum ae : AppEnum.values()) {
			if (app == ae.app) {
				return ae;
			}
		}
		return null;
	}

	public static boolean valid(int app) {
		boolean flag = false;
		for (AppEnum type : values()) {
			if (app == type.app) {
				flag = true;
				break;
			}
		}
		return flag;
	}

}
