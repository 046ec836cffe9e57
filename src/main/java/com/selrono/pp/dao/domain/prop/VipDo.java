/*
 * Serializable wrapper of one expiry time in ms; a missing value reads as 0, which lies before any
 * current time.
 */
package com.selrono.pp.dao.domain.prop;

import java.io.Serializable;

/**
 * When the user's vip prop expires (ms).
 */
public class VipDo implements Serializable {

	private static final long serialVersionUID = 1L;

	long dtime;

	public long getDtime() {
		return dtime;
	}

	public void setDtime(long dtime) {
		this.dtime = dtime;
	}
}
