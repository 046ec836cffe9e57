/*
 * Serializable set of int bounds: a maximum count plus maximum and minimum gold and silver
 * amounts. Setters store values without checking that a minimum stays below its maximum.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

public class RedScope implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * maxNums defaults to 0, like every field here, until it is set.
	 */
	int maxNums;
	int MaxGold;
	int MinGold;
	int MaxSilver;
	int MinSilver;
	public int getMaxNums() {
		return maxNums;
	}
	public void setMaxNums(int maxNums) {
		this.maxNums = maxNums;
	}
	public int getMaxGold() {
		return MaxGold;
	}
	public void setMaxGold(int maxGold) {
		MaxGold = maxGold;
	}
	public int getMinGold() {
		return MinGold;
	}
	public void setMinGold(int minGold) {
		MinGold = minGold;
	}
	public int getMaxSilver() {
		return MaxSilver;
	}
	public void setMaxSilver(int maxSilver) {
		MaxSilver = maxSilver;
	}
	public int getMinSilver() {
		return MinSilver;
	}
	public void setMinSilver(int minSilver) {
		MinSilver = minSilver;
	}
}
