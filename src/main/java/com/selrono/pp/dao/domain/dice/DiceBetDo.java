/*
 * A Serializable holder for one bet: a byte btype, gold and silver amounts, an rid and nums. The
 * fields are package-private, so code in the same package can also bypass the setters, which check
 * nothing.
 */
package com.selrono.pp.dao.domain.dice;

import java.io.Serializable;

public class DiceBetDo implements Serializable {

	private static final long serialVersionUID = 1L;

	byte	btype;
	
	long	gold;
	
	long	silver;
	
	int		rid;
	
	int		nums;
	
	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public byte getBtype() {
		return btype;
	}

	public void setBtype(byte btype) {
		this.btype = btype;
	}

	public int getNums() {
		return nums;
	}

	public void setNums(int nums) {
		this.nums = nums;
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
	
	
}
