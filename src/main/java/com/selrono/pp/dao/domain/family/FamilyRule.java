package com.selrono.pp.dao.domain.family;

public enum FamilyRule {
	LV1(1, 10, 7, 9),
	LV2(2, 15, 10, 12), 
	LV3(3, 20, 13, 15), 
	LV4(4, 20, 16, 21), 
	LV5(5, 20, 22, Integer.MAX_VALUE)
	;

	public int count;
	public int num;
	public int min;
	public int max;

	private FamilyRule(int count, int num, int min, int max) {
		this.count = count;
		this.num = num;
		this.min = min;
		this.max = max;
	}

	/**
	 * Finds the rule whose inclusive min to max range contains lv. The ranges are 7–9, 10–12,
	 * 13–15, 16–21 and 22 upward. Any lv below 7 returns null, and lv 14 gives LV3 with num 20.
	 */
	public static FamilyRule getType(int lv) {
		for (FamilyRule type : FamilyRule.values()) {
			if (lv >= type.min && lv <= type.max) {
				return type;
			}
		}
		return null;
	}
}
