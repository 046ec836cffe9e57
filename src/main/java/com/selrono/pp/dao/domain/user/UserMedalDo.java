/*
 * Serializable holder of a medal's icon address, the one field the profile needs; null when not
 * sent.
 */
package com.selrono.pp.dao.domain.user;

import java.io.Serializable;

/**
 * A medal shown on the profile page; only its icon is displayed.
 */
public class UserMedalDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 勋章图标 */
	String icon;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
