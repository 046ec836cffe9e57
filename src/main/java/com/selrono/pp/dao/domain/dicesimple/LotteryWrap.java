/*
 * Holds one lottery view: bouns and restime values, the current round, past rounds, and BetPack
 * and StakeDo lists. Unlike the dice wraps, it does not implement Serializable, and its list
 * setters keep the caller's references.
 */
package com.selrono.pp.dao.domain.dicesimple;

import com.selrono.pp.dao.domain.dice.DiceRoundDo;

import java.util.List;

public class LotteryWrap {
	
	long bouns;
	
	long restime;
	
	DiceRoundDo round;
	
	List<DiceRoundDo> history;
	
	/**
	 * bps and stakes stay null until they are set, and nothing here replaces them with empty
	 * lists.
	 */
	List<BetPack> bps;
	
	List<StakeDo> stakes;

	public long getBouns() {
		return bouns;
	}

	public void setBouns(long bouns) {
		this.bouns = bouns;
	}
	
	public long getRestime() {
		return restime;
	}

	public void setRestime(long restime) {
		this.restime = restime;
	}

	public DiceRoundDo getRound() {
		return round;
	}

	public void setRound(DiceRoundDo round) {
		this.round = round;
	}

	public List<DiceRoundDo> getHistory() {
		return history;
	}

	public void setHistory(List<DiceRoundDo> history) {
		this.history = history;
	}

	public List<BetPack> getBps() {
		return bps;
	}

	public void setBps(List<BetPack> bps) {
		this.bps = bps;
	}

	public List<StakeDo> getStakes() {
		return stakes;
	}

	public void setStakes(List<StakeDo> stakes) {
		this.stakes = stakes;
	}
	
	
}
