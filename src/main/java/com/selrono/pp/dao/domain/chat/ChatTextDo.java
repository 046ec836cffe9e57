/*
 * Serializable body of plain text plus a bubble number.
 */
package com.selrono.pp.dao.domain.chat;

import java.io.Serializable;

/**
 * Body of a text message (type 1), kept as JSON in the chat content.
 */
public class ChatTextDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * May be null for a body with no text.
	 */
	String content;
	/** 气泡编号(由vip决定) */
	int bubble;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Reads 0 when the sender set no bubble.
	 */
	public int getBubble() {
		return bubble;
	}

	public void setBubble(int bubble) {
		this.bubble = bubble;
	}
}
