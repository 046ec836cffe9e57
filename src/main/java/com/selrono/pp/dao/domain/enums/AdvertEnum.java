/*
 * Maps numeric advert target ids 1 to 14 to constants that carry a display description. A lookup
 * and a membership check both work over the same id field.
 */
package com.selrono.pp.dao.domain.enums;

public enum AdvertEnum {
	HOME(1, "主界面"), SQUARE(2, "广场"), RADIO(3, "发广播"), EDIT(4, "贵宾席购买页"), TASK(5, "我的资料编辑"), 
	POINT(6, "我得个人主页"), MALL(7, "其他任意用户个人主页"), HELP(8, "赏金任务"), PUSH(9, "积分商城 系统设置"), 
	FOCUS(10, "我的钱包（充值）"), MORRA(11, "用户帮助"), DICE(12, "系统设置"), INNER(13, "内部WEBVIEW访问任意网页"), 
	OUTER(14, "外部浏览器访问任意网页");
	public int id;
	public String desc;

	private AdvertEnum(int id, String desc) {
		this.id = id;
		this.desc = desc;
	}

	/**
	 * Scans values() in declaration order and returns null for any id outside 1 to 14, so callers
	 * must check for null.
	 */
	public static AdvertEnum getJumpById(int id) {
		for (AdvertEnum ae : AdvertEnum.values()) {
			if (ae.id == id) {
				return ae;
			}
		}
		return null;
	}
	
	/**
	 * Runs the same scan as getJumpById but yields true or false instead of the constant.
	 */
	public static boolean valid(int id) {
		boolean flag = false;
		for (AdvertEnum advert : values()) {
			if (id==advert.id) {
				flag = true;
				break;
			}
		}
		return flag;
	}
}
