/*
 * Plain bean, not Serializable, bundling fees in two currencies, a level requirement, a list of
 * FamilyLevelDo and a timestamp.
 */
package com.selrono.pp.dao.domain.family;

import java.util.List;

/**
 * What founding a family costs (/family/feeinfo): gold or silver fee, the personal level
 * required, the family levels, whether the user already has a family, and utime, the time of
 * the level table.
 */
public class FamilyFeeInfo {

	/** 是否已有家族 */
	boolean family;
	/**
	 * Both fees are stored; nothing here says which one applies when both are non-zero.
	 */
	long gold;
	long silver;
	/** 需要的个人等级 */
	int level;
	/** 家族等级表 */
	List<FamilyLevelDo> flevels;
	long utime;

	/**
	 * Reads false when unset.
	 */
	public boolean isFamily() {
		return family;
	}

	public void setFamily(boolean family) {
		this.family = family;
	}

	public long getGold() {
		return gold;
	}

	public void setGold(long gold) {
		this.gold = gold;
	}

	public long getSilver() {
		return silver;
	}

	public void setSilver(long silver) {
		this.silver = silver;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Returns the stored list itself, or null if it was never set.
	 */
	public List<FamilyLevelDo> getFlevels() {
		return flevels;
	}

	public void setFlevels(List<FamilyLevelDo> flevels) {
		this.flevels = flevels;
	}

	public long getUtime() {
		return utime;
	}

	public void setUtime(long utime) {
		this.utime = utime;
	}
}
