/*
 * Wraps a RadioDo with the UserDo and FamilyDo shown with it, as a serializable bean.
 */
package com.selrono.pp.dao.domain.radio;

import com.selrono.pp.dao.domain.family.FamilyDo;
import com.selrono.pp.dao.domain.user.UserDo;

import java.io.Serializable;

public class RadioWrap implements Serializable {
	private static final long serialVersionUID = 1L;
	
	RadioDo radio;
	UserDo user;
	FamilyDo family;
	
	/**
	 * The no-argument and one-argument constructors leave user and family null; only the
	 * three-argument one sets every field at once, and the setters can fill the rest later.
	 */
	public RadioWrap() {
	}
	public RadioWrap(RadioDo radio) {
		this.radio = radio;
	}
	public RadioWrap(RadioDo radio, UserDo user, FamilyDo family) {
		this.radio = radio;
		this.user = user;
		this.family = family;
	}
	public RadioDo getRadio() {
		return radio;
	}
	public void setRadio(RadioDo radio) {
		this.radio = radio;
	}
	public UserDo getUser() {
		return user;
	}
	public void setUser(UserDo user) {
		this.user = user;
	}
	public FamilyDo getFamily() {
		return family;
	}
	public void setFamily(FamilyDo family) {
		this.family = family;
	}
	
}
