/*
 * Serializable snapshot of one player's bet in a round: the time left in the current phase, the
 * round number, the player's card group, the bet amount, a byte state and two long times, all
 * exposed through plain getters and setters.
 */
package com.selrono.pp.dao.domain.card;

import java.io.Serializable;

/**
 * 单条玩家投注信息 
 * 
 * 
 */
public class CardRecordWrap implements Serializable{
	private static final long serialVersionUID = 1L;

	/** 各阶段剩余时间 */
	long lessTime;
	 /** 序列号,当前第几局 */
	int number;
	 /** 玩家的牌组 */
	CardGroupDo cardGroup;
	 /** 下注金额 */
	long bet;
	 /** 状态 */
	byte state;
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
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	/**
	 * No constructor fills the card group, so it is null until setCardGroup is called.
	 */
	public CardGroupDo getCardGroup() {
		return cardGroup;
	}
	public void setCardGroup(CardGroupDo cardGroup) {
		this.cardGroup = cardGroup;
	}
	public long getBet() {
		return bet;
	}
	public void setBet(long bet) {
		this.bet = bet;
	}
	/**
	 * State is a raw byte that this class never checks against any set of codes.
	 */
	public byte getState() {
		return state;
	}
	public void setState(byte state) {
		this.state = state;
	}
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
	/**
	 * ctime and dtime carry the same description and are plain longs, with no unit or order
	 * between them enforced here.
	 */
	public long getDtime() {
		return dtime;
	}
	public void setDtime(long dtime) {
		this.dtime = dtime;
	}
}
