/*
 * Serializable voice body with a remote address, a device path, a length and a bubble number.
 */
package com.selrono.pp.dao.domain.chat;

import java.io.Serializable;

/**
 * Body of a voice message (type 3): url is the uploaded recording, localUrl the file on the
 * device, duration its length.
 */
public class ChatVoiceDo implements Serializable {

	private static final long serialVersionUID = 1L;

	String url;
	/**
	 * Set separately from url; the class never derives one from the other.
	 */
	String localUrl;
	/** 时长 */
	long duration;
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
	 * A long with no unit stated here; a body without it reads 0.
	 */
	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public int getBubble() {
		return bubble;
	}

	public void setBubble(int bubble) {
		this.bubble = bubble;
	}
}
