/*
 * Stores private messages per owner and serves the chat and message-list screens: full or paged
 * history of a conversation, unread messages and counts, updates, deletes and trimming. getChatFos
 * builds the message tab's rows. It takes each partner's newest message, adds unread counts from a
 * grouped query and nick, face and sfz from UserDao, then appends one summary row for all
 * anonymous chats from ChatAnonymousDao. Count queries go through count, which turns any failure
 * into 0.
 */
package com.selrono.pp.dao;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selrono.pp.F;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatFo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.dao.orm.table.TableInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 私信. Rows are kept per owner: uid is the logged-in user, fuid the other side of the
 * conversation.
 */
public class ChatDao extends BaseDao {

	/**
	 * Not synchronized; the first Activity passed in becomes the context for every later caller.
	 */
	public static ChatDao getInstance(Activity activity) {
		if (chatDao == null) {
			chatDao = new ChatDao(activity);
		}
		return chatDao;
	}

	public ChatDao(Context context) {
		super(context);
	}

	public long addChat(ChatDo chat) {
		return db.insert(chat);
	}

	/**
	 * The whole conversation, oldest first; an empty list when there is none.
	 */
	public List<ChatDo> getAllChats(Integer uid, Integer fuid) {
		List<ChatDo> list = db.findForList(ChatDo.class, "uid=? AND fuid=?",
				new String[] { uid.toString(), fuid.toString() }, "ctime");
		if (list == null) {
			list = new ArrayList<ChatDo>();
		}
		return list;
	}

	public List<ChatDo> getAllUnreadChatsByUid(Integer uid, Integer fuid) {
		// Unlike getAllChats, a null result from findForList is returned as is, so callers must
		// check for null.
		return db.findForList(ChatDo.class, "uid=? AND fuid=? AND read='false'",
				new String[] { uid.toString(), fuid.toString() }, "ctime");
	}

	/**
	 * The newest num messages of the conversation older than ctime, newest first; never null.
	 */
	public List<ChatDo> getChatsByCtime(Integer uid, Integer fuid, Long ctime, Integer num) {
		// Pages backwards. The ctime bound is exclusive, so passing the ctime of the oldest loaded
		// message with num 20 gives the 20 messages just before it, newest first.
		List<ChatDo> list = db.findForList(ChatDo.class, " uid=? AND fuid=? AND ctime<? ORDER BY ctime DESC limit ?",
				new String[] { uid.toString(), fuid.toString(), ctime.toString(), num.toString() });
		if (list == null) {
			list = new ArrayList<ChatDo>();
		}
		return list;
	}

	public void updateChatState(Long id, ChatDo chat) {
		db.update(chat, "_id=?", new String[] { id.toString() });
	}

	public void removeChat(Long id) {
		db.delete(ChatDo.class, "_id=?", new String[] { id.toString() });
	}

	public void removeChats(Integer uid, Integer fuid) {
		db.delete(ChatDo.class, "uid=? AND fuid=?", new String[] { uid.toString(), fuid.toString() });
	}

	/**
	 * Deletes the conversation except its newest num messages.
	 */
	public void removeChats(Integer uid, Integer fuid, Integer num) {
		String table = TableInfo.get(ChatDo.class).getTableName();
		// The subquery picks the _ids of the newest num messages, and everything else is deleted.
		// With 80 messages and num 50 the 30 oldest go; num 0 selects nothing and so deletes the
		// whole conversation.
		db.delete(ChatDo.class, "uid=? AND fuid=? AND _id NOT IN (SELECT _id FROM " + table
				+ " WHERE uid=? AND fuid=? ORDER BY ctime DESC LIMIT ?)", new String[] { uid.toString(),
				fuid.toString(), uid.toString(), fuid.toString(), num.toString() });
	}

	/**
	 * 设置消息已读
	 */
	public void readLocalChat(Integer fuid) {
		ChatDo chat = new ChatDo();
		chat.setRead(true);
		// Only the read flag is set on the template row, so only that column changes.
		db.update(chat, " fuid=? AND read='false'", new String[] { fuid.toString() });
	}

	/**
	 * 根据fuid获取未读信息数量
	 */
	public int getUnreadMessagesByUid(Integer fuid) {
		// Filters by fuid only, so unread rows from that partner under any uid are counted.
		return count("SELECT COUNT(*) FROM " + TableInfo.get(ChatDo.class).getTableName()
				+ " WHERE fuid=? AND read='false'", new String[] { fuid.toString() });
	}

	/**
	 * 获取全部未读信息数量
	 */
	public int getUnreadMessages() {
		return count("SELECT COUNT(*) FROM " + TableInfo.get(ChatDo.class).getTableName() + " WHERE read='false'",
				new String[] {});
	}

	/**
	 * Reads the first column of the first row. An empty result or any exception, which is
	 * swallowed, yields 0, and the cursor is always closed.
	 */
	private int count(String sql, String[] args) {
		int countNews = 0;
		SQLiteDatabase countDB = db.getOriginDb();
		Cursor cursor = null;
		try {
			cursor = countDB.rawQuery(sql, args);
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
	 * 获取最近消息: one entry per conversation of uid (its newest message and unread count), newest
	 * first, then one entry with fuid -1 standing for all anonymous conversations if there are
	 * any. Returns null when there is nothing to show.
	 */
	public List<ChatFo> getChatFos(Integer uid) {
		String table = TableInfo.get(ChatDo.class).getTableName();
		// This is the same newest-per-partner query as in ChatAnonymousDao. The outer match is on
		// ctime values only, hence the dedupe below.
		List<ChatDo> chatListTemp = db.findForList(ChatDo.class, "uid=? AND ctime IN (SELECT MAX(ctime) FROM "
				+ table + " WHERE uid=? GROUP BY fuid) ORDER BY ctime DESC",
				new String[] { uid.toString(), uid.toString() });

		List<ChatFo> chatFos = new ArrayList<ChatFo>();
		if (chatListTemp != null) {
			// A row of another conversation may share a newest ctime; the first row per fuid in
			// descending order is that conversation's newest.
			Map<Integer, ChatDo> chatMap = new LinkedHashMap<Integer, ChatDo>();
			for (ChatDo chatTemp : chatListTemp) {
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
				// A failed unread count aborts with null, which also drops the anonymous summary
				// row.
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			// One UserDao serves every lookup in the loop.
			UserDao userDao = new UserDao(F.APPLICATION);
			for (ChatDo chat : chatMap.values()) {
				ChatFo chatFo = new ChatFo();
				chatFo.setContent(chat.getContent());
				chatFo.setCtime(chat.getCtime());
				chatFo.setMid(chat.get_id().longValue());
				chatFo.setUid(chat.getUid());
				chatFo.setFuid(chat.getFuid());
				chatFo.setType(chat.getType());
				chatFo.setNews(unreadCount.get(chat.getFuid()) == null ? 0 : unreadCount.get(chat.getFuid()));
				chatFo.setFsex(chat.getFsex());
				chatFo.setSfz(false);
				// The other side's nick and face come from the local user table when it is there.
				UserDo user = userDao.getUser(chat.getFuid());
				if (user != null) {
					chatFo.setFnick(user.getNick());
					chatFo.setFface(user.getFace());
					// Rows for users missing from the local table keep sfz false and leave nick
					// and face unset.
					chatFo.setSfz(user.isSfz());
				}
				chatFos.add(chatFo);
			}
		}

		// 匿名私信: one row, fuid -1, opens the anonymous conversation list.
		List<ChatFo> anonyFos = new ChatAnonymousDao(F.APPLICATION).getChatFos(uid);
		if (anonyFos != null && anonyFos.size() > 0) {
			// ChatAnonymousDao returns conversations newest first, so the first entry supplies the
			// summary's content, time, type and sex.
			ChatFo newest = anonyFos.get(0);
			int news = 0;
			// The summary badge is the sum of all anonymous unread counts; for example, 2 and 3
			// give 5.
			for (ChatFo fo : anonyFos) {
				news += fo.getNews();
			}
			ChatFo anonyFo = new ChatFo();
			anonyFo.setContent(newest.getContent());
			anonyFo.setCtime(newest.getCtime());
			anonyFo.setMid(newest.getMid());
			anonyFo.setUid(uid);
			anonyFo.setFuid(-1);
			anonyFo.setType(newest.getType());
			anonyFo.setNews(news);
			anonyFo.setFsex(newest.getFsex());
			anonyFo.setSfz(false);
			// The summary is appended after the sorted normal rows, so it always sits last,
			// whatever its time.
			chatFos.add(anonyFo);
		}

		// Null, not an empty list, means there is nothing to show, so callers must check for it.
		return chatFos.size() == 0 ? null : chatFos;
	}

	/**
	 * Shared instance, created by the first getInstance call.
	 */
	private static ChatDao chatDao = null;

}
