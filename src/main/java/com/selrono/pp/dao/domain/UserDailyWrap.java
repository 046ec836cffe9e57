/*
 * Serializable wrapper that bundles a UserDailyDo, two price values and a list of TalkLimitDo into
 * one response.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 今日: the user's daily record, the price of a radio flower (gold, else silver) and the talk limits by level.
 */
public class UserDailyWrap implements Serializable {
	private static final long serialVersionUID = 1L;

	UserDailyDo daily;
	/**
	 * Both prices are primitive longs, so an absent value reads as 0 rather than null.
	 */
	long gold;
	long silver;
	List<TalkLimitDo> tls;

	public UserDailyDo getDaily() {
		return daily;
	}

	public void setDaily(UserDailyDo daily) {
		this.daily = daily;
	}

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

	/**
	 * Returns the stored list itself, or null if it was never set.
	 */
	public List<TalkLimitDo> getTls() {
		return tls;
	}

	public void setTls(List<TalkLimitDo> tls) {
		this.tls = tls;
	}

}
