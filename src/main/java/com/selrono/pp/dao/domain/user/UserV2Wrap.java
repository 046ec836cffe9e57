/*
 * Serializable aggregate that groups one user's data: the UserDo, balance, game info, a second
 * UserDo named protector, lists of feeds, photos, medals and gift users, family info, and the
 * relation record. Every accessor simply stores or returns the reference it was given, with no
 * copying or null handling. hasLink and relation are set separately, and nothing here ties the
 * flag to whether relation is null. Java serialization of an instance fails if any non-null
 * field's object is not itself serializable.
 */
package com.selrono.pp.dao.domain.user;

import com.selrono.pp.dao.domain.GameInfoWrap;
import com.selrono.pp.dao.domain.MessageWrap;
import com.selrono.pp.dao.domain.family.FamilyWrap;
import com.selrono.pp.dao.domain.gift.GifuserDo;

import java.io.Serializable;
import java.util.List;

public class UserV2Wrap implements Serializable{
	private static final long serialVersionUID = 1L;
	UserDo user;
	UserBalanceDo balance;
	GameInfoWrap ginfo;
	UserDo protector;
	List<MessageWrap> feeds;
	List<UserPhotoDo> photos;
	List<UserMedalDo> medals;
	List<GifuserDo> gifusers;
	FamilyWrap familyInfo;
	/**
	 * Defaults to false until setHasLink is called, independent of the relation field below.
	 */
	boolean hasLink;
	RelationLinkDo relation;
	public FamilyWrap getFamilyInfo() {
		return familyInfo;
	}
	public void setFamilyInfo(FamilyWrap familyInfo) {
		this.familyInfo = familyInfo;
	}
	public UserBalanceDo getBalance() {
		return balance;
	}
	public void setBalance(UserBalanceDo balance) {
		this.balance = balance;
	}
	public boolean isHasLink() {
		return hasLink;
	}
	public void setHasLink(boolean hasLink) {
		this.hasLink = hasLink;
	}
	/**
	 * Returns null until setUser has been called, since no field is initialised here.
	 */
	public UserDo getUser() {
		return user;
	}
	public void setUser(UserDo user) {
		this.user = user;
	}
	public UserDo getProtector() {
		return protector;
	}
	public void setProtector(UserDo protector) {
		this.protector = protector;
	}
	public List<UserPhotoDo> getPhotos() {
		return photos;
	}
	public void setPhotos(List<UserPhotoDo> photos) {
		this.photos = photos;
	}
	public List<MessageWrap> getFeeds() {
		return feeds;
	}
	public void setFeeds(List<MessageWrap> feeds) {
		this.feeds = feeds;
	}
	public List<GifuserDo> getGifusers() {
		return gifusers;
	}
	public void setGifusers(List<GifuserDo> gifusers) {
		this.gifusers = gifusers;
	}
	public List<UserMedalDo> getMedals() {
		return medals;
	}
	public void setMedals(List<UserMedalDo> medals) {
		this.medals = medals;
	}
	public GameInfoWrap getGinfo() {
		return ginfo;
	}
	public void setGinfo(GameInfoWrap ginfo) {
		this.ginfo = ginfo;
	}
	public RelationLinkDo getRelation() {
		return relation;
	}
	public void setRelation(RelationLinkDo relation) {
		this.relation = relation;
	}
}
