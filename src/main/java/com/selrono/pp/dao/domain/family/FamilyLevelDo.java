/*
 * Plain holder for one family level row. FamilyNumber.getFamilyLevels fills one per level, with
 * startExp inclusive, endExp exclusive, and the member number.
 */
package com.selrono.pp.dao.domain.family;

public class FamilyLevelDo {
	int level;
	long startExp;
	long endExp;
	int number;
	
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public long getStartExp() {
		return startExp;
	}
	public void setStartExp(long startExp) {
		this.startExp = startExp;
	}
	public long getEndExp() {
		return endExp;
	}
	public void setEndExp(long endExp) {
		this.endExp = endExp;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}

}
