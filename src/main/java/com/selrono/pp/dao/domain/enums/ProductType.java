/*
 * Product kinds keyed by a byte code from 0 to 5, with a lookup method and a validity check.
 */
package com.selrono.pp.dao.domain.enums;

public enum ProductType {
	COIN((byte) 0,"货币"),
	CARD((byte) 1,"礼品卡"),
	MOBILE((byte) 2,"手机卡充值"),
	SKU((byte) 3,"京东商品"),
	MSKU((byte) 4,"自发商品"),
	SILVER((byte) 5,"积分兑换银币");

	public byte type;
	public String desc;

	ProductType(byte type, String desc) {
		this.type = type;
		this.desc = desc;
	}

	/**
	 * Returns null for a byte with no matching constant, such as 6 or -1, so callers must handle
	 * null.
	 */
	public static ProductType getType(byte key) {
		for (ProductType pt : ProductType.values()) {
			if (key == pt.type) {
				return pt;
			}
		}
		return null;
	}

	/**
	 * Uses the same scan as getType, so valid(key) is true exactly when getType(key) is not null.
	 */
	public static boolean valid(byte key) {
		for (ProductType pt : ProductType.values()) {
			if (key == pt.type) {
				return true;
			}
		}
		return false;
	}

}
