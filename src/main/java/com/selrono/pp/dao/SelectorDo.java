/*
 * Holds one selectable option as a mutable key and text pair plus a selection flag, which defaults
 * to false.
 */
package com.selrono.pp.dao;

import java.io.Serializable;

/**
 * One entry of a selector list (see ISelector): a key, the text shown for it, and whether it is
 * currently chosen.
 */
public class SelectorDo implements Serializable {
	private static final long serialVersionUID = 1L;

	Integer key;
	String value;
	boolean selected;

	/**
	 * Leaves key and value null and selected false until the setters fill them.
	 */
	public SelectorDo() {
	}

	/**
	 * selected is not set here, so a new entry always starts unchosen.
	 */
	public SelectorDo(Integer key, String value) {
		this.key = key;
		this.value = value;
	}

	public Integer getKey() {
		return key;
	}

	public void setKey(Integer key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
