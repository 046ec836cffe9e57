/*
 * Holds two int limits as plain values. Both read 0 until set, and nothing here checks input
 * against them.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 广播限制: count is the longest text, num the most users that can be @-ed.
 */
public class RadioLimitDo implements Serializable {
	private static final long serialVersionUID = 1L;

	int count;
	int num;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

}
