/*
 * Serializable record that ties a group id to a byte sn and a long ctime; the byte type limits sn
 * to the range -128 to 127.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

public class GroupSync implements Serializable {
	private static final long serialVersionUID = 1L;

	int gid;
	byte sn;
	long ctime;

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public byte getSn() {
		return sn;
	}

	public void setSn(byte sn) {
		this.sn = sn;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

}
