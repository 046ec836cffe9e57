/*
 * Defines six colors, each with an id, red, green and blue components in the 0 to 255 range, and a
 * tip. The selector list pairs each id with its tip and leaves the components out.
 */
package com.selrono.pp.dao.domain.enums;

import com.selrono.pp.dao.ISelector;
import com.selrono.pp.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

public enum ColorEnum implements ISelector {
	BLACK(0, 0, 0, 0, "黑色"), RED(1, 215, 33, 47, "红色"), YELLOW(2, 242, 160, 17, "黄色"), BLUE(3, 66, 143, 229, "蓝色"), GREEN(4, 7, 241, 34, "绿色"), PINK(5, 213, 88, 194, "粉色");
	public int id;
	public int r;
	public int g;
	public int b;
	public String tip;

	private ColorEnum(int id, int r, int g, int b, String tip) {
		this.id = id;
		this.r = r;
		this.g = g;
		this.b = b;
		this.tip = tip;
	}

	/**
	 * Ids 0 to 5 match a constant, where 0 is black with all three components zero; any other id
	 * returns null.
	 */
	public static ColorEnum getTypeById(int id) {
		for (ColorEnum ce : ColorEnum.values()) {
			if (id == ce.id) {
				return ce;
			}
		}
		return null;
	}

	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> selectors = new ArrayList<SelectorDo>();
		for (ColorEnum color : ColorEnum.values()) {
			selectors.add(new SelectorDo(color.id, color.tip));
		}
		return selectors;
	}

}
