/*
 * Serializable bean for one seat of a card round, keyed by id and roundId. It only stores values:
 * the cards as a list of ints, and the result and state as bytes. It does no dealing or scoring
 * itself.
 */
package com.selrono.pp.dao.domain.card;

import java.io.Serializable;
import java.util.List;

/**
 * One seat (card group) of a bullfight round: who sits there (uid, nick, face, sex), the five
 * cards in data (CardEnum ids), the niu result in blue (CardBlueEnum), the stake (bet, raiseBet),
 * what it earned, whether it is the dealer, and its state (CardState).
 */
public class CardGroupDo implements Serializable {

	private static final long serialVersionUID = 1L;

	int id;
	/** 局编号 */
	int roundId;
	int uid;
	String nick;
	String face;
	int sex;
	/** 牌 */
	List<Integer> data;
	/** 牛几(CardBlueEnum) */
	byte blue;
	/** 下注 */
	long bet;
	/** 加注 */
	long raiseBet;
	/** 输赢 */
	long earn;
	/** 是否庄家 */
	int dealer;
	/** 状态(CardState) */
	byte state;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getRoundId() {
		return roundId;
	}

	public void setRoundId(int roundId) {
		this.roundId = roundId;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * Returns the stored list reference, so changes made through it alter this seat's cards
	 * directly.
	 */
	public List<Integer> getData() {
		return data;
	}

	/**
	 * Keeps the caller's list without copying it, so later edits to that list show up here.
	 */
	public void setData(List<Integer> data) {
		this.data = data;
	}

	/**
	 * A byte holds -128 to 127, so any code stored here must fit that range.
	 */
	public byte getBlue() {
		return blue;
	}

	public void setBlue(byte blue) {
		this.blue = blue;
	}

	public long getBet() {
		return bet;
	}

	public void setBet(long bet) {
		this.bet = bet;
	}

	/**
	 * Bet and raiseBet are kept apart and are never summed here.
	 */
	public long getRaiseBet() {
		return raiseBet;
	}

	public void setRaiseBet(long raiseBet) {
		this.raiseBet = raiseBet;
	}

	/**
	 * A long can go below zero, so this field can hold a loss as well as a gain.
	 */
	public long getEarn() {
		return earn;
	}

	public void setEarn(long earn) {
		this.earn = earn;
	}

	/**
	 * Stored as an int, so any value is kept as given; nothing limits it to 0 or 1.
	 */
	public int getDealer() {
		return dealer;
	}

	public void setDealer(int dealer) {
		this.dealer = dealer;
	}

	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}
}
