/*
 * Serializable holder that bundles a FamilyDo, a UserDo and a RadioDo behind plain getters and
 * setters; the fields are package-private, so classes in this package can also set them directly,
 * and unset ones stay null.
 */
package com.selrono.pp.socket.domain;

import com.selrono.pp.dao.domain.family.FamilyDo;
import com.selrono.pp.dao.domain.radio.RadioDo;
import com.selrono.pp.dao.domain.user.UserDo;

import java.io.Serializable;

public class TransRadioSo implements Serializable {
	private static final long serialVersionUID = 1L;

	FamilyDo family;

	UserDo user;

	RadioDo radio;

	public FamilyDo getFamily() {
		return family;
	}

	public void setFamily(FamilyDo family) {
		this.family = family;
	}

	public UserDo getUser() {
		return user;
	}

	public void setUser(UserDo user) {
		this.user = user;
	}

	public RadioDo getRadio() {
		return radio;
	}

	public void setRadio(RadioDo radio) {
		this.radio = radio;
	}
}
