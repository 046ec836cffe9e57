/*
 * Serializable red bag body: an id, a text and a bubble number.
 */
package com.selrono.pp.dao.domain.chat;

import java.io.Serializable;

/**
 * Body of a red bag message (type 88): rid is the red bag id, content the greeting text.
 */
public class ChatRedDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 红包编号 */
	int rid;
	String content;
	/** 气泡编号 */
	int bubble;

	/**
	 * Primitive int, so a body without an id reads 0.
	 */
	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * The bubble defaults to 0 when not set.
	 */
	public int getBubble() {
		return bubble;
	}

	public void setBubble(int bubble) {
		this.bubble = bubble;
	}
}
