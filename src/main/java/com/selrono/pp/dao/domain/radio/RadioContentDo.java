/*
 * Serializable content shape shared by text, voice and redbag posts. Each post type fills only its
 * own fields and leaves the rest at null or 0. The colour is kept as three separate ints rather
 * than one packed value; for example, r=255, g=0, b=0 is pure red.
 */
package com.selrono.pp.dao.domain.radio;

import java.io.Serializable;

/**
 * Content of a text, voice or redbag radio post: the text (colour r, g, b, 0-255), the voice
 * url and duration, id (the redbag id), and for system posts index (1 yacht, 2 castle) with the
 * faces of the sender (fface) and receiver (tface).
 */
public class RadioContentDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled only for redbag posts; it stays 0 in the other kinds.
	 */
	int id;
	String text;
	int r;
	int g;
	int b;
	String voice;
	long duration;
	/**
	 * Used only by system posts, where 1 and 2 are the two kinds named in the class comment; other
	 * posts leave it at 0.
	 */
	int index;
	String fface;
	String tface;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getFface() {
		return fface;
	}

	public void setFface(String fface) {
		this.fface = fface;
	}

	public String getTface() {
		return tface;
	}

	public void setTface(String tface) {
		this.tface = tface;
	}
}
