/*
 * Serializable holder that bundles a GroupDo, a GroupChatDo and a UserDo behind plain getters and
 * setters. Nothing links the three fields, so callers must set each one, and any field left unset
 * stays null.
 */
package com.selrono.pp.socket.domain;

import com.selrono.pp.dao.domain.group.GroupChatDo;
import com.selrono.pp.dao.domain.group.GroupDo;
import com.selrono.pp.dao.domain.user.UserDo;

import java.io.Serializable;

public class TransGroupSo implements Serializable {
	private static final long serialVersionUID = 1L;

	GroupDo group;

	GroupChatDo groupChat;

	UserDo user;

	public GroupDo getGroup() {
		return group;
	}

	public void setGroup(GroupDo group) {
		this.group = group;
	}

	public GroupChatDo getGroupChat() {
		return groupChat;
	}

	public void setGroupChat(GroupChatDo groupChat) {
		this.groupChat = groupChat;
	}

	public UserDo getUser() {
		return user;
	}

	public void setUser(UserDo user) {
		this.user = user;
	}

}
