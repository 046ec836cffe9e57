/*
 * Serialisable bean holding uid and skey; its JSON text is the handshake frame's payload, so
 * renaming the getters changes the keys the server receives.
 */
package com.selrono.pp.socket.domain;

import java.io.Serializable;

/**
 * Socket handshake (transport type 10): the session of the signed-in user.
 */
public class TransLoginSo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int uid;

	private String skey;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getSkey() {
		return skey;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}
}
