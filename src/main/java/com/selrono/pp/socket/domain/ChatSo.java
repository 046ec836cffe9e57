/*
 * Plain serialisable bean for one chat message on the socket, holding fuid, tuid, an int type, the
 * content text and ctime.
 */
package com.selrono.pp.socket.domain;

import java.io.Serializable;

/**
 * Private chat message as pushed over the socket; content is the JSON text of the typed body.
 */
public class ChatSo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int fuid;

	private int tuid;

	/**
	 * type decides how content is to be read; it is an unchecked int here.
	 */
	private int type;

	private String content;

	private long ctime;

	public int getFuid() {
		return fuid;
	}

	public void setFuid(int fuid) {
		this.fuid = fuid;
	}

	public int getTuid() {
		return tuid;
	}

	public void setTuid(int tuid) {
		this.tuid = tuid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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
