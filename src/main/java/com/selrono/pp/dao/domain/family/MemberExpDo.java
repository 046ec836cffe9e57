/*
 * Plain holder for one member's experience record, keyed by uid and familyid, with a creation time
 * and two separate experience counters kept as long values; the NAME_ constants spell the same
 * names as the fields.
 */
package com.selrono.pp.dao.domain.family;

/**
 * 用户经验
 * 
 *
 */
public class MemberExpDo {
	/**
	 * These strings match the field names, so code that reads or updates a record by field name
	 * can use them instead of literal text.
	 */
	public static final String NAME_FAMILYID = "familyid";
	public static final String NAME_UID = "uid";
	public static final String NAME_CTIME = "ctime";
	public static final String NAME_CHATEXP = "chatexp";
	public static final String NAME_EXP = "exp";
	
	int uid;
	int familyid;
	long ctime;
	long exp;
	long chatexp;
	
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getFamilyid() {
		return familyid;
	}
	public void setFamilyid(int familyid) {
		this.familyid = familyid;
	}
	public long getExp() {
		return exp;
	}
	public void setExp(long exp) {
		this.exp = exp;
	}
	public long getChatexp() {
		return chatexp;
	}
	public void setChatexp(long chatexp) {
		this.chatexp = chatexp;
	}
	
	
	
}
