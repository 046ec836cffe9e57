/*
 * Serializable aggregate of one user's data: UserDo, photos, balance, account, groups, feeds,
 * gifts, relation record, a ValueDo, a rank record and a long earn value. Each setter stores the
 * reference it receives, and each getter returns that same reference, so a caller who changes a
 * returned list changes the wrapper's contents. Reference fields start as null, earn as 0 and
 * hasLink as false until they are set. The fields are package-private, so same-package code can
 * bypass the accessors.
 */
package com.selrono.pp.dao.domain.user;

import com.selrono.pp.dao.domain.AccountDo;
import com.selrono.pp.dao.domain.MessageWrap;
import com.selrono.pp.dao.domain.ValueDo;
import com.selrono.pp.dao.domain.gift.GiftWrap;
import com.selrono.pp.dao.domain.group.GroupWrap;
import com.selrono.pp.dao.domain.morra.MorraRankDo;

import java.io.Serializable;
import java.util.List;

public class UserWrap implements Serializable{
	private static final long serialVersionUID = 1L;
	UserDo user;
	List<UserPhotoDo> photos;
	UserBalanceDo balance;
	AccountDo account;
	List<GroupWrap> groups;
	List<MessageWrap> feeds;
	List<GiftWrap> gifts;
	RelationLinkDo relation;
	/**
	 * Kept apart from relation; no code here derives one from the other.
	 */
	boolean hasLink;
	ValueDo value;
	/**
	 * A primitive long, so an unset wrapper reports 0 rather than null.
	 */
	long earn;
	MorraRankDo rank;
	public boolean isHasLink() {
		return hasLink;
	}
	public void setHasLink(boolean hasLink) {
		this.hasLink = hasLink;
	}
	public MorraRankDo getRank() {
		return rank;
	}
	public void setRank(MorraRankDo rank) {
		this.rank = rank;
	}
	public long getEarn() {
		return earn;
	}
	public void setEarn(long earn) {
		this.earn = earn;
	}
	public ValueDo getValue() {
		return value;
	}
	public void setValue(ValueDo value) {
		this.value = value;
	}
	public UserDo getUser() {
		return user;
	}
	public void setUser(UserDo user) {
		this.user = user;
	}
	public List<UserPhotoDo> getPhotos() {
		return photos;
	}
	public RelationLinkDo getRelation() {
		return relation;
	}
	public void setRelation(RelationLinkDo relation) {
		this.relation = relation;
	}
	/**
	 * Stores the caller's list itself, not a copy.
	 */
	public void setPhotos(List<UserPhotoDo> photos) {
		this.photos = photos;
	}
	public UserBalanceDo getBalance() {
		return balance;
	}
	public void setBalance(UserBalanceDo balance) {
		this.balance = balance;
	}
	public AccountDo getAccount() {
		return account;
	}
	public void setAccount(AccountDo account) {
		this.account = account;
	}
	public List<GroupWrap> getGroups() {
		return groups;
	}
	public void setGroups(List<GroupWrap> groups) {
		this.groups = groups;
	}
	public List<MessageWrap> getFeeds() {
		return feeds;
	}
	public void setFeeds(List<MessageWrap> feeds) {
		this.feeds = feeds;
	}
	public List<GiftWrap> getGifts() {
		return gifts;
	}
	public void setGifts(List<GiftWrap> gifts) {
		this.gifts = gifts;
	}
}
