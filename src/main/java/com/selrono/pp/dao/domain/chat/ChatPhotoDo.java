/*
 * Serializable image body with a remote address, a device path and a bubble number.
 */
package com.selrono.pp.dao.domain.chat;

import java.io.Serializable;

/**
 * Body of an image message (type 2): url is the uploaded picture, localUrl the file on the
 * device (the picture being sent, or the downloaded copy).
 */
public class ChatPhotoDo implements Serializable {

	private static final long serialVersionUID = 1L;

	String url;
	/**
	 * Either path may be null; the class itself never fills one from the other.
	 */
	String localUrl;
	/** 气泡编号 */
	int bubble;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	/**
	 * Reads 0 when unset.
	 */
	public int getBubble() {
		return bubble;
	}

	public void setBubble(int bubble) {
		this.bubble = bubble;
	}
}
