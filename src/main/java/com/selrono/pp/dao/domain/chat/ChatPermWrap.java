/*
 * Bundles two boolean flags with a gift object and a user object into one Serializable value. Each
 * field is read and written only through plain getters and setters, with no checks, so unset
 * fields stay false or null.
 */
package com.selrono.pp.dao.domain.chat;

import com.selrono.pp.dao.domain.gift.GiftDo;
import com.selrono.pp.dao.domain.user.UserDo;

import java.io.Serializable;

public class ChatPermWrap implements Serializable {

	private static final long serialVersionUID = 1L;

	boolean			blacked;
	boolean			hasLink;
	GiftDo			gift;
	UserDo			user;
	
	public GiftDo getGift() {
		return gift;
	}
	public void setGift(GiftDo gift) {
		this.gift = gift;
	}
	public UserDo getUser() {
		return user;
	}
	public void setUser(UserDo user) {
		this.user = user;
	}
	public boolean isHasLink() {
		return hasLink;
	}
	public void setHasLink(boolean hasLink) {
		this.hasLink = hasLink;
	}
	public boolean isBlacked() {
		return blacked;
	}
	public void setBlacked(boolean blacked) {
		this.blacked = blacked;
	}
	
	
}
