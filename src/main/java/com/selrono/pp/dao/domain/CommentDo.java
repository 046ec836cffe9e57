/*
 * Models one comment row as a flat bean. A reply and a plain comment share the class and differ
 * only in whether tuid and tnick are set.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 动态评论: uid/nick/face of the author, tuid/tnick of the one replied to (none for a plain comment).
 */
public class CommentDo implements Serializable {
	private static final long serialVersionUID = 1L;

	int uid;
	String nick;
	String face;
	/** 被回复人uid */
	Integer tuid;
	/** 被回复人昵称 */
	String tnick;
	String content;
	/**
	 * ctime is a long that reads 0 until it is set.
	 */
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

	/**
	 * tuid is an Integer, not an int, so null can mark a plain comment. Unboxing it into an int
	 * throws NullPointerException when it is null.
	 */
	public Integer getTuid() {
		return tuid;
	}

	public void setTuid(Integer tuid) {
		this.tuid = tuid;
	}

	public String getTnick() {
		return tnick;
	}

	public void setTnick(String tnick) {
		this.tnick = tnick;
	}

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
