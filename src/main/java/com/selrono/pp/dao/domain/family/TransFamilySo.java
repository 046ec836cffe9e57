/*
 * Serializable bundle that carries a family, a user, a family chat record and a family-user link
 * as one object; each reference is set and read on its own and stays null until set.
 */
package com.selrono.pp.dao.domain.family;

import com.selrono.pp.dao.domain.user.UserDo;

import java.io.Serializable;

public class TransFamilySo implements Serializable{
	/**
	 * Fixed at 1L so that serialized instances still deserialize after a recompile, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	FamilyDo family;
	UserDo user;
	FamilyChatDo familyChat;
	FamilyfuserDo familyfuser;
	
	public FamilyfuserDo getFamilyfuser() {
		return familyfuser;
	}
	public void setFamilyfuser(FamilyfuserDo familyfuser) {
		this.familyfuser = familyfuser;
	}
	public FamilyDo getFamily() {
		return family;
	}
	public void setFamily(FamilyDo family) {
		this.family = family;
	}
	public FamilyChatDo getFamilyChat() {
		return familyChat;
	}
	public void setFamilyChat(FamilyChatDo familyChat) {
		this.familyChat = familyChat;
	}
	public UserDo getUser() {
		return user;
	}
	public void setUser(UserDo user) {
		this.user = user;
	}
	
	
	
}
