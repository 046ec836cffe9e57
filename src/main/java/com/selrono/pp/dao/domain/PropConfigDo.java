/*
 * Mirrors a prop animation config that carries both server image urls and local file paths. Each
 * *Local field pairs with one of icon, begin, center or last, and all of them are set on their
 * own.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 道具动画配置: the getter form of a PropConfig with the server's images, plus the local paths of the
 * downloaded copies (*Local).
 */
public class PropConfigDo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * pid is a plain int id; nothing here checks that it is unique.
	 */
	int pid;
	/** 装扮头像URL */
	String icon;
	int w;
	int h;
	/** 头像框前段 */
	String begin;
	/** 头像框中段 */
	String center;
	/** 头像框末端 */
	String last;
	/**
	 * type is a byte with no enum attached here, so its values must fit in -128..127.
	 */
	byte type;
	/**
	 * utime is a long stamp, 0 until set; nothing in this class ties it to the *Local paths.
	 */
	long utime;
	/**
	 * The four *Local paths start null and are set apart from their urls, so a url can have no
	 * local copy. Check each path for null before using it.
	 */
	String iconLocal;
	String beginLocal;
	String centerLocal;
	String lastLocal;

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public String getBegin() {
		return begin;
	}

	public void setBegin(String begin) {
		this.begin = begin;
	}

	public String getCenter() {
		return center;
	}

	public void setCenter(String center) {
		this.center = center;
	}

	public String getLast() {
		return last;
	}

	public void setLast(String last) {
		this.last = last;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public long getUtime() {
		return utime;
	}

	public void setUtime(long utime) {
		this.utime = utime;
	}

	public String getIconLocal() {
		return iconLocal;
	}

	public void setIconLocal(String iconLocal) {
		this.iconLocal = iconLocal;
	}

	public String getBeginLocal() {
		return beginLocal;
	}

	public void setBeginLocal(String beginLocal) {
		this.beginLocal = beginLocal;
	}

	public String getCenterLocal() {
		return centerLocal;
	}

	public void setCenterLocal(String centerLocal) {
		this.centerLocal = centerLocal;
	}

	public String getLastLocal() {
		return lastLocal;
	}

	public void setLastLocal(String lastLocal) {
		this.lastLocal = lastLocal;
	}

}
