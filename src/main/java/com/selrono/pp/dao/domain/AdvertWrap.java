/*
 * Bundles the advert list with ctime. The list is stored by reference, so later changes to the
 * passed list show through getAdverts.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 广告列表 with the time it was last changed.
 */
public class AdvertWrap implements Serializable {
	private static final long serialVersionUID = 1L;

	long ctime;
	/**
	 * Null until setAdverts runs.
	 */
	List<AdvertDo> adverts;

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public List<AdvertDo> getAdverts() {
		return adverts;
	}

	public void setAdverts(List<AdvertDo> adverts) {
		this.adverts = adverts;
	}

}
