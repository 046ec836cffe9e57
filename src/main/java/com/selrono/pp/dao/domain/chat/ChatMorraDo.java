/*
 * Serializable body of one challenge message. It stores ids, hands, stakes and a flag, and leaves
 * all game logic to its callers.
 */
package com.selrono.pp.dao.domain.chat;

import com.selrono.pp.dao.domain.morra.MorraCount;
import java.io.Serializable;

/**
 * Body of a morra challenge (type 8): mid is the morra id, type the hand of the challenger
 * (0 when sent), tempType the hand picked locally before answering, gold or silver the stake,
 * count the opponent's hand statistics and hasChallenge whether it was already answered.
 */
public class ChatMorraDo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 猜拳编号 */
	int mid;
	/** 出拳(MorraEnum) */
	int type;
	/** 本地预选的出拳 */
	int tempType;
	/**
	 * Gold and silver are separate fields; nothing here requires that only one of them is
	 * non-zero.
	 */
	long gold;
	long silver;
	/** 出拳统计 */
	MorraCount count;
	/** 是否已应战 */
	boolean hasChallenge;
	/** 气泡编号 */
	int bubble;

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * The local pick is kept apart from type, so it can change without touching the hand that was
	 * sent.
	 */
	public int getTempType() {
		return tempType;
	}

	public void setTempType(int tempType) {
		this.tempType = tempType;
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

	/**
	 * Returns the nested object itself, or null when the body has no statistics.
	 */
	public MorraCount getCount() {
		return count;
	}

	public void setCount(MorraCount count) {
		this.count = count;
	}

	public boolean isHasChallenge() {
		return hasChallenge;
	}

	/**
	 * Plain setter; it does not check whether the challenge was already answered.
	 */
	public void setHasChallenge(boolean hasChallenge) {
		this.hasChallenge = hasChallenge;
	}

	public int getBubble() {
		return bubble;
	}

	public void setBubble(int bubble) {
		this.bubble = bubble;
	}
}
