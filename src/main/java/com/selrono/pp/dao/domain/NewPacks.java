/*
 * Wraps one list of PackInfo items, stored by reference and null until setList.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 新手礼包 list.
 */
public class NewPacks implements Serializable {
	private static final long serialVersionUID = 1L;

	List<PackInfo> list;

	public List<PackInfo> getList() {
		return list;
	}

	public void setList(List<PackInfo> list) {
		this.list = list;
	}

}
