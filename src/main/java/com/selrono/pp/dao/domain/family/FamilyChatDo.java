/*
 * Serializable family message row: its id, the family, the sender, a type code, the JSON body and
 * a time.
 */
package com.selrono.pp.dao.domain.family;

import java.io.Serializable;

/**
 * One family chat message: familyid is the family, uid the sender, content the JSON of the
 * message body chosen by type (as for ChatDo).
 */
public class FamilyChatDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive int, so a message not yet given an id reads 0.
	 */
	int id;
	/** 家族编号 */
	int familyid;
	/** 发送者uid */
	int uid;
	/** 消息类型 */
	int type;
	/** 消息内容(json) */
	String content;
	/**
	 * A long with no unit given here; unset, it reads 0.
	 */
	long ctime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFamilyid() {
		return familyid;
	}

	public void setFamilyid(int familyid) {
		this.familyid = familyid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns the raw JSON; parsing it by type is up to the caller.
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
