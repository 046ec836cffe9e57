/*
 * Serializable pair of counts. A win rate taken from it needs a guard for total 0; for example, 3
 * of 5 gives 0.6.
 */
package com.selrono.pp.dao.domain.morra;

import java.io.Serializable;

/**
 * A user's morra record: rounds won out of rounds played.
 */
public class MorraRankDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 胜局 */
	int suc;
	/** 总局 */
	int total;

	public int getSuc() {
		return suc;
	}

	public void setSuc(int suc) {
		this.suc = suc;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
