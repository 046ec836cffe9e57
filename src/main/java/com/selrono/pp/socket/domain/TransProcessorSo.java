/*
 * Serializable holder for two long sync values, one for chats and one for group chats; both are
 * primitives, so they read 0 until their setters run.
 */
package com.selrono.pp.socket.domain;

import java.io.Serializable;

public class TransProcessorSo implements Serializable {
	private static final long serialVersionUID = 1L;

	private long chatSync;

	private long groupChatSync;

	public long getChatSync() {
		return chatSync;
	}

	public void setChatSync(long chatSync) {
		this.chatSync = chatSync;
	}

	public long getGroupChatSync() {
		return groupChatSync;
	}

	public void setGroupChatSync(long groupChatSync) {
		this.groupChatSync = groupChatSync;
	}
}
