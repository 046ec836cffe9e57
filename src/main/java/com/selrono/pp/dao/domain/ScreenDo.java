/*
 * Holds the splash screen settings as a plain bean, with every field independent and defaulting to
 * null or 0.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 启动页: the splash logo, background colour r, g, b, jump target, how long it shows (ms) and dtime.
 */
public class ScreenDo implements Serializable {
	private static final long serialVersionUID = 1L;

	String logo;
	/**
	 * jump is a string target, null when unset.
	 */
	String jump;
	int r;
	int g;
	int b;
	/**
	 * The class comment gives this in ms, so 3000 means three seconds; convert it before passing
	 * it to anything that takes seconds.
	 */
	long seconds;
	/**
	 * dtime is a long, 0 until set.
	 */
	long dtime;

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getJump() {
		return jump;
	}

	public void setJump(String jump) {
		this.jump = jump;
	}

	public int getR() {
		return r;
	}

	public void setR(int r) {
		this.r = r;
	}

	public int getG() {
		return g;
	}

	public void setG(int g) {
		this.g = g;
	}

	public int getB() {
		return b;
	}

	public void setB(int b) {
		this.b = b;
	}

	public long getSeconds() {
		return seconds;
	}

	public void setSeconds(long seconds) {
		this.seconds = seconds;
	}

	public long getDtime() {
		return dtime;
	}

	public void setDtime(long dtime) {
		this.dtime = dtime;
	}

}
