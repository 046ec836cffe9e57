/*
 * Serializable pair that carries a user record together with its blacklist record; both references
 * are stored as given and may be null.
 */
package com.selrono.pp.dao.domain;

import com.selrono.pp.dao.domain.user.UserDo;

import java.io.Serializable;

public class BlackWrap implements Serializable {
	private static final long serialVersionUID = 1L;
	UserDo user;
	BlackDo black;

	public UserDo getUser() {
		return user;
	}

	public void setUser(UserDo user) {
		this.user = user;
	}

	public BlackDo getBlack() {
		return black;
	}

	public void setBlack(BlackDo black) {
		this.black = black;
	}

}
