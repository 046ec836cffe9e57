/*
 * Radio message kinds, each with a level code, gold and silver amounts, and a label. getType looks
 * a kind up by level code. getSelectors exposes every kind as a selector option.
 */
package com.selrono.pp.dao.domain.enums;

import com.selrono.pp.dao.ISelector;
import com.selrono.pp.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 广播类型
 */
public enum RadioLevelEnum implements ISelector {
	/**
	 * Only STICK has a nonzero gold amount (100). The other three have gold 0 and a silver amount
	 * instead.
	 */
	NORMAL(0,0,200,"普通广播"),
	STICK(1,100,0,"置顶"),
	DECREE(2,0,888000,"超级"),
	CURTAIN(3, 0, 100000, "弹幕")
	;

	public int level;
	public long gold;
	public long silver;
	public String tip;

	RadioLevelEnum(int level, long gold, long silver, String tip){
		this.level = level;
		this.gold = gold;
		this.silver = silver;
		this.tip=tip;
	}

	/**
	 * Matches on level, which runs from 0 to 3. Any other key returns null.
	 */
	public static RadioLevelEnum getType(int key){
		for(RadioLevelEnum type: RadioLevelEnum.values())
			if(key==type.level) return type;
		return null;
	}

	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> selectors = new ArrayList<>();
		// Unlike the gateway and sex selectors, nothing is excluded here. All four kinds are
		// listed in level order.
		for (RadioLevelEnum type : RadioLevelEnum.values()) {
			selectors.add(new SelectorDo(type.level, type.tip));
		}
		return selectors;
	}
}
