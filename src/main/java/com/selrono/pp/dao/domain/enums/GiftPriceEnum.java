/*
 * Defines fixed gift price tiers whose id is the amount itself, from 10 to 1000. getType and valid
 * both compare the key with that amount, and the selector list pairs each amount with its label.
 */
package com.selrono.pp.dao.domain.enums;

import com.selrono.pp.dao.ISelector;
import com.selrono.pp.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

public enum GiftPriceEnum implements ISelector {
	G_10(10, "10元"), G_20(20, "20元"), G_50(50, "50元"), G_100(100, "100元"), G_200(200, "200元"), G_300(300, "300元"), 
	G_500(500, "500元"), G_1000(1000, "1000元");
	public int id;
	public String desc;

	private GiftPriceEnum(int id, String desc) {
		this.id = id;
		this.desc = desc;
	}

	/**
	 * Only exact tier amounts match, so 15 or 0 returns null rather than the nearest tier.
	 */
	public static GiftPriceEnum getType(int key) {
		for (GiftPriceEnum ge : values()) {
			if (key == ge.id) {
				return ge;
			}
		}
		return null;
	}
	
	/**
	 * Returns true exactly when getType would return a non-null constant.
	 */
	public static boolean valid(int key) {
		boolean flag = false;
		for (GiftPriceEnum type : values()) {
			if (key == type.id) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> selectors = new ArrayList<SelectorDo>();
		for (GiftPriceEnum area : GiftPriceEnum.values()) {
			selectors.add(new SelectorDo(area.id, area.desc));
		}
		return selectors;
	}

}
