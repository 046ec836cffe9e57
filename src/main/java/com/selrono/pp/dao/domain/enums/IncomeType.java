/*
 * Defines income record categories keyed by an int type code with a remark; the codes run 1 to 18,
 * plus 28 and 29.
 */
package com.selrono.pp.dao.domain.enums;

public enum IncomeType {
	GOLD_EXCH(1, "充值金币"), SILVER_EXCH(2, "金币购买银币"), POINTS(3, "积分兑换"), REDBAG(4, "赠送红包"), GIFT(5, "收礼物"), SEATS(6, "购买贵宾席"), 
	LOGIN(7, "连续登陆奖励"), RADIO(8, "发送广播"), RGIFT(9, "收到礼物"), GIFTCARD(10, "礼品卡兑换"), PHONE(11, "充值卡兑换"), 
	PRODUCT(12, "实物兑换"), GOLD_DIV(13, "兑换金币"), NEW_BAG(14, "新手礼包"), NEW_TASK(15, "新手任务"), DAY_TASK(16, "每日任务"), 
	INVITE(17, "邀请送积分"), MORRA(18, "猜拳收入"), FLOWER(28, "语音送花"), FAMILY(29, "家族积分奖励");
	public int type;
	public String remark;

	private IncomeType(int type, String remark) {
		this.type = type;
		this.remark = remark;
	}

	/**
	 * Codes 19 to 27 have no constant and return null, as does any code outside the defined set.
	 */
	public static IncomeType getType(int key) {
		for (IncomeType type : values()) {
			if (key == type.type) {
				return type;
			}
		}
		return null;
	}
	
	/**
	 * Takes a byte, which is widened to int for the comparison. Every code here fits in a byte, so
	 * a byte key can match any constant.
	 */
	public static boolean valid(byte key) {
		boolean flag = false;
		for (IncomeType type : values()) {
			if (key == type.type) {
				flag = true;
				break;
			}
		}
		return flag;
	}
}
