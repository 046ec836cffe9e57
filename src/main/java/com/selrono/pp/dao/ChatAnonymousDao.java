/*
 * Stores anonymous private messages in their own table and answers the anonymous chat screens'
 * queries: a conversation's messages in time order, updates and deletes by _id, marking a
 * partner's messages read, and unread counts. getChatFos condenses the table into one ChatFo per
 * partner with its newest message and unread count, and ChatDao.getChatFos folds that into a
 * single summary row. Callers use getInstance for a shared instance, though ChatDao builds its
 * own.
 */
package com.selrono.pp.dao;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.selrono.pp.dao.domain.chat.ChatAnonymousDo;
import com.selrono.pp.dao.domain.chat.ChatFo;
import com.selrono.pp.dao.orm.table.TableInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 匿名私信, kept apart from the normal private chats; uid is the logged-in user, fuid the other
 * side.
 */
public class ChatAnonymousDao extends BaseDao {

	/**
	 * Not synchronized; the first Activity passed in becomes the context for every later caller.
	 */
	public static ChatAnonymousDao getInstance(Activity activity) {
		if (chatAnonymousDao == null) {
			chatAnonymousDao = new ChatAnonymousDao(activity);
		}
		return chatAnonymousDao;
	}

	public ChatAnonymousDao(Context context) {
		super(context);
	}

	public long addChat(ChatAnonymousDo chat) {
		return db.insert(chat);
	}

	/**
	 * The whole anonymous conversation with fuid, oldest first; an empty list when there is none.
	 */
	public List<ChatAnonymousDo> getAllChats(Integer uid, Integer fuid) {
		// Ordered by ctime ascending. A null result from findForList becomes an empty list, so
		// callers can iterate directly.
		List<ChatAnonymousDo> list = db.findForList(ChatAnonymousDo.class, "uid=? AND fuid=?",
				new String[] { uid.toString(), fuid.toString() }, "ctime");
		return list == null ? new ArrayList<ChatAnonymousDo>() : list;
	}

	public void removeChat(Long id) {
		db.delete(ChatAnonymousDo.class, "_id=?", new String[] { id.toString() });
	}

	public ChatAnonymousDo getChatByCtime(Long ctime) {
		// Matches on ctime alone, across all uids and fuids.
		return db.findForObject(ChatAnonymousDo.class, "ctime=?", new String[] { ctime.toString() });
	}

	public void updateChatState(Long id, ChatAnonymousDo chat) {
		db.update(chat, "_id=?", new String[] { id.toString() });
	}

	public void clear() {
		// A null selection removes every row of the table.
		db.delete(ChatAnonymousDo.class, null, new String[0]);
	}

	/**
	 * 设置消息已读
	 */
	public void readLocalChat(Integer fuid) {
		ChatAnonymousDo chat = new ChatAnonymousDo();
		chat.setRead(true);
		// Only the read flag is set on the template row, so only that column changes.
		db.update(chat, " fuid=? AND read='false'", new String[] { fuid.toString() });
	}

	/**
	 * 获取全部未读信息数量
	 */
	public int getUnreadMessages() {
		int countNews = 0;
		Cursor cursor = null;
		try {
			// Counts every unread row in the table, whatever its uid. A failed query is swallowed
			// and leaves 0.
			cursor = db.getOriginDb().rawQuery(
					"SELECT COUNT(*) FROM " + TableInfo.get(ChatAnonymousDo.class).getTableName() + " WHERE read='false'",
					new String[] {});
			if (cursor.moveToNext()) {
				countNews = cursor.getInt(0);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return countNews;
	}

	/**
	 * 获取最近消息: one entry per anonymous conversation of uid (its newest message and unread
	 * count), newest first; null when there is none.
	 */
	public List<ChatFo> getChatFos(Integer uid) {
		String table = TableInfo.get(ChatAnonymousDo.class).getTableName();
		// The subquery finds each partner's newest ctime for uid. The outer query then keeps uid's
		// rows whose ctime equals any of those values, so an older row of one partner can match
		// another partner's newest time; the map below weeds those out.
		List<ChatAnonymousDo> chatListTemp = db.findForList(ChatAnonymousDo.class,
				"uid=? AND ctime IN (SELECT MAX(ctime) FROM " + table + " WHERE uid=? GROUP BY fuid) ORDER BY ctime DESC",
				new String[] { uid.toString(), uid.toString() });
		if (chatListTemp == null) {
			return null;
		}

		// The first row per fuid in descending order is that conversation's newest.
		Map<Integer, ChatAnonymousDo> chatMap = new LinkedHashMap<Integer, ChatAnonymousDo>();
		for (ChatAnonymousDo chatTemp : chatListTemp) {
			if (!chatMap.containsKey(chatTemp.getFuid())) {
				chatMap.put(chatTemp.getFuid(), chatTemp);
			}
		}

		Map<Integer, Integer> unreadCount = new HashMap<Integer, Integer>();
		Cursor cursor = null;
		try {
			// 统计每个会话的未读数
			cursor = db.getOriginDb().rawQuery(
					"SELECT fuid, COUNT(*) FROM " + table + " WHERE uid=? AND read='false' GROUP BY fuid",
					new String[] { uid.toString() });
			while (cursor.moveToNext()) {
				unreadCount.put(cursor.getInt(0), cursor.getInt(1));
			}
		} catch (Exception e) {
			// If the unread counts cannot be read, no list is returned at all, rather than one
			// with wrong badges.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		List<ChatFo> chatFos = new ArrayList<ChatFo>();
		for (ChatAnonymousDo chat : chatMap.values()) {
			ChatFo chatFo = new ChatFo();
			chatFo.setContent(chat.getContent());
			chatFo.setCtime(chat.getCtime());
			chatFo.setMid(chat.get_id().longValue());
			chatFo.setUid(chat.getUid());
			chatFo.setFuid(chat.getFuid());
			chatFo.setType(chat.getType());
			// Partners with no unread rows are absent from the map and get 0; for example, 3
			// unread rows from fuid 7 give news 3.
			chatFo.setNews(unreadCount.get(chat.getFuid()) == null ? 0 : unreadCount.get(chat.getFuid()));
			chatFo.setFsex(chat.getFsex());
			chatFo.setSfz(false);
			chatFos.add(chatFo);
		}
		return chatFos;
	}

	/**
	 * Shared instance, created by the first getInstance call and kept for the life of the process.
	 */
	private static ChatAnonymousDao chatAnonymousDao = null;

}
