/*
 * Subclass of ChatDo that adds no fields and only maps to a different table name.
 */
package com.selrono.pp.dao.domain.chat;

import com.selrono.pp.dao.orm.annotation.Table;

/**
 * One anonymous chat message, stored in the chatanonymous table with the same columns as ChatDo
 * (Protocol converts between the two).
 */
@Table("chatanonymous")
public class ChatAnonymousDo extends ChatDo {

	private static final long serialVersionUID = 1L;

	public ChatAnonymousDo() {
	}
}
