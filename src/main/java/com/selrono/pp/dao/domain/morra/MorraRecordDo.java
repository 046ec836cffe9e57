/*
 * Serializable record of one finished morra, with primitive fields that read 0 when the sender
 * left them out.
 */
package com.selrono.pp.dao.domain.morra;

import java.io.Serializable;

/**
 * One played morra: fuid challenged with ftype and was answered with ttype, rst is the
 * MorraRuleEnum result for fuid, and gold or silver the stake.
 */
public class MorraRecordDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * fuid is the challenger; the answering side has no uid here, only its hand in ttype.
	 */
	int fuid;
	int ftype;
	int ttype;
	/** 结果 */
	int rst;
	/**
	 * The stake is kept in two separate fields, gold and silver, and the record has no currency
	 * flag of its own.
	 */
	long gold;
	long silver;
	long ctime;

	public int getFuid() {
		return fuid;
	}

	public void setFuid(int fuid) {
		this.fuid = fuid;
	}

	public int getFtype() {
		return ftype;
	}

	public void setFtype(int ftype) {
		this.ftype = ftype;
	}

	public int getTtype() {
		return ttype;
	}

	public void setTtype(int ttype) {
		this.ttype = ttype;
	}

	public int getRst() {
		return rst;
	}

	public void setRst(int rst) {
		this.rst = rst;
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

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
