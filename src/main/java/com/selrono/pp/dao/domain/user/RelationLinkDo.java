/*
 * Plain serializable record of a link between two users, identified by the int fields fuid and
 * tuid, with a text remark. It holds four boolean flags, each paired with a long field declared
 * right after it: follow/futime, followed/fedutime, black/butime and blacked/bedutime. No code
 * here keeps a flag and its paired long in step, so callers must set both. The fields are
 * package-private, so code in this package can read and write them without the accessors.
 */
package com.selrono.pp.dao.domain.user;

import java.io.Serializable;

/**
 * serialVersionUID is fixed at 1, so serialized copies stay readable only while the field layout
 * stays compatible.
 */
public class RelationLinkDo implements Serializable{
	private static final long serialVersionUID = 1L;
	int fuid;
	int tuid;
	String remark;
	boolean follow;
	long futime;
	boolean followed;
	long fedutime;
	boolean black;
	long butime;
	boolean blacked;
	long bedutime;
	public int getFuid() {
		return fuid;
	}
	public void setFuid(int fuid) {
		this.fuid = fuid;
	}
	public int getTuid() {
		return tuid;
	}
	public void setTuid(int tuid) {
		this.tuid = tuid;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public boolean isFollow() {
		return follow;
	}
	public void setFollow(boolean follow) {
		this.follow = follow;
	}
	public long getFutime() {
		return futime;
	}
	public void setFutime(long futime) {
		this.futime = futime;
	}
	public boolean isFollowed() {
		return followed;
	}
	public void setFollowed(boolean followed) {
		this.followed = followed;
	}
	public long getFedutime() {
		return fedutime;
	}
	public void setFedutime(long fedutime) {
		this.fedutime = fedutime;
	}
	public boolean isBlack() {
		return black;
	}
	public void setBlack(boolean black) {
		this.black = black;
	}
	public long getButime() {
		return butime;
	}
	public void setButime(long butime) {
		this.butime = butime;
	}
	public boolean isBlacked() {
		return blacked;
	}
	public void setBlacked(boolean blacked) {
		this.blacked = blacked;
	}
	public long getBedutime() {
		return bedutime;
	}
	public void setBedutime(long bedutime) {
		this.bedutime = bedutime;
	}

}
