/*
 * Serializable bundle that holds a user together with a group membership record and a group
 * application record; each reference is set separately and may be null.
 */
package com.selrono.pp.dao.domain.group;

import com.selrono.pp.dao.domain.user.UserDo;

import java.io.Serializable;

public class GroupUserWrap implements Serializable {

	private static final long serialVersionUID = 1L;
	GroupfuserDo member;
	GroupApplyDo applier;
	UserDo user;
	
	public GroupfuserDo getMember() {
		return member;
	}
	public void setMember(GroupfuserDo member) {
		this.member = member;
	}
	public GroupApplyDo getApplier() {
		return applier;
	}
	public void setApplier(GroupApplyDo applier) {
		this.applier = applier;
	}
	public UserDo getUser() {
		return user;
	}
	public void setUser(UserDo user) {
		this.user = user;
	}
	
	
}
