/*
 * Serializable body pairing a uid with a text.
 */
package com.selrono.pp.dao.domain.chat;

import java.io.Serializable;

/**
 * Body of an @ message (type 7): uid of the user who mentioned me, and the text.
 */
public class ChatAtDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive int, so a body without a uid reads as 0.
	 */
	int uid;
	String content;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
