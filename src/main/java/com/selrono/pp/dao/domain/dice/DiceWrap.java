/*
 * Gathers one dice game's state into a single Serializable value: a DiceDo, the current round,
 * past rounds, bets, a user and several counters. Each is exposed by a plain getter and setter
 * with no validation.
 */
package com.selrono.pp.dao.domain.dice;

import com.selrono.pp.dao.domain.user.UserDo;

import java.io.Serializable;
import java.util.List;

public class DiceWrap implements Serializable {

	private static final long serialVersionUID = 1L;

	DiceDo			dice;
	
	DiceRoundDo		nround;		//对战中那局

	/**
	 * The setters for rounds and bets store the given list references, not copies, so the caller
	 * and this object share the same lists.
	 */
	List<DiceRoundDo> rounds;	//历史记录
	
	List<BetWrap>	bets;
	
	/**
	 * resilver, nums and maxsilver are int while overs is long. All four stay 0 until they are
	 * set.
	 */
	int				resilver;

	UserDo			user;
	
	long			overs;
	
	int				nums;

	int				maxsilver;
	
	public DiceDo getDice() {
		return dice;
	}

	public void setDice(DiceDo dice) {
		this.dice = dice;
	}

	public DiceRoundDo getNround() {
		return nround;
	}

	public void setNround(DiceRoundDo nround) {
		this.nround = nround;
	}

	public long getOvers() {
		return overs;
	}

	public void setOvers(long overs) {
		this.overs = overs;
	}

	public List<DiceRoundDo> getRounds() {
		return rounds;
	}

	public void setRounds(List<DiceRoundDo> rounds) {
		this.rounds = rounds;
	}

	public List<BetWrap> getBets() {
		return bets;
	}

	public void setBets(List<BetWrap> bets) {
		this.bets = bets;
	}

	public int getResilver() {
		return resilver;
	}

	public void setResilver(int resilver) {
		this.resilver = resilver;
	}

	public UserDo getUser() {
		return user;
	}

	public void setUser(UserDo user) {
		this.user = user;
	}

	public int getMaxsilver() {
		return maxsilver;
	}

	public void setMaxsilver(int maxsilver) {
		this.maxsilver = maxsilver;
	}

	public int getNums() {
		return nums;
	}

	public void setNums(int nums) {
		this.nums = nums;
	}
	
	
}
