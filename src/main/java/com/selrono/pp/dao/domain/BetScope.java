/*
 * Serializable holder for a single long limit, max, which starts at 50000000 until it is set.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

public class BetScope implements Serializable {
	private static final long serialVersionUID = 1L;

	long max = 50000000;

	public long getMax() {
		return max;
	}

	public void setMax(long max) {
		this.max = max;
	}

}
