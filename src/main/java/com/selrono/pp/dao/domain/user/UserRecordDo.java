package com.selrono.pp.dao.domain.user;

import java.io.Serializable;

/**
 * One entry of the point history (/user/record); ctime is the paging cursor.
 */
public class UserRecordDo implements Serializable {

	private static final long serialVersionUID = 1L;

	long ctime;

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
