/*
 * Carries two string credentials in a plain serializable bean with no checks; either field stays
 * null until its setter is called.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 登录账户: the session key and password returned with the user at login.
 */
public class AccountDo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 会话key */
	String skey;
	/** 密码 */
	String password;

	public String getSkey() {
		return skey;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
