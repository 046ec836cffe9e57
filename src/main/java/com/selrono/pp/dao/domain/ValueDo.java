/*
 * Serializable profile counters: follow, group, fan and visit counts as int, charm, experience and
 * earnings as long, and a reward string, each behind an unchecked getter and setter.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

public class ValueDo  implements Serializable{
	private static final long serialVersionUID = 1L;
	
	int follows;//关注数量
	int groups;//圈子
	int followeds;//粉丝数量
	int access;// 到访数量
	/**
	 * These three are long, so totals beyond the int maximum of 2147483647 still fit, while the
	 * counts above are limited to the int range.
	 */
	long charm;//魅力值
	long exp;//经验值
	long earn;//赏金
	/**
	 * reward is null until setReward runs.
	 */
	String reward;

	
	
	
	
	public String getReward() {
		return reward;
	}
	public void setReward(String reward) {
		this.reward = reward;
	}
	public long getEarn() {
		return earn;
	}
	public void setEarn(long earn) {
		this.earn = earn;
	}
	public long getExp() {
		return exp;
	}
	public void setExp(long exp) {
		this.exp = exp;
	}
	public long getCharm() {
		return charm;
	}
	public void setCharm(long charm) {
		this.charm = charm;
	}
	public int getAccess() {
		return access;
	}
	public void setAccess(int access) {
		this.access = access;
	}
	public int getFollows() {
		return follows;
	}
	public void setFollows(int follows) {
		this.follows = follows;
	}
	public int getFolloweds() {
		return followeds;
	}
	public void setFolloweds(int followeds) {
		this.followeds = followeds;
	}
	public int getGroups() {
		return groups;
	}
	public void setGroups(int groups) {
		this.groups = groups;
	}


	
	
	
}
