/*
 * Flat, non-serializable record describing one gift tip that involves two users. It holds two
 * parallel groups of user fields, one prefixed t and one prefixed f, each with an id, face, nick,
 * exp, charm, point and sex. The remaining fields carry the text, gface, a series flag and a
 * count; setters store every value without checks.
 */
package com.selrono.pp.dao.domain;

public class RadioGiftTipDo {
	int id;
	int tuid;
	String tface;
	String tnick;
	/**
	 * exp, charm and point are long on both sides, while the ids and sex values are int.
	 */
	long texp;
	long tcharm;
	long tpoint;
	/** 发招呼的人 */
	int fuid;
	String fface;
	String fnick;
	long fexp;
	long fcharm;
	long fpoint;
	/** 文本 */
	String text;
	/** 红包信息 */
	String gface;
	/** 是否连击 */
	boolean series;
	/** 连击数目 */
	int count;
	
	/**
	 * tsex and fsex sit apart from their groups but belong with tuid and fuid respectively, by
	 * prefix.
	 */
	int tsex;
	int fsex;

	public int getFsex() {
		return fsex;
	}

	public void setFsex(int fsex) {
		this.fsex = fsex;
	}

	public int getTsex() {
		return tsex;
	}

	public void setTsex(int tsex) {
		this.tsex = tsex;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTuid() {
		return tuid;
	}

	public void setTuid(int tuid) {
		this.tuid = tuid;
	}

	public String getTface() {
		return tface;
	}

	public void setTface(String tface) {
		this.tface = tface;
	}

	public long getTexp() {
		return texp;
	}

	public void setTexp(long texp) {
		this.texp = texp;
	}

	public long getTcharm() {
		return tcharm;
	}

	public void setTcharm(long tcharm) {
		this.tcharm = tcharm;
	}

	public long getTpoint() {
		return tpoint;
	}

	public void setTpoint(long tpoint) {
		this.tpoint = tpoint;
	}

	public int getFuid() {
		return fuid;
	}

	public void setFuid(int fuid) {
		this.fuid = fuid;
	}

	public String getFface() {
		return fface;
	}

	public void setFface(String fface) {
		this.fface = fface;
	}

	public long getFexp() {
		return fexp;
	}

	public void setFexp(long fexp) {
		this.fexp = fexp;
	}

	public long getFcharm() {
		return fcharm;
	}

	public void setFcharm(long fcharm) {
		this.fcharm = fcharm;
	}

	public long getFpoint() {
		return fpoint;
	}

	public void setFpoint(long fpoint) {
		this.fpoint = fpoint;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getTnick() {
		return tnick;
	}

	public void setTnick(String tnick) {
		this.tnick = tnick;
	}

	public String getFnick() {
		return fnick;
	}

	public void setFnick(String fnick) {
		this.fnick = fnick;
	}

	public String getGface() {
		return gface;
	}

	public void setGface(String gface) {
		this.gface = gface;
	}

	public boolean isSeries() {
		return series;
	}

	public void setSeries(boolean series) {
		this.series = series;
	}

}
