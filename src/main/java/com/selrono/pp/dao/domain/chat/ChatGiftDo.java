/*
 * Serializable gift message body made of plain values that are read back unchanged; nothing here
 * computes totals.
 */
package com.selrono.pp.dao.domain.chat;

import java.io.Serializable;

/**
 * Body of a gift message (type 6): the gift (id, name, imageurl), how many, the charm it gives
 * (exp), whether it was paid in gold, and the summary text shown in the bubble. A positive vip
 * in a received gift becomes the user's vip value.
 */
public class ChatGiftDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 礼物编号 */
	int id;
	String name;
	String imageurl;
	/**
	 * Count and exp are stored side by side; exp is not multiplied by count here.
	 */
	int count;
	/** 获得的魅力/财富值 */
	long exp;
	/** 是否金币礼物 */
	boolean gold;
	/**
	 * Nick carried with the gift; it may be null if the body has none.
	 */
	String nick;
	/** 显示的文字 */
	String content;
	/**
	 * Primitive long, so a body without vip reads as 0, which is not positive and so leaves the
	 * user's vip as it is.
	 */
	long vip;
	/** 气泡编号 */
	int bubble;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getExp() {
		return exp;
	}

	public void setExp(long exp) {
		this.exp = exp;
	}

	/**
	 * Only records the currency flag; the price itself is not kept in this body.
	 */
	public boolean isGold() {
		return gold;
	}

	public void setGold(boolean gold) {
		this.gold = gold;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getVip() {
		return vip;
	}

	public void setVip(long vip) {
		this.vip = vip;
	}

	public int getBubble() {
		return bubble;
	}

	public void setBubble(int bubble) {
		this.bubble = bubble;
	}
}
