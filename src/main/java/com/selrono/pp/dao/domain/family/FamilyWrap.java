/*
 * Serializable view of one family: its FamilyDo record, the owner's UserDo, the me membership
 * record, a list of FamilyUserWrap members, and position, persons and weekExp numbers. Every field
 * starts as null or zero and is filled only through setters, so readers must check the references
 * for null.
 */
package com.selrono.pp.dao.domain.family;

import com.selrono.pp.dao.domain.user.UserDo;

import java.io.Serializable;
import java.util.List;

public class FamilyWrap implements Serializable{
	private static final long serialVersionUID = 1L;

	FamilyDo family;
	UserDo owner;//族长
	FamilyfuserDo me;
	List<FamilyUserWrap> members;
	int position;
	/**
	 * Separate from FamilyDo.persons; nothing here copies one into the other or keeps them equal.
	 */
	int persons;
	long weekExp;

	public FamilyDo getFamily() {
		return family;
	}
	public void setFamily(FamilyDo family) {
		this.family = family;
	}
	public UserDo getOwner() {
		return owner;
	}
	public void setOwner(UserDo owner) {
		this.owner = owner;
	}
	public FamilyfuserDo getMe() {
		return me;
	}
	public void setMe(FamilyfuserDo me) {
		this.me = me;
	}
	public List<FamilyUserWrap> getMembers() {
		return members;
	}
	public void setMembers(List<FamilyUserWrap> members) {
		this.members = members;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public int getPersons() {
		return persons;
	}
	public void setPersons(int persons) {
		this.persons = persons;
	}
	public long getWeekExp() {
		return weekExp;
	}
	public void setWeekExp(long weekExp) {
		this.weekExp = weekExp;
	}
	
}
