/*
 * Serializable history entry with primitive fields that read 0 when absent. When the next page is
 * asked for, it starts from the ctime of the last entry shown.
 */
package com.selrono.pp.dao.domain.user;

import java.io.Serializable;

/**
 * One entry of the point history (/user/record): what it was (an IncomeType), the points it
 * added or took, and when; ctime is the paging cursor.
 */
public class UserRecordDo implements Serializable {

	private static final long serialVersionUID = 1L;

	int type;
	long point;
	long ctime;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getPoint() {
		return point;
	}

	public void setPoint(long point) {
		this.point = point;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
