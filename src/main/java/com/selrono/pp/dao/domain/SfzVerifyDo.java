/*
 * Keeps the id card photo reference and an int state. state reads 0 until set, so an unset state
 * and a SfzState of 0 look the same.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 实名认证: the uploaded id card photo and the SfzState.
 */
public class SfzVerifyDo implements Serializable {
	private static final long serialVersionUID = 1L;

	String idCard;
	int state;

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
