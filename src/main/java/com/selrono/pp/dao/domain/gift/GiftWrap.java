/*
 * Serializable bundle that carries a gift, a gift-user record and a user as one object; the three
 * references are independent and stay null until set.
 */
package com.selrono.pp.dao.domain.gift;

import com.selrono.pp.dao.domain.user.UserDo;

import java.io.Serializable;

public class GiftWrap implements Serializable{
	private static final long serialVersionUID = 1L;
	GiftDo gift;
	GifuserDo gifuser;
	UserDo user;
	
	public GiftDo getGift() {
		return gift;
	}
	public void setGift(GiftDo gift) {
		this.gift = gift;
	}
	public GifuserDo getGifuser() {
		return gifuser;
	}
	public void setGifuser(GifuserDo gifuser) {
		this.gifuser = gifuser;
	}
	public UserDo getUser() {
		return user;
	}
	public void setUser(UserDo user) {
		this.user = user;
	}
	
	
}
