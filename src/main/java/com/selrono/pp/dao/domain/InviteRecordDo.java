/*
 * Carries only a long ctime; a record with no ctime set reads 0.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 邀请奖励记录; ctime is the paging cursor.
 */
public class InviteRecordDo implements Serializable {
	private static final long serialVersionUID = 1L;

	long ctime;

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

}
