/*
 * Serializable record of one user's membership in a family: uid, nick, face, permiss role byte,
 * ishield flag, ctime, familyid, fnick, fface, exp and blocktime. Each field has a NAME_ constant
 * spelling its name, for code that refers to fields by name. Fields are package-private, so
 * classes in this package can reach them directly.
 */
package com.selrono.pp.dao.domain.family;

import java.io.Serializable;

public class FamilyfuserDo implements Serializable {
	/**
	 * Fixed at 1. Changing it makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	public static final String NAME_UID="uid";
	public static final String NAME_FACE="face";
	public static final String NAME_NICK="nick";
	public static final String NAME_PERMISS="permiss";
	public static final String NAME_ISHIELD="ishield";
	public static final String NAME_CTIME="ctime";
	public static final String NAME_FAMILYID="familyid";
	public static final String NAME_FNICK="fnick";
	public static final String NAME_FFACE="fface";
	public static final String NAME_EXP="exp";
	public static final String NAME_BLOCKTIME="blocktime";
	
	int uid;
	String nick;
	String face;
	/**
	 * The values match FamilyMemberType codes, so this byte can be passed straight to checks such
	 * as canKickMember or canProcessApplyList.
	 */
	byte permiss;//1 族长  2 管理员  3 普通用户
	boolean ishield;
	long ctime;
	int familyid;
	String fnick;
	String fface;
	long exp;
	long blocktime;
	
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
	public byte getPermiss() {
		return permiss;
	}
	public void setPermiss(byte permiss) {
		this.permiss = permiss;
	}
	/**
	 * Uses the boolean is prefix, so bean-property tools see the property as ishield.
	 */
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
	public int getFamilyid() {
		return familyid;
	}
	public void setFamilyid(int familyid) {
		this.familyid = familyid;
	}
	public String getFnick() {
		return fnick;
	}
	public void setFnick(String fnick) {
		this.fnick = fnick;
	}
	public String getFface() {
		return fface;
	}
	public void setFface(String fface) {
		this.fface = fface;
	}
	public long getExp() {
		return exp;
	}
	public void setExp(long exp) {
		this.exp = exp;
	}
	public long getBlocktime() {
		return blocktime;
	}
	public void setBlocktime(long blocktime) {
		this.blocktime = blocktime;
	}

}
