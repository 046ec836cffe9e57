/*
 * Serializable bean holding one user's claim on a red packet; the accessors do no checks, so the
 * ints start at 0, the flags at false and user at null.
 */
package com.selrono.pp.dao.domain;

import com.selrono.pp.dao.domain.user.UserDo;

import java.io.Serializable;

/**
 * 领取红包
 */
public class RedbagLinkDo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	
	int num;
	UserDo user;//领用用户
	boolean hasRob;//是否领取
	int renum;//领取个数
	boolean isback;

	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public UserDo getUser() {
		return user;
	}
	public void setUser(UserDo user) {
		this.user = user;
	}
	public boolean isHasRob() {
		return hasRob;
	}
	public void setHasRob(boolean hasRob) {
		this.hasRob = hasRob;
	}
	public int getRenum() {
		return renum;
	}
	public void setRenum(int renum) {
		this.renum = renum;
	}
	/**
	 * Under JavaBean rules isIsback exposes the property isback, and isHasRob exposes hasRob.
	 */
	public boolean isIsback() {
		return isback;
	}
	public void setIsback(boolean isback) {
		this.isback = isback;
	}


	
	
	
	
}
