package com.selrono.pp.dao.domain.enums;

/**
 * Constants carry no code of their own; their ordinal or name is the only identity.
 */
public enum PayType {
	CREDIT,		//信用卡
	DEBIT,		//储蓄卡
	ALIPAY,		//支付宝
	WECHAT,		//微信
	NONBANK;	//无卡支付

}
