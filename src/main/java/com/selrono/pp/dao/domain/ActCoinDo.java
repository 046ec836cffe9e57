/*
 * Holds one recharge-screen banner as a plain serializable bean. Every field is set and read on
 * its own, and none gets a default beyond Java's zero and null.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 充值活动: a banner on the recharge screen; type is the Money type it belongs to.
 */
public class ActCoinDo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Money.type */
	byte type;
	String icon;
	String title;
	String remark;
	/** 活动页面 */
	String url;

	/**
	 * type is a byte, so any type value stored here must fit in -128..127.
	 */
	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
