/*
 * Serializable holder for one text value, read and written only through its plain getter and
 * setter.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 未付款 notice text.
 */
public class UnPayDo implements Serializable {
	private static final long serialVersionUID = 1L;

	String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
