/*
 * Radio tiers picked by a level falling in each constant's inclusive min..max range.
 */
package com.selrono.pp.dao.domain.enums;

public enum RadioEnum {
	LV1(50,3,0,15),
	LV2(55,4,16,30),
	LV3(60,5,31,45);

	public int count;
	public int num;
	public int min;
	public int max;

	RadioEnum(int count,int num,int min,int max){
		this.count = count;
		this.num = num;
		this.min=min;
		this.max=max;
	}
	/**
	 * The ranges are 0–15, 16–30 and 31–45. For example, 20 gives LV2, while -1 or 46 gives null.
	 */
	public static RadioEnum getType(int lv){
		for(RadioEnum type:RadioEnum.values())
			if(lv>=type.min && lv<=type.max) return type;
		return null;
	}
}
