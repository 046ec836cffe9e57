/*
 * Serializable content of a prop post, read from RadioDo.content. id is a prop id as in PropDo and
 * tuid is the user it targets; the sender is not stored here.
 */
package com.selrono.pp.dao.domain.radio;

import java.io.Serializable;

/**
 * Content of a prop radio post: prop id thrown at user tuid, with its text.
 */
public class RadioPropDo implements Serializable {

	private static final long serialVersionUID = 1L;

	int id;
	int tuid;
	String text;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTuid() {
		return tuid;
	}

	public void setTuid(int tuid) {
		this.tuid = tuid;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
