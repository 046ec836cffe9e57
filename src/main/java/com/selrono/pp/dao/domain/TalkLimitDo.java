/*
 * Holds one level band and its daily limit. min and max are plain ints, nothing here checks that
 * min does not exceed max, and the class does not say whether the ends are inclusive.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 私聊限制: users of a level from min to max may talk to num new people a day.
 */
public class TalkLimitDo implements Serializable {
	private static final long serialVersionUID = 1L;

	int min;
	int max;
	int num;

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

}
