/*
 * Serializable shop entry holding an id, name and image, prices in two currencies, charm for the
 * sender and the receiver, a point value, two flags and a sort key, all stored as given.
 */
package com.selrono.pp.dao.domain.gift;

import java.io.Serializable;

/**
 * A gift of the shop: its price in gold or silver, the charm it gives the sender and the
 * receiver (tcharm), the point it gives, whether it can be sent in a series, whether it is
 * hidden, and its order (seq).
 */
public class GiftDo implements Serializable {

	private static final long serialVersionUID = 1L;

	int id;
	String name;
	String imageurl;
	/**
	 * Gold and silver prices are separate longs, and an unset one reads 0.
	 */
	long gold;
	long silver;
	/** 送礼者获得的魅力/财富 */
	long charm;
	/** 收礼者获得的魅力 */
	long tcharm;
	/** 积分 */
	long point;
	/** 可连送 */
	boolean series;
	/** 是否隐藏 */
	boolean ishid;
	/** 排序 */
	int seq;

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

	/**
	 * Kept apart from charm, so each side's gain is read from its own field.
	 */
	public long getTcharm() {
		return tcharm;
	}

	public void setTcharm(long tcharm) {
		this.tcharm = tcharm;
	}

	public long getPoint() {
		return point;
	}

	public void setPoint(long point) {
		this.point = point;
	}

	public boolean isSeries() {
		return series;
	}

	public void setSeries(boolean series) {
		this.series = series;
	}

	/**
	 * Here ishid marks a hidden item, while in GifuserDo the same name marks an anonymous send.
	 */
	public boolean isIshid() {
		return ishid;
	}

	public void setIshid(boolean ishid) {
		this.ishid = ishid;
	}

	/**
	 * Sort key read as stored; this class does no ordering.
	 */
	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}
}
