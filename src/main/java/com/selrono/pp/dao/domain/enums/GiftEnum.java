/*
 * Describes gifts, each with an id, a charm value, an image path and a name. Lookup goes by charm
 * value, while the selector list is keyed by id.
 */
package com.selrono.pp.dao.domain.enums;

import com.selrono.pp.dao.ISelector;
import com.selrono.pp.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

public enum GiftEnum implements ISelector {
	ROSE(1, 10, "http://cdn.example/res/img/picture/ap/small/png/64/150506/1430884919564.png", "玫瑰花"),
	FIREWORKS(2, 20, "http://cdn.example/res/img/picture/ap/small/png/0/150506/1430894932355.png", "烟花"),
	OKAMOTO(3, 30, "http://cdn.example/res/img/picture/ap/small/png/86/150506/1430895032979.png", "冈本0.03"),
	WASHBOARD(17, 50, "http://cdn.example/res/img/picture/ap/small/png/38/150506/1430896242062.png", "搓衣板");
	public int id;
	public String name;
	public String path;
	public long charm;

	/**
	 * The arguments come in the order id, charm, path, name, which differs from the field
	 * declaration order, so new constants must follow the constructor.
	 */
	private GiftEnum(int id, long charm, String path, String name) {
		this.id = id;
		this.name = name;
		this.path = path;
		this.charm = charm;
	}

	/**
	 * Matches on charm, not id: 10, 20, 30 and 50 map to the four gifts. Any other value returns
	 * null, including an id such as 17.
	 */
	public static GiftEnum getTypeBySill(long charm) {
		for (GiftEnum ge : GiftEnum.values()) {
			if (charm == ge.charm) {
				return ge;
			}
		}
		return null;
	}

	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> selectors = new ArrayList<SelectorDo>();
		for (GiftEnum gift : GiftEnum.values()) {
			selectors.add(new SelectorDo(gift.id, gift.name));
		}
		return selectors;
	}

}
