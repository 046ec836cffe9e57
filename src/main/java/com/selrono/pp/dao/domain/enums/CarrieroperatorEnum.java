/*
 * Lists three mobile carriers with ids 0 to 2, looked up by id and exposed as id and name selector
 * entries in declaration order.
 */
package com.selrono.pp.dao.domain.enums;

import com.selrono.pp.dao.ISelector;
import com.selrono.pp.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

public enum CarrieroperatorEnum implements ISelector {
	LIANTONG(0, "联通"), YIDONG(1, "移动"), DIANXIN(2, "电信");
	public int id;
	public String name;

	private CarrieroperatorEnum(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Id 0 is a valid key here and matches the first constant; ids other than 0, 1 or 2 return
	 * null.
	 */
	public static CarrieroperatorEnum getTypeById(int id) {
		for (CarrieroperatorEnum ce : CarrieroperatorEnum.values()) {
			if (id == ce.id) {
				return ce;
			}
		}
		return null;
	}

	/**
	 * Each call returns a fresh three-entry list.
	 */
	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> selectors = new ArrayList<SelectorDo>();
		for (CarrieroperatorEnum carrieroperator : CarrieroperatorEnum.values()) {
			selectors.add(new SelectorDo(carrieroperator.id, carrieroperator.name));
		}
		return selectors;
	}

}
