/*
 * Holds one advert's image and its click target as a bare bean. Which of targetId, targetUrl or
 * tuid applies is left to the caller.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 广告: one banner of the online list; a click goes by targetId (AdvertEnum / JumpEnum), targetUrl or tuid.
 */
public class AdvertDo implements Serializable {
	private static final long serialVersionUID = 1L;

	String imgUrl;
	/**
	 * int fields default to 0 when a payload omits them, so an unset targetId or tuid reads as 0.
	 */
	int targetId;
	String targetUrl;
	int tuid;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public int getTuid() {
		return tuid;
	}

	public void setTuid(int tuid) {
		this.tuid = tuid;
	}

}
