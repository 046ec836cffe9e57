/*
 * Serializable record of one blacklisting entry: the user id, block type, creation time, block
 * duration and release type. Accessors are plain and no value is checked.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

public class BlackDo implements Serializable {
	/**
	 * Each NAME_ constant equals the identifier of the matching field, so field names can be
	 * referenced as strings from one place.
	 */
	public static final String NAME_RTYPE = "rtype";
	public static final String NAME_BTIME = "btime";
	public static final String NAME_TYPE = "type";
	public static final String NAME_CTIME = "ctime";
	public static final String NAME_UID = "uid";

	private static final long serialVersionUID = 1L;
	/**
	 * 拉黑的用户
	 */
	int uid;
	/**
	 * 拉黑类型
	 */
	byte type;
	/**
	 * 拉黑时间
	 */
	long ctime;
	/**
	 * 拉黑时长
	 */
	long btime;
	/**
	 * 解封类型
	 */
	byte rtype;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public long getBtime() {
		return btime;
	}

	public void setBtime(long btime) {
		this.btime = btime;
	}

	public byte getRtype() {
		return rtype;
	}

	public void setRtype(byte rtype) {
		this.rtype = rtype;
	}

}
