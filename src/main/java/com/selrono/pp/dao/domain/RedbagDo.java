/*
 * Describes one red packet as a mutable bean. num and renum together give the progress, and the
 * gold and silver amounts are ints.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 红包: sender, text, type (RedbagType), count and what is left; isback once the rest went back.
 */
public class RedbagDo implements Serializable {
	private static final long serialVersionUID = 1L;

	int uid;
	String nick;
	String face;
	String text;
	/**
	 * type is an int holding a RedbagType value; nothing here validates it.
	 */
	int type;
	/** 红包个数 */
	int num;
	/** 剩余个数 */
	int renum;
	/**
	 * gold and silver are ints, so amounts above 2147483647 cannot be stored.
	 */
	int gold;
	int silver;
	/** 已退回 */
	boolean isback;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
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

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * renum counts packets left; for example, num 10 with 3 grabbed gives renum 7. Nothing here
	 * keeps renum between 0 and num.
	 */
	public int getRenum() {
		return renum;
	}

	public void setRenum(int renum) {
		this.renum = renum;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public int getSilver() {
		return silver;
	}

	public void setSilver(int silver) {
		this.silver = silver;
	}

	/**
	 * The getter is isIsback because the field is itself named isback and bean naming puts "is"
	 * before boolean properties.
	 */
	public boolean isIsback() {
		return isback;
	}

	public void setIsback(boolean isback) {
		this.isback = isback;
	}

}
