/*
 * Serializable holder for one anonymous like: a flag for whether the like is set and the int id of
 * the user being liked.
 */
package com.selrono.pp.dao.domain.anonymous;

import java.io.Serializable;

/**
 * 匿名点赞对象
 * 
 */
public class AnonyLike implements Serializable{
	private static final long serialVersionUID = 1L;
	/**是否已经点赞*/
	boolean isLike;
	/**被点赞的用户id*/
	int uid;
	
	
	public boolean isLike() {
		return isLike;
	}
	public void setLike(boolean isLike) {
		this.isLike = isLike;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
}
