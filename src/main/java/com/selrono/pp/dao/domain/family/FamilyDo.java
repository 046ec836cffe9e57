/*
 * Serializable family record holding an owner uid, persons and chats counts, a name and avatar in
 * fnick and fface, an introduction, timestamps, exp, and two honor values. The NAME_ constants
 * spell out field names as strings so other code can refer to a field by name. honor1 is the one
 * field with no such constant. Fields are package-private, so classes in this package can reach
 * them without the accessors.
 */
package com.selrono.pp.dao.domain.family;

import java.io.Serializable;

public class FamilyDo implements Serializable {
	/**
	 * Fixed at 1. Changing it makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	public static final String NAME_ID ="id";
	public static final String NAME_UID ="uid";
	public static final String NAME_PERSONS ="persons";
	public static final String NAME_ISHID ="ishid";
	public static final String NAME_INTRODUCE ="introduce";
	public static final String NAME_CHATTIME ="chattime";
	public static final String NAME_CHATS ="chats";
	public static final String NAME_CTIME ="ctime";
	public static final String NAME_FNICK ="fnick";
	public static final String NAME_NICKTIME ="nicktime";
	public static final String NAME_FFACE ="fface";
	public static final String NAME_EXP="exp";
	public static final String NAME_HONOR0 ="honor0";

	int id;
	String fface;
	String fnick;
	String introduce;
	int uid;
	int persons;
	int chats;
	long honor0;
	long honor1;
	long chattime;
	long nicktime;
	/**
	 * Stored as a long, the same type FamilyNumber uses for its experience ranges.
	 */
	long exp;
	boolean ishid;
	long ctime;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getPersons() {
		return persons;
	}
	public void setPersons(int persons) {
		this.persons = persons;
	}
	public int getChats() {
		return chats;
	}
	public void setChats(int chats) {
		this.chats = chats;
	}
	public long getChattime() {
		return chattime;
	}
	public void setChattime(long chattime) {
		this.chattime = chattime;
	}
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
	/**
	 * Uses the boolean is prefix, so bean-property tools see the property as ishid.
	 */
	public boolean isIshid() {
		return ishid;
	}
	public void setIshid(boolean ishid) {
		this.ishid = ishid;
	}
	public String getFnick() {
		return fnick;
	}
	public void setFnick(String fnick) {
		this.fnick = fnick;
	}
	public long getNicktime() {
		return nicktime;
	}
	public void setNicktime(long nicktime) {
		this.nicktime = nicktime;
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
	/**
	 * honor0 and honor1 are independent longs, and nothing here keeps them in step.
	 */
	public long getHonor0() {
		return honor0;
	}
	public void setHonor0(long honor0) {
		this.honor0 = honor0;
	}
	public long getHonor1() {
		return honor1;
	}
	public void setHonor1(long honor1) {
		this.honor1 = honor1;
	}
}
