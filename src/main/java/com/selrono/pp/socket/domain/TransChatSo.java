/*
 * Serializable holder pairing a ChatSo with a UserDo behind plain getters and setters; each field
 * stays null until its setter is called.
 */
package com.selrono.pp.socket.domain;

import com.selrono.pp.dao.domain.user.UserDo;

import java.io.Serializable;

public class TransChatSo implements Serializable {
	private static final long serialVersionUID = 1L;

	ChatSo chat;

	UserDo user;

	public ChatSo getChat() {
		return chat;
	}

	public void setChat(ChatSo chat) {
		this.chat = chat;
	}

	public UserDo getUser() {
		return user;
	}

	public void setUser(UserDo user) {
		this.user = user;
	}
}
