/*
 * Has no setters, and fromUserDo is the only way it gets filled. A null user gives null, and
 * numbers missing in the UserDo come through as 0 from its getters.
 */
package com.selrono.pp.dao.domain.user;

/**
 * Light copy of a stored user kept in UserDao's uid cache (uid, nick, face, sex only).
 */
public class UserSo {

	int uid;
	String nick;
	String face;
	int sex;

	public static UserSo fromUserDo(UserDo user) {
		if (user == null) {
			return null;
		}
		UserSo so = new UserSo();
		so.uid = user.getUid();
		so.nick = user.getNick();
		so.face = user.getFace();
		so.sex = user.getSex();
		return so;
	}

	public int getUid() {
		return uid;
	}

	public String getNick() {
		return nick;
	}

	public String getFace() {
		return face;
	}

	public int getSex() {
		return sex;
	}
}
