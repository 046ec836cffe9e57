/*
 * Outgoing socket frame bean: transType tells the receiver how to parse data, which already holds
 * the carried object as JSON text, e.g. a TransLoginSo for type 10; being a byte, codes range from
 * -128 to 127.
 */
package com.selrono.pp.socket.domain;

import java.io.Serializable;

/**
 * Socket frame sent by the client: a transport type and the JSON text of the carried object.
 */
public class TransObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private byte transType;

	private String data;

	public byte getTransType() {
		return transType;
	}

	public void setTransType(byte transType) {
		this.transType = transType;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
