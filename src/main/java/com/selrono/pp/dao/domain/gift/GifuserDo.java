/*
 * Serializable record of one received item: its id and kind, display name and image, count, costs,
 * charm and point, an anonymity flag and a time.
 */
package com.selrono.pp.dao.domain.gift;

import java.io.Serializable;

/**
 * A gift or prop (type 0 gift, 1 prop; gid is its id) a user received: how many, what it cost,
 * the charm and point it gave, whether it was sent anonymously (ishid) and when.
 */
public class GifuserDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 礼物或道具编号 */
	int gid;
	/** 0礼物 1道具 */
	int type;
	String name;
	String imageurl;
	/**
	 * The count is stored apart from the amounts; nothing here multiplies or divides them.
	 */
	int count;
	long gold;
	long silver;
	long charm;
	long point;
	/** 匿名赠送 */
	boolean ishid;
	long ctime;

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	/**
	 * Kind code read as stored; no check keeps it to 0 or 1.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public long getCharm() {
		return charm;
	}

	public void setCharm(long charm) {
		this.charm = charm;
	}

	public long getPoint() {
		return point;
	}

	public void setPoint(long point) {
		this.point = point;
	}

	/**
	 * Unlike GiftDo.ishid, this flag describes how the item was sent, not the item itself.
	 */
	public boolean isIshid() {
		return ishid;
	}

	public void setIshid(boolean ishid) {
		this.ishid = ishid;
	}

	/**
	 * Reads 0 when unset; no unit is given here.
	 */
	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
