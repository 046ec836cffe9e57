/*
 * Holds the OrmDb handle for the app database and creates its tables. The daos extend this class
 * and use db for all their reads and writes.
 */
package com.selrono.pp.dao;

import android.content.Context;

import com.selrono.pp.dao.domain.TxLocationDo;
import com.selrono.pp.dao.domain.chat.ChatAnonymousDo;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.group.GroupChatDo;
import com.selrono.pp.dao.domain.group.GroupDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.dao.domain.user.UserPhotoDo;
import com.selrono.pp.dao.orm.OrmDb;

/**
 * Base of the daos: every dao works on the one app database through db.
 */
public class BaseDao {

	/**
	 * Every dao opens its db under this name, so changing it moves all of them to another file at
	 * once.
	 */
	public static final String DB_NAME = "pp.db";

	protected OrmDb db;

	public BaseDao(Context context) {
		db = OrmDb.getInstance(context, DB_NAME);
	}

	/**
	 * 建表: creates every table the daos read or write, if it does not exist yet.
	 */
	public void init() {
		// The daos query these tables directly, so init has to run before the first query on a
		// fresh database.
		db.createTable(UserDo.class);
		db.createTable(UserPhotoDo.class);
		db.createTable(ChatDo.class);
		db.createTable(ChatAnonymousDo.class);
		db.createTable(GroupChatDo.class);
		db.createTable(GroupDo.class);
		db.createTable(TxLocationDo.class);
	}

}
