/*
 * Serializable body holding one boolean flag.
 */
package com.selrono.pp.dao.domain.anonymous;

import java.io.Serializable;

/**
 * Body of an anonymous like message (type 1314): whether the sender likes the partner. Named like
 * AnonyLike, so the JSON property is "like".
 */
public class ChatAnonymousLickDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 是否点赞 */
	boolean isLike;

	/**
	 * The field starts false, so a body whose flag was never set reads as not liked.
	 */
	public boolean isLike() {
		return isLike;
	}

	public void setLike(boolean isLike) {
		this.isLike = isLike;
	}
}
