/*
 * Stores one grab as a flat bean. gold and silver are longs here but ints in RedbagDo, so copying
 * a RedbagDo amount in always fits, while copying back can overflow.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 抢红包记录: who (tuid) got how much and when.
 */
public class RedRecordDo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * tuid is a primitive int, so it is never null and reads 0 when missing.
	 */
	int tuid;
	String nick;
	String face;
	long gold;
	long silver;
	long ctime;

	public int getTuid() {
		return tuid;
	}

	public void setTuid(int tuid) {
		this.tuid = tuid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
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

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

}
