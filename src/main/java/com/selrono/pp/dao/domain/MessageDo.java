/*
 * Represents one feed post as a flat bean: author ids and display fields, a type byte, a raw
 * content string and three counters. Because type decides how content is read, the two must be set
 * together.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 动态: one feed post. content is JSON whose shape depends on type.
 */
public class MessageDo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * id identifies the post and uid its author; both are primitive ints that read 0 when unset.
	 */
	int id;
	int uid;
	String nick;
	String face;
	byte type;
	/**
	 * content is kept as a raw string and never parsed here. MessageRichTextDo is one shape it can
	 * hold.
	 */
	String content;
	/** 赞数 */
	int likes;
	/** 评论数 */
	int comments;
	/** 回复数 */
	int talks;
	/**
	 * ctime is a long stamp, 0 until set.
	 */
	long ctime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getLikes() {
		return likes;
	}

	/**
	 * The counters are plain ints with setters only and nothing here increments them, so after a
	 * local like the caller must set the new total.
	 */
	public void setLikes(int likes) {
		this.likes = likes;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getTalks() {
		return talks;
	}

	public void setTalks(int talks) {
		this.talks = talks;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

}
