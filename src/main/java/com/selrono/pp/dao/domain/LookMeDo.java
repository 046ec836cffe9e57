/*
 * Wraps a single long utime for a visit entry; it reads 0 until setUtime is called.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 谁看过我: the visit record; utime is the time of the last visit.
 */
public class LookMeDo implements Serializable {
	private static final long serialVersionUID = 1L;

	long utime;

	public long getUtime() {
		return utime;
	}

	public void setUtime(long utime) {
		this.utime = utime;
	}

}
