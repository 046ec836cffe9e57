/*
 * Serializable view of one message with its author record, a comment record and a flag telling
 * whether a like exists; all references are stored as given.
 */
package com.selrono.pp.dao.domain;

import com.selrono.pp.dao.domain.user.UserDo;

import java.io.Serializable;

public class MessageWrap implements Serializable {
	private static final long serialVersionUID = 1L;

	MessageDo message;
	UserDo user;
	CommentDo comment;
	boolean hasLike;

	public CommentDo getComment() {
		return comment;
	}

	public void setComment(CommentDo comment) {
		this.comment = comment;
	}

	public UserDo getUser() {
		return user;
	}

	public void setUser(UserDo user) {
		this.user = user;
	}

	public MessageDo getMessage() {
		return message;
	}

	public void setMessage(MessageDo message) {
		this.message = message;
	}

	/**
	 * The getter uses the JavaBeans is-prefix on hasLike, so bean tools expose the property under
	 * the name hasLike.
	 */
	public boolean isHasLike() {
		return hasLike;
	}

	public void setHasLike(boolean hasLike) {
		this.hasLike = hasLike;
	}

}
