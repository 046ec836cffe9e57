/*
 * Serializable result body naming two users by uid, nick and face, with each user's hand and the
 * stake.
 */
package com.selrono.pp.dao.domain.chat;

import java.io.Serializable;

/**
 * Body of a morra result notice (type 9): f* is the challenger and t* the one who answered,
 * ftype/ttype their hands, and gold or silver the stake won or lost.
 */
public class ChatMotifyDo implements Serializable {

	private static final long serialVersionUID = 1L;

	int fuid;
	String fnick;
	String fface;
	/**
	 * Hands are bytes here but ints in ChatMorraDo, so values are narrowed when copied across.
	 */
	byte ftype;
	/**
	 * Primitive int, so a missing answerer reads as 0, with a null nick and face.
	 */
	int tuid;
	String tnick;
	String tface;
	byte ttype;
	/**
	 * Both currencies are primitive longs, so an unset one reads 0.
	 */
	long gold;
	long silver;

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

	public String getFface() {
		return fface;
	}

	public void setFface(String fface) {
		this.fface = fface;
	}

	public byte getFtype() {
		return ftype;
	}

	public void setFtype(byte ftype) {
		this.ftype = ftype;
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

	public String getTface() {
		return tface;
	}

	public void setTface(String tface) {
		this.tface = tface;
	}

	public byte getTtype() {
		return ttype;
	}

	public void setTtype(byte ttype) {
		this.ttype = ttype;
	}

	public long getGold() {
		return gold;
	}

	public void setGold(long gold) {
		this.gold = gold;
	}

	public long getSilver() {
		return silver;
	}

	public void setSilver(long silver) {
		this.silver = silver;
	}
}
