/*
 * Serializable notice body of an id and a text.
 */
package com.selrono.pp.dao.domain.chat;

import java.io.Serializable;

/**
 * Body of a notice shown in the chat (type 100), e.g. the black-list toast; id -1 is the
 * local "you are blocked" notice.
 */
public class ChatNotifyDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive int, so a body with no id reads 0, which differs from the local -1 value.
	 */
	int id;
	String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
