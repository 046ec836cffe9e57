/*
 * Pairs a user record with an int pvlgs count. It is not Serializable, and both values are stored
 * as given.
 */
package com.selrono.pp.dao.domain;

import com.selrono.pp.dao.domain.user.UserDo;

public class PvlgWrap {
	int pvlgs;
	UserDo user;

	public UserDo getUser() {
		return user;
	}

	public void setUser(UserDo user) {
		this.user = user;
	}

	public int getPvlgs() {
		return pvlgs;
	}

	public void setPvlgs(int pvlgs) {
		this.pvlgs = pvlgs;
	}

}
