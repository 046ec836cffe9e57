/*
 * Describes one gift pack item by image url, name and remark, all strings that stay null until
 * set.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 新手礼包 item.
 */
public class PackInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The field is spelled imagerUrl, and the getter and setter follow that spelling.
	 */
	String imagerUrl;
	String name;
	String remark;

	public String getImagerUrl() {
		return imagerUrl;
	}

	public void setImagerUrl(String imagerUrl) {
		this.imagerUrl = imagerUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
