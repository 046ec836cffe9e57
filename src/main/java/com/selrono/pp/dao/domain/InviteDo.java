/*
 * Serializable invite record linking a user id to the id of the user who invited them, with a long
 * point balance and an update time.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

public class InviteDo implements Serializable {
	/**
	 * Each NAME_ constant equals the identifier of the field it is named after.
	 */
	public static final String NAME_CTIME = "ctime";
	public static final String NAME_POINT = "point";
	public static final String NAME_FUID = "fuid";
	public static final String NAME_UID = "uid";

	private static final long serialVersionUID = 1L;

	int uid;
	/**
	 * 邀请人id
	 */
	int fuid;
	/**
	 * 积分
	 */
	long point;
	/**
	 * 更新时间
	 */
	long ctime;


	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getFuid() {
		return fuid;
	}

	public void setFuid(int fuid) {
		this.fuid = fuid;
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
