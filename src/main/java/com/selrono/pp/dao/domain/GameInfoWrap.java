/*
 * Plain mutable holder of six int counters, a long earn amount and a remark string. Unlike the
 * Serializable holders around it, it implements no interface, and setters store values without
 * checks.
 */
package com.selrono.pp.dao.domain;

public class GameInfoWrap {
	int suc;
	int fail;
	int peer;
	int total;
	/**
	 * earn is the only long counter here, so it can hold totals beyond the int range of the
	 * others.
	 */
	long earn;
	int msgs;
	int gifts;
	String remark;

	public int getSuc() {
		return suc;
	}

	public void setSuc(int suc) {
		this.suc = suc;
	}

	public int getFail() {
		return fail;
	}

	public void setFail(int fail) {
		this.fail = fail;
	}

	public int getPeer() {
		return peer;
	}

	public void setPeer(int peer) {
		this.peer = peer;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public long getEarn() {
		return earn;
	}

	public void setEarn(long earn) {
		this.earn = earn;
	}

	public int getMsgs() {
		return msgs;
	}

	public void setMsgs(int msgs) {
		this.msgs = msgs;
	}

	public int getGifts() {
		return gifts;
	}

	public void setGifts(int gifts) {
		this.gifts = gifts;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
