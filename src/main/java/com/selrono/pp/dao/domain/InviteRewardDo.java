/*
 * Holds two totals as longs, each 0 until set. The class never adds to them; callers replace them
 * through the setters.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 邀请奖励合计.
 */
public class InviteRewardDo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 积分 */
	long point;
	/** 银币 */
	long silver;

	public long getPoint() {
		return point;
	}

	public void setPoint(long point) {
		this.point = point;
	}

	public long getSilver() {
		return silver;
	}

	public void setSilver(long silver) {
		this.silver = silver;
	}

}
