/*
 * Privilege-limit kinds, each with an int type code from 1 to 9 and a description. getType maps a
 * stored code back to its constant.
 */
package com.selrono.pp.dao.domain.enums;

public enum PrivilegeLimiteEnum {
	RADIO(1, "发布广播门槛"),
	RADIO_AT(2,"广播@人数上限"),
	RADIO_LENGTH(3,"广播字数上限"),
	RADIO_TOP(4,"发布置顶广播"),
	RADIO_SUPER(5,"发布超级广播"),
	CHAT(6,"私聊人数门槛"),
	ATTEN(7,"关注人数门槛"),
	Group_CREATE(8,"发起群聊门槛以及群聊个数上限"),
	RADIO_DANMU(9,"发布弹幕广播")
	;

	public int type;
	public String text;

	PrivilegeLimiteEnum(int type, String text) {
		this.type = type;
		this.text = text;
	}

	/**
	 * Scans the constants in order; an unknown code such as 0 or 10 returns null.
	 */
	public static PrivilegeLimiteEnum getType(int type) {

		for (PrivilegeLimiteEnum type1 : PrivilegeLimiteEnum.values())
			if (type == type1.type) {
				return type1;
			}
		return null;
	}
}
