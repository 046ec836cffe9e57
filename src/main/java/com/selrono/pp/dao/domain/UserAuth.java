/*
 * Serializable result of a check: a pass flag, plus an error message for the failing case.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 权限检查结果.
 */
public class UserAuth implements Serializable {
	private static final long serialVersionUID = 1L;

	boolean ok;
	String errorMsg;

	/**
	 * Reads false until setOk(true) is called.
	 */
	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

}
