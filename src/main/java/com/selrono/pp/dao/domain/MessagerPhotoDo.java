/*
 * Keeps one photo's url and size; the three-argument constructor takes height before width.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 动态图片: url (remote or a local path) and the size.
 */
public class MessagerPhotoDo implements Serializable {
	private static final long serialVersionUID = 1L;

	String url;
	int h;
	int w;

	public MessagerPhotoDo() {
	}

	/**
	 * The argument order is url, h, w. Both sizes are ints, so swapping them compiles and silently
	 * transposes the size.
	 */
	public MessagerPhotoDo(String url, int h, int w) {
		this.url = url;
		this.h = h;
		this.w = w;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

}
