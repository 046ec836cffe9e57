/*
 * Fixed system account uids, 1 to 7, used as senders of different notices. No lookup helper is
 * provided, so callers read the uid field directly.
 */
package com.selrono.pp.dao.domain.enums;

public enum SystemUid {
	/**
	 * 谁看我,动态通知等
	 * 登录的应用UID
	 */
	DEFAULT(1,"默认系统通知UID"),
	LOOK_ME(2,"谁看我通知UID"),
	GROUP(3,"群组通知UID"),
	WAITER(4,"客服UID"),
	MESSAGE(5,"动态通知UID"),
	RADIO(6,"@某人通知UID"),
	FAMILY(7,"家族通知");

	public int uid;
	public String tip;

	SystemUid(int uid,String tip){
		this.uid=uid;
		this.tip=tip;
	}

}
