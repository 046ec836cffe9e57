/*
 * Pairs an id with three int colour channels in a mutable bean. All four fields default to 0, and
 * the setters store values unchanged.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 昵称/广播颜色 of a vip kind: id and the colour r, g, b (0-255).
 */
public class ColorVip implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * id is the only key; nothing here checks for duplicate ids across entries.
	 */
	int id;
	int r;
	int g;
	int b;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getR() {
		return r;
	}

	public void setR(int r) {
		this.r = r;
	}

	public int getG() {
		return g;
	}

	public void setG(int g) {
		this.g = g;
	}

	public int getB() {
		return b;
	}

	public void setB(int b) {
		this.b = b;
	}

}
