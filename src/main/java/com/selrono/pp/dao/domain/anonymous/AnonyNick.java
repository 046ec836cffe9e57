/*
 * Serializable pair of uid and nick for each of two users, filled through setters and read back
 * unchanged.
 */
package com.selrono.pp.dao.domain.anonymous;

import java.io.Serializable;

/**
 * Result of an anonymous match: the random nicks given to both sides (fuid/fnick the one who
 * asked, tuid/tnick the matched user).
 */
public class AnonyNick implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Uids are primitive ints, so a side left unset reads as 0 while its nick stays null.
	 */
	int fuid;
	String fnick;
	int tuid;
	String tnick;

	public int getFuid() {
		return fuid;
	}

	public void setFuid(int fuid) {
		this.fuid = fuid;
	}

	public String getFnick() {
		return fnick;
	}

	public void setFnick(String fnick) {
		this.fnick = fnick;
	}

	public int getTuid() {
		return tuid;
	}

	public void setTuid(int tuid) {
		this.tuid = tuid;
	}

	public String getTnick() {
		return tnick;
	}

	public void setTnick(String tnick) {
		this.tnick = tnick;
	}
}
