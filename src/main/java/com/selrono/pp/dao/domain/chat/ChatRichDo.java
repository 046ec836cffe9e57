/*
 * Serializable rich body of text, an optional remote picture address, a device path and a bubble
 * number.
 */
package com.selrono.pp.dao.domain.chat;

import java.io.Serializable;

/**
 * Body of a rich text message in group and family chats: text with an optional picture
 * (picUrl, downloaded to localUrl on receipt).
 */
public class ChatRichDo implements Serializable {

	private static final long serialVersionUID = 1L;

	String content;
	/**
	 * Null when the message has no picture, so readers test it before downloading.
	 */
	String picUrl;
	/**
	 * Null until a copy exists on the device; nothing here sets it from picUrl.
	 */
	String localUrl;
	/** 气泡编号 */
	int bubble;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public int getBubble() {
		return bubble;
	}

	public void setBubble(int bubble) {
		this.bubble = bubble;
	}
}
