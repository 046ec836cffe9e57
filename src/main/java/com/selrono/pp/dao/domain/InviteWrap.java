/*
 * Serializable bundle of a user, that user's invite record and a separate long point value. point
 * here is its own field and is neither read from nor written to the invite's point.
 */
package com.selrono.pp.dao.domain;

import com.selrono.pp.dao.domain.user.UserDo;

import java.io.Serializable;

public class InviteWrap implements Serializable {
	private static final long serialVersionUID = 1L;

	UserDo user;
	InviteDo invite;
	long point;

	public long getPoint() {
		return point;
	}

	public void setPoint(long point) {
		this.point = point;
	}

	public InviteDo getInvite() {
		return invite;
	}

	public void setInvite(InviteDo invite) {
		this.invite = invite;
	}

	public UserDo getUser() {
		return user;
	}

	public void setUser(UserDo user) {
		this.user = user;
	}

}
