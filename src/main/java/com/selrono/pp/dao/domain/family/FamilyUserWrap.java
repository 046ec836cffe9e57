/*
 * Serializable bundle that pairs a user with that user's family membership record and application
 * record. Nothing sets these fields at construction, so any of the three may be null.
 */
package com.selrono.pp.dao.domain.family;

import com.selrono.pp.dao.domain.user.UserDo;

import java.io.Serializable;

public class FamilyUserWrap implements Serializable{
	private static final long serialVersionUID = 1L;

	UserDo user;
	FamilyfuserDo member;
	FamilyApplyDo applier;

	public FamilyfuserDo getMember() {
		return member;
	}
	public void setMember(FamilyfuserDo member) {
		this.member = member;
	}
	public FamilyApplyDo getApplier() {
		return applier;
	}
	public void setApplier(FamilyApplyDo applier) {
		this.applier = applier;
	}
	public UserDo getUser() {
		return user;
	}
	public void setUser(UserDo user) {
		this.user = user;
	}
}
