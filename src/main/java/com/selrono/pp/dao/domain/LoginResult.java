/*
 * Gathers the login response into one bean: a UserWrap, a socket endpoint split into ip and port,
 * a day count and a list of GroupSync marks, all set on their own.
 */
package com.selrono.pp.dao.domain;

import com.selrono.pp.dao.domain.user.UserWrap;

import java.io.Serializable;
import java.util.List;

/**
 * 登录/注册结果: the user, the socket address to connect to, the consecutive login days and the
 * group chat sync marks.
 */
public class LoginResult implements Serializable {
	private static final long serialVersionUID = 1L;

	UserWrap user;
	/** socket ip */
	String ip;
	/** socket port */
	int port;
	/** 连续登录天数 */
	int days;
	/**
	 * GroupSync resolves from this same package because it is not imported. The list stays null if
	 * nothing sets it.
	 */
	List<GroupSync> sync;

	public UserWrap getUser() {
		return user;
	}

	public void setUser(UserWrap user) {
		this.user = user;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public List<GroupSync> getSync() {
		return sync;
	}

	public void setSync(List<GroupSync> sync) {
		this.sync = sync;
	}

}
