/*
 * Serializable price entry for a byte level, with long gold and silver amounts and a tip string.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

public class RadioPriceDo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * level is a byte, so it holds values from -128 to 127.
	 */
	byte level;
	long gold;
	long silver;
	String tip;

	public byte getLevel() {
		return level;
	}

	public void setLevel(byte level) {
		this.level = level;
	}

	public long getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public long getSilver() {
		return silver;
	}

	public void setSilver(long silver) {
		this.silver = silver;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

}
