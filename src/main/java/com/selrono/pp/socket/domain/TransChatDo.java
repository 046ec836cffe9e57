/*
 * Serializable holder pairing a ChatDo with a UserDo; both package-private fields start as null
 * and are read and written through plain getters and setters.
 */
package com.selrono.pp.socket.domain;

import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.user.UserDo;

import java.io.Serializable;

public class TransChatDo implements Serializable {
	private static final long serialVersionUID = 1L;

	ChatDo chat;

	UserDo user;

	public ChatDo getChat() {
		return chat;
	}

	public void setChat(ChatDo chat) {
		this.chat = chat;
	}

	public UserDo getUser() {
		return user;
	}

	public void setUser(UserDo user) {
		this.user = user;
	}
}
