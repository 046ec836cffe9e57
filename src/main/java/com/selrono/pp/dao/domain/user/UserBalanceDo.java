/*
 * Serializable balance of three long amounts that read 0 when absent. UserDo has the same three
 * amounts as boxed columns, with getters of the same names and types.
 */
package com.selrono.pp.dao.domain.user;

import java.io.Serializable;

/**
 * A user's wealth: gold, silver and point (/user/wealth, and the balance part of UserWrap).
 */
public class UserBalanceDo implements Serializable {

	private static final long serialVersionUID = 1L;

	long gold;
	long silver;
	long point;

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

	public long getPoint() {
		return point;
	}

	public void setPoint(long point) {
		this.point = point;
	}
}
