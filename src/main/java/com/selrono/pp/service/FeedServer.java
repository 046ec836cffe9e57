/*
 * Builds parameter maps for feed operations and hands each map, with a fixed path string, to the
 * inherited execute, returning its PPResultDo unchanged. The operations are listing your own or
 * another user's posts, posting, reading and adding comments, fetching a post's detail, deleting,
 * liking and unliking. Every method starts with uid, skey and the version setting read from
 * PropertiesUtil at call time, then adds its own keys. All methods but feed_friends take uid and
 * skey as arguments; feed_friends reads them from F.user. Callers reach the methods through the
 * single eagerly built instance, and the class keeps no other fields, so calls share no state.
 */
package com.selrono.pp.service;

import com.selrono.pp.F;
import com.selrono.pp.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

public class FeedServer extends BaseService {
	/**
	 * Created when the class initialises and never reassigned, so getInstance always returns this
	 * object; the private constructor stops any other instance from being made.
	 */
	private static FeedServer instance = new FeedServer();

	public static FeedServer getInstance() {
		return instance;
	}

	private FeedServer() {
	}

	/**
	 * 获取个人动态
	 * 
	 * @param ctime
	 * @param size
	 * @return
	 */
	public PPResultDo my_list(int uid, String skey, long ctime, int size) {
		// A new map is built on every call, and HashMap keeps no insertion order, so the order of
		// the puts below has no effect on what execute receives.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(uid));
		map.put("skey", skey);
		// The version is looked up anew on each call; this class does not cache it.
		map.put("version",
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		// ctime is stored as the full decimal text of the long, e.g. 12345L becomes "12345", with
		// no unit conversion here.
		map.put("ctime", Long.toString(ctime));
		map.put("size", Integer.toString(size));
		return execute("/feed/list", map);
	}

	/**
	 * 获取他人动态
	 * 
	 * @param uid
	 * @param skey
	 * @param tuid
	 * @param ctime
	 * @param size
	 * @return
	 */
	public PPResultDo others_list(int uid, String skey, int tuid, long ctime,
			int size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(uid));
		map.put("skey", skey);
		map.put("version",
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		// tuid + "" gives the same decimal text as Integer.toString, so the two styles mixed
		// through this class produce identical map values.
		map.put("tuid", tuid + "");
		map.put("ctime", Long.toString(ctime));
		map.put("size", Integer.toString(size));
		return execute("/feed/feed/uid", map);
	}

	/**
	 * 发表动态
	 * 
	 * @param uid
	 * @param skey
	 * @param content
	 * @param type
	 * @return
	 */
	public PPResultDo post_list(int uid, String skey, String content, int type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(uid));
		map.put("skey", skey);
		map.put("version",
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		// content is stored as given, and HashMap accepts a null value, so a null content reaches
		// execute as a null entry instead of failing here.
		map.put("content", content);
		map.put("type", Integer.toString(type));
		return execute("/feed/post", map);
	}

	/**
	 * 动态评论列表
	 * 
	 * @param uid
	 * @param skey
	 * @param mid
	 * @param floor
	 * @param size
	 * @return
	 */
	public PPResultDo post_comments(int uid, String skey, int mid, int floor,
			int size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(uid));
		map.put("skey", skey);
		map.put("version",
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		// mid, floor and size are copied with no range check, so 0 or negative numbers pass
		// through as text such as "0" or "-5".
		map.put("mid", mid + "");
		map.put("floor", floor + "");
		map.put("size", size + "");
		return execute("/feed/comments", map);
	}

	/**
	 * 获取新的动态评论
	 * 
	 * @param uid
	 * @param skey
	 * @param mid
	 * @param floor
	 * @param size
	 * @return
	 */
	public PPResultDo post_new_comments(int uid, String skey, int mid,
			int floor, int size) {
		// Builds exactly the same keys as post_comments; only the path, /feed/newcomments,
		// differs.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(uid));
		map.put("skey", skey);
		map.put("version",
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("mid", mid + "");
		map.put("floor", floor + "");
		map.put("size", size + "");
		return execute("/feed/newcomments", map);
	}

	/**
	 * 分页获取动态评论
	 * 
	 * @param uid
	 * @param skey
	 * @param mid
	 * @param page
	 * @param size
	 * @return
	 */
	public PPResultDo post_pg_comments(int uid, String skey, int mid, int page,
			int size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(uid));
		map.put("skey", skey);
		map.put("version",
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		// Sends page where post_comments sends floor; the other keys match, and the path is
		// /feed/newDescComments.
		map.put("mid", mid + "");
		map.put("page", page + "");
		map.put("size", size + "");
		return execute("/feed/newDescComments", map);
	}

	/**
	 * 对个人（其他人）动态评论
	 * 
	 * @param uid
	 * @param tuid
	 * @param skey
	 * @param mid
	 * @param content
	 * @param type
	 * @return
	 */
	public PPResultDo post_comments_add(int uid, int tuid, String skey,
			int mid, String content, byte type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(uid));
		map.put("tuid", Integer.toString(tuid));
		map.put("skey", skey);
		map.put("version",
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("mid", mid + "");
		map.put("content", content);
		// The byte becomes its signed decimal text, so the value ranges from "-128" to "127"; e.g.
		// (byte) 2 gives "2".
		map.put("type", type + "");
		return execute("/feed/comment/add", map);
	}

	/**
	 * 动态详情
	 * 
	 * @param uid
	 * @param skey
	 * @param mid
	 * @return
	 */
	public PPResultDo post_comments_head(int uid, String skey, int mid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(uid));
		map.put("skey", skey);
		map.put("version",
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("mid", mid + "");
		return execute("/feed/message", map);
	}

	/**
	 * Builds the same uid, skey, version and mid keys as post_comments_head and feed_like; only
	 * the path /feed/del differs.
	 */
	public PPResultDo feed_del(int uid, String skey, int mid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(uid));
		map.put("skey", skey);
		map.put("version",
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("mid", Integer.toString(mid));
		return execute("/feed/del", map);
	}

	/**
	 * 动态点赞
	 * 
	 * @param uid
	 * @param skey
	 * @param mid
	 * @return
	 */
	public PPResultDo feed_like(int uid, String skey, int mid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(uid));
		map.put("skey", skey);
		map.put("version",
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("mid", Integer.toString(mid));
		return execute("/feed/like", map);
	}
	
	/**
	 * 取消点赞
	 */
	public PPResultDo feed_unlike(int uid, String skey, int mid) {
		// Mirrors feed_like key for key; only the path /feed/unlike differs.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(uid));
		map.put("skey", skey);
		map.put("version",
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("mid", Integer.toString(mid));
		return execute("/feed/unlike", map);
	}

	/**
	 * 查询好友动态
	 * 
	 * @param time
	 * @param size
	 * @param gid
	 * @return
	 */
	public PPResultDo feed_friends(long time, int size, int gid) {
		Map<String, String> map = new HashMap<String, String>();
		// Unlike the other methods in this class, uid and skey come from F.user at call time
		// instead of from arguments.
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("version",
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("size", Integer.toString(size));
		// The timestamp goes under the key time, not ctime as in my_list and others_list.
		map.put("time", time + "");
		map.put("gid", gid + "");
		return execute("/sns/follow/friends", map);
	}
}
