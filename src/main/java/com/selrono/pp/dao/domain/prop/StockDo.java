/*
 * Serializable wrapper of one count; a missing count reads as 0, meaning none left.
 */
package com.selrono.pp.dao.domain.prop;

import java.io.Serializable;

/**
 * How many of a counted prop the user still has.
 */
public class StockDo implements Serializable {

	private static final long serialVersionUID = 1L;

	int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
