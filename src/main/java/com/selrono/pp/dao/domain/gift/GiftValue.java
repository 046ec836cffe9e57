/*
 * Serializable pair of gold and silver amounts with plain accessors.
 */
package com.selrono.pp.dao.domain.gift;

import java.io.Serializable;

/**
 * Gold and silver value of a gift price level (SellWrap.gfvalue).
 */
public class GiftValue implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both are primitive longs, so an unset amount reads 0.
	 */
	long gold;
	long silver;

	public long getGold() {
		return gold;
	}

	public void setGold(long gold) {
		this.gold = gold;
	}

	public long getSilver() {
		return silver;
	}

	public void setSilver(long silver) {
		this.silver = silver;
	}
}
