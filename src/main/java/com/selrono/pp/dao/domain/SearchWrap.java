/*
 * Serializable search result carrying at most one matched user and group plus lists of recommended
 * users and groups; every field stays null until its setter runs, so readers must handle null for
 * whichever part a search did not fill.
 */
package com.selrono.pp.dao.domain;

import com.selrono.pp.dao.domain.group.GroupDo;
import com.selrono.pp.dao.domain.user.UserDo;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索返回结果
 */
public class SearchWrap implements  Serializable{

	private static final long serialVersionUID = 1L;
	
	UserDo user;
	GroupDo group;
	List<UserDo> recUsers;
	List<GroupDo> recGroups;
	
	public UserDo getUser() {
		return user;
	}
	public void setUser(UserDo user) {
		this.user = user;
	}
	public GroupDo getGroup() {
		return group;
	}
	public void setGroup(GroupDo group) {
		this.group = group;
	}
	public List<UserDo> getRecUsers() {
		return recUsers;
	}
	public void setRecUsers(List<UserDo> recUsers) {
		this.recUsers = recUsers;
	}
	public List<GroupDo> getRecGroups() {
		return recGroups;
	}
	public void setRecGroups(List<GroupDo> recGroups) {
		this.recGroups = recGroups;
	}
	
	
}
