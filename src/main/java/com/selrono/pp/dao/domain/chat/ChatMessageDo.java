/*
 * Serializable notice body of ids, display fields and two texts, all read back unchanged.
 */
package com.selrono.pp.dao.domain.chat;

import java.io.Serializable;

/**
 * Body of a feed notice (type 102) from the feed system account: someone commented (cid) or
 * liked (likes) my feed mid. dynamic is the JSON of the feed content (MessageContentDo).
 */
public class ChatMessageDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 动态编号 */
	int mid;
	/** 评论编号 */
	int cid;
	/** 赞数 */
	int likes;
	String nick;
	String face;
	/**
	 * Text of the notice itself, kept apart from the feed JSON in dynamic.
	 */
	String content;
	/** 动态内容(json) */
	String dynamic;

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	/**
	 * Reads 0 when the body carries no comment id.
	 */
	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the raw JSON text; turning it into a feed object is left to the caller.
	 */
	public String getDynamic() {
		return dynamic;
	}

	public void setDynamic(String dynamic) {
		this.dynamic = dynamic;
	}
}
