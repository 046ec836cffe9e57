/*
 * Serializable content of a morra post, read from RadioDo.content when the type calls for it. id
 * refers to the morra round. gold and silver are separate stake fields, and either can be 0. The
 * text colour uses the same r, g, b scheme as RadioContentDo.
 */
package com.selrono.pp.dao.domain.radio;

import java.io.Serializable;

/**
 * Content of a morra radio post: the morra id, the stake in gold or silver and the text in
 * colour r, g, b (0-255).
 */
public class RadioMorraDo implements Serializable {

	private static final long serialVersionUID = 1L;

	int id;
	long gold;
	long silver;
	String text;
	int r;
	int g;
	int b;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getGold() {
		return gold;
	}

	public void setGold(long gold) {
		this.gold = gold;
	}

	public long getSilver() {
		return silver;
	}

	public void setSilver(long silver) {
		this.silver = silver;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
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
