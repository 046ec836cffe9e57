/*
 * Holds one help entry's title and text; the underscored names item_title and item_content carry
 * through to the getters and setters unchanged.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 帮助 item.
 */
public class SystemHelpItemDao implements Serializable {
	private static final long serialVersionUID = 1L;

	String item_title;
	String item_content;

	public String getItem_title() {
		return item_title;
	}

	public void setItem_title(String item_title) {
		this.item_title = item_title;
	}

	public String getItem_content() {
		return item_content;
	}

	public void setItem_content(String item_content) {
		this.item_content = item_content;
	}

}
