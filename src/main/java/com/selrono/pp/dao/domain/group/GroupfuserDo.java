/*
 * Serializable record of one user's membership in one group, keyed by uid and groupid, with the
 * user's and the group's display names and faces, a byte permission value, a shield flag and a
 * creation time. clone returns a field-by-field copy.
 */
package com.selrono.pp.dao.domain.group;

import java.io.Serializable;

/**
 * 群成员
 * 
 *
 */
public class GroupfuserDo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Primitive fields default to 0 or false, so an unset uid or groupid cannot be told apart from
	 * a real zero.
	 */
	int uid;
	String nick;
	String face;
	int groupid;
	String gnick;
	String gface;
	byte permiss;
	boolean ishield;
	long ctime;
	
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public int getGroupid() {
		return groupid;
	}
	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}
	public String getGnick() {
		return gnick;
	}
	public void setGnick(String gnick) {
		this.gnick = gnick;
	}
	public String getGface() {
		return gface;
	}
	public void setGface(String gface) {
		this.gface = gface;
	}
	public byte getPermiss() {
		return permiss;
	}
	public void setPermiss(byte permiss) {
		this.permiss = permiss;
	}
	public boolean isIshield() {
		return ishield;
	}
	public void setIshield(boolean ishield) {
		this.ishield = ishield;
	}
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
	@Override
	public GroupfuserDo clone() {
		GroupfuserDo gf = new GroupfuserDo();
		gf.setCtime(ctime);
		gf.setFace(face);
		gf.setGface(gface);
		gf.setGnick(gnick);
		gf.setGroupid(groupid);
		gf.setIshield(ishield);
		gf.setNick(nick);
		gf.setPermiss(permiss);
		gf.setUid(uid);
		
		return gf;
	}
}
