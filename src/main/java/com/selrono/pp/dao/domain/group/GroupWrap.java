/*
 * Serializable view of one group: the group record, a membership record held as me, the owner's
 * user record and a list of member wrappers. The setter and getter store and return the list
 * itself without copying it, so callers share it.
 */
package com.selrono.pp.dao.domain.group;

import com.selrono.pp.dao.domain.user.UserDo;

import java.io.Serializable;
import java.util.List;

public class GroupWrap implements Serializable {

	private static final long serialVersionUID = 1L;
	GroupDo group;
	GroupfuserDo me;
	UserDo owner;
	List<GroupUserWrap> members;
	
	public GroupDo getGroup() {
		return group;
	}
	public void setGroup(GroupDo group) {
		this.group = group;
	}
	
	public UserDo getOwner() {
		return owner;
	}
	public void setOwner(UserDo owner) {
		this.owner = owner;
	}
	public GroupfuserDo getMe() {
		return me;
	}
	public void setMe(GroupfuserDo me) {
		this.me = me;
	}
	public List<GroupUserWrap> getMembers() {
		return members;
	}
	public void setMembers(List<GroupUserWrap> members) {
		this.members = members;
	}
	
	
}
