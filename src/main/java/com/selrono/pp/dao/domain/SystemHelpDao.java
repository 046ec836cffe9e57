/*
 * Groups help items under a title. The field and accessor names keep their underscores, so the
 * bean property is named content_list.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 帮助 group: a title and its items.
 */
public class SystemHelpDao implements Serializable {
	private static final long serialVersionUID = 1L;

	String title;
	/**
	 * Stored by reference and null until set.
	 */
	List<SystemHelpItemDao> content_list;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<SystemHelpItemDao> getContent_list() {
		return content_list;
	}

	public void setContent_list(List<SystemHelpItemDao> content_list) {
		this.content_list = content_list;
	}

}
