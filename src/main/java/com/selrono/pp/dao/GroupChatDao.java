/*
 * Stores group chat messages through the inherited db helper and builds the recent-conversations
 * list. Messages are identified by _id but deduplicated by ctime: saveGroupChatToDB prepares each
 * incoming message and passes it to saveOrUpdateGroupChat, which updates the row with the same
 * ctime or inserts a new one. A row counts as unread only where its read column equals the text
 * 'false'. getChatFos joins the newest message of each group with per-group unread counts and with
 * the group's name and face from GroupInfoDao.
 */
package com.selrono.pp.dao;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.dao.domain.chat.ChatFo;
import com.selrono.pp.dao.domain.group.GroupChatDo;
import com.selrono.pp.dao.domain.group.GroupDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.socket.domain.TransGroupSo;
import com.selrono.pp.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupChatDao extends BaseDao {

	/**
	 * Returns the instance held in the static field declared at the end of the class. It is
	 * created with the given activity on the first call, and the activity passed to later calls is
	 * ignored.
	 */
	public static GroupChatDao getInstance(Activity activity) {
		if (groupChatDao == null) {
			groupChatDao = new GroupChatDao(activity);
		}
		return groupChatDao;
	}

	public GroupChatDao(Context context) {
		super(context);
	}

	public long addChat(GroupChatDo chat) {
		return db.insert(chat);
	}

	public List<GroupChatDo> getAllChats(Integer userId, Long gid) {
		return db.findForList(GroupChatDo.class, "uid=? AND gid=?", new String[] { userId.toString(), gid.toString() },
				"ctime");
	}

	public GroupChatDo getChatById(Long id) {
		return db.findForObject(GroupChatDo.class, "_id=?", new String[] { id.toString() });
	}

	public GroupChatDo getChatByType(Integer type) {
		return db.findForObject(GroupChatDo.class, "type=?", new String[] { type.toString() });
	}

	public GroupChatDo getChatByCtime(Long ctime) {
		return db.findForObject(GroupChatDo.class, "ctime=?", new String[] { ctime.toString() });
	}

	public void removeChat(Long id) {
		db.delete(GroupChatDo.class, "_id=?", new String[] { id.toString() });
	}

	public void removeChatByType(Integer type, Integer gid) {
		db.delete(GroupChatDo.class, "type=? AND gid=?", new String[] { type.toString(), gid.toString() });
	}

	public void removeChats(Integer gid) {
		db.delete(GroupChatDo.class, "gid=?", new String[] { gid.toString() });
	}

	public void updateChatState(Long id, GroupChatDo chat) {
		db.update(chat, "_id=?", new String[] { id.toString() });
	}

	public void updateChatByCtime(Long ctime, GroupChatDo chat) {
		db.update(chat, "ctime=?", new String[] { ctime.toString() });
	}

	public void clear() {
		db.delete(GroupChatDo.class, null, new String[0]);
	}

	/**
	 * Pages backwards through one group's history, returning up to num messages older than ctime,
	 * newest first, and leaving out NEW_MSG rows. For example, ctime 5000 and num 20 give at most
	 * 20 rows with ctime below 5000. A null result becomes an empty list.
	 */
	public List<GroupChatDo> getChatsByCtime(Integer gid, Long ctime, Integer num) {
		List<GroupChatDo> list = (List<GroupChatDo>) db.findForList(GroupChatDo.class,
				" gid=? AND ctime<? AND type!=? ORDER BY ctime DESC limit ?", new String[] { gid.toString(),
						ctime.toString(), String.valueOf(Protocol.NEW_MSG), num.toString() });
		if (list == null) {
			list = new ArrayList<GroupChatDo>();
		}
		return list;
	}

	/**
	 * 设置消息已读
	 */
	public void readLocalChat(Integer gid) {
		GroupChatDo chat = new GroupChatDo();
		chat.setRead(true);
		// Updates every unread row of the group from this object, whose only field set here is
		// read=true.
		db.update(chat, " gid=? AND read='false'", new String[] { gid.toString() });
	}

	/**
	 * 根据gid获取未读信息数量
	 * 
	 * @param gid
	 * @return
	 */
	public int getUnreadMessagesByGid(Integer gid) {
		int countNews = 0;
		SQLiteDatabase countDB = db.getOriginDb();
		Cursor cursor = null;
		// Any exception leaves the count at 0, and the cursor is closed in finally either way.
		try {
			cursor = countDB.rawQuery("SELECT COUNT(*) FROM groupchat WHERE  gid=? AND read='false'",
					new String[] { gid.toString() });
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
	 * 获取全部未读信息数量
	 * 
	 * @return
	 */
	public int getUnreadMessages() {
		int countNews = 0;
		SQLiteDatabase countDB = db.getOriginDb();
		Cursor cursor = null;
		try {
			// Counts unread rows across all groups and returns 0 on any exception.
			cursor = countDB.rawQuery("SELECT COUNT(*) FROM groupchat WHERE read='false'", new String[] {});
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
	 * 获取最近消息
	 * 
	 * @return
	 */
	public List<ChatFo> getChatFos() {
		// The subquery yields each group's newest ctime. A row matches if its ctime equals any of
		// those values, so one group can contribute more than one row.
		List<GroupChatDo> chatListTemp = (List<GroupChatDo>) db.findForList(GroupChatDo.class,
				"ctime IN (SELECT MAX(ctime) FROM groupchat GROUP BY gid ) ORDER BY ctime DESC", new String[0]);
		if (chatListTemp == null) {
			return null;
		} else {

			// Collapses the rows to one per gid. The LinkedHashMap keeps each gid at the position
			// of its first row, which is its newest given the DESC order, while a later row for
			// the same gid replaces the stored value.
			Map<Integer, GroupChatDo> chatMap = new LinkedHashMap<Integer, GroupChatDo>();
			for (GroupChatDo chatTemp : chatListTemp) {
				chatMap.put(chatTemp.getGid(), chatTemp);
			}

			List<GroupChatDo> chatList = new ArrayList<GroupChatDo>(chatMap.values());

			SQLiteDatabase countDB = db.getOriginDb();
			Cursor cursor = null;
			Map<Integer, Integer> unreadCount = new HashMap<Integer, Integer>();
			try {
				// 统计每个群的未读数
				cursor = countDB.rawQuery("SELECT gid FROM groupchat WHERE read='false'", new String[] {});

				// One pass over every unread row tallies counts per gid; for example, unread gids
				// 5, 5, 7 give {5=2, 7=1}.
				while (cursor.moveToNext()) {
					int gid = cursor.getInt(0);
					Integer countNews = unreadCount.get(gid);
					if (countNews == null) {
						unreadCount.put(gid, 1);
					} else {
						unreadCount.put(gid, ++countNews);
					}
				}
			} catch (Exception e) {
				// A failed count returns null, the same result as when no messages were found.
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			GroupInfoDao groupDao = new GroupInfoDao(F.APPLICATION);
			List<ChatFo> chatFos = new ArrayList<ChatFo>();
			for (GroupChatDo chat : chatList) {
				ChatFo chatFo = new ChatFo();
				chatFo.setContent(chat.getContent());
				chatFo.setCtime(chat.getCtime());
				chatFo.setMid(chat.get_id().longValue());
				chatFo.setUid(chat.getUid());
				chatFo.setGid(chat.getGid());
				chatFo.setType(chat.getType());
				chatFo.setNews(unreadCount.get(chat.getGid()) == null ? 0 : unreadCount.get(chat.getGid()));
				chatFo.setFsex(0);
				// Conversations whose group is not found by GroupInfoDao are left out of the
				// result.
				GroupDo group = groupDao.queryById(chat.getGid().longValue());

				if (group != null) {
					chatFo.setFface(group.getGface());
					chatFo.setFnick(group.getGnick());
					chatFo.setSfz(false);
					chatFos.add(chatFo);
				}
			}

			return chatFos;

		}
	}

	public long saveOrUpdateGroupChat(GroupChatDo groupChat) {
		long id = -1;
		// ctime serves as the message identity. An existing row with the same ctime is overwritten
		// and its _id returned; otherwise the insert's row id is returned.
		GroupChatDo oldChat = getChatByCtime(groupChat.getCtime()); // 此条消息是否已经存在
		if (oldChat == null) {
			id = addChat(groupChat);
		} else {
			updateChatByCtime(groupChat.getCtime(), groupChat);
			id = oldChat.get_id().longValue();
		}
		return id;
	}

	public List<GroupChatDo> saveGroupChatToDB(int gid, List<TransGroupSo> transGroupSos, BaseActivity context,
			boolean isRead) {
		List<GroupChatDo> groupChatDos = new ArrayList<GroupChatDo>();
		for (TransGroupSo tranSo : transGroupSos) {
			UserDo user = tranSo.getUser();
			JsonUtil.Object2Json(tranSo.getGroupChat());
			GroupChatDo groupChat = tranSo.getGroupChat();
			// The sender's profile is stored only for non-system messages that carry a user, and
			// not when the sender is the logged-in user.
			if (!Protocol.isSysMessage(groupChat.getUid()) && user != null) {
				if (user.getUid() != F.user.getUid()) {
					UserDao.getInstance(context).saveOrUpdateUser(user);
				}

			}
			groupChat.setGid(gid);
			groupChat.setRead(isRead);
			groupChat.setState(true);
			// receive is false for messages the logged-in user sent and true for all others.
			if (groupChat.getUid() == F.user.getUid()) {
				groupChat.setReceive(false);
			} else {
				groupChat.setReceive(true);
			}
			long id = saveOrUpdateGroupChat(groupChat); // 此条消息是否已经存在
			// The returned list holds the same objects that were passed in, now carrying gid,
			// flags and the stored _id.
			groupChat.set_id(id);
			groupChatDos.add(groupChat);
		}

		return groupChatDos;
	}
	
	private static GroupChatDao groupChatDao = null;

}
