/*
 * Envelope every server response is parsed into: callers check ok, then read result on success or
 * errorMsg on failure.
 */
package com.selrono.pp.service;

import java.io.Serializable;

/**
 * 接口返回的统一结构：{"ok":true,"result":...} 或 {"ok":false,"errorMsg":"..."}
 */
public class PPResultDo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to false, so a body without "ok" reads as a failure.
	 */
	private boolean ok;

	private String errorMsg;

	/**
	 * JSON object/array (as fastjson JSONObject/JSONArray), number or string; callers read it
	 * through toString().
	 */
	private Object result;

	/**
	 * The no-argument constructor and setters let a bean-style JSON parser fill the object.
	 */
	public PPResultDo() {
	}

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

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}
}
