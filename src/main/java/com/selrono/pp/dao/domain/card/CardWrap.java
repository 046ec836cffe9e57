/*
 * Serializable snapshot of the current round: the time left in the current phase, the list of card
 * groups, the dealer's total banker stake, the dealer's int id and two long times, all reached
 * through plain getters and setters.
 */
package com.selrono.pp.dao.domain.card;

import java.io.Serializable;
import java.util.List;

/**
 * 当前信息 
 * 
 * 
 */
public class CardWrap implements Serializable{
	private static final long serialVersionUID = 1L;

	/** 各阶段剩余时间 */
	long lessTime;
	/** 牌组列表 */
	List<CardGroupDo> cardGroups;
	 /** 庄家的总上庄金额 */
	long bet;
	 /** 庄家 */
	int dealer;
	/** 时间 */
	long ctime;
	/** 时间 */
	long dtime;
	
	public long getLessTime() {
		return lessTime;
	}
	public void setLessTime(long lessTime) {
		this.lessTime = lessTime;
	}
	/**
	 * Returns the stored list reference itself, so changes made through it change this object; it
	 * is null until set.
	 */
	public List<CardGroupDo> getCardGroups() {
		return cardGroups;
	}
	/**
	 * Keeps the caller's list as given, so later changes the caller makes to that list show up
	 * here.
	 */
	public void setCardGroups(List<CardGroupDo> cardGroups) {
		this.cardGroups = cardGroups;
	}

	public int getDealer() {
		return dealer;
	}
	public void setDealer(int dealer) {
		this.dealer = dealer;
	}
	public long getBet() {
		return bet;
	}
	public void setBet(long bet) {
		this.bet = bet;
	}
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
	public long getDtime() {
		return dtime;
	}
	public void setDtime(long dtime) {
		this.dtime = dtime;
	}
}
