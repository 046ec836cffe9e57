/*
 * Builds parameter maps for group operations and passes each map, with a fixed path, to the
 * inherited execute, returning its PPResultDo. The operations are creating a group, inviting,
 * reading info and members, posting and listing chat messages, editing, leaving, listing your own
 * groups, disbanding and kicking. Every method reads uid and skey from F.user and the version
 * setting from PropertiesUtil at call time. group_create also reads the current longitude and
 * latitude from PPApplication. Each call builds a new map, and the class holds only the eager
 * singleton.
 */
package com.selrono.pp.service;

import com.selrono.pp.F;
import com.selrono.pp.activity.PPApplication;
import com.selrono.pp.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

public class GroupService extends BaseService {
	/**
	 * Initialised with the class and never reassigned; the private constructor keeps this the only
	 * instance getInstance can return.
	 */
	private static GroupService instance = new GroupService();

	public static GroupService getInstance() {
		return instance;
	}

	private GroupService() {
	}

	/**
	 * 创建群
	 * 
	 * @param nick
	 * @param introduce
	 * @param face
	 * @return
	 */
	public PPResultDo group_create(String nick, String introduce, String face) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		// Coordinates are read from the PPApplication instance at the moment of the call and
		// turned into text with + "", so whatever values it holds then are sent; nothing here
		// checks that a location was obtained.
		map.put("lon", PPApplication.getInstance().mLongitude + "");
		map.put("lat", PPApplication.getInstance().mLatitude + "");
		// nick, introduce and face are stored as given, and a null argument becomes a null map
		// value rather than an error here.
		map.put("nick", nick);
		map.put("introduce", introduce);
		map.put("face", face);
		return execute("/group/create", map);
	}

	/**
	 * 邀请加入群
	 * 
	 * @param gid
	 * @param tuids
	 * @return
	 */
	public PPResultDo group_invit_proc(int gid, String tuids) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("gid", gid + "");
		// tuids is one string passed through unchanged; this method does no splitting or joining
		// of ids.
		map.put("tuids", tuids);
		return execute("/group/invit/proc", map);
	}

	/**
	 * 获取群信息
	 * 
	 * @param id
	 * @param needMems
	 * @return
	 */
	public PPResultDo group_info(int id, boolean needMems) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", id + "");
		// Concatenating the boolean gives the literal text "true" or "false".
		map.put("needMems", needMems + "");
		return execute("/group/info", map);
	}

	/**
	 * 发送群消息
	 * 
	 * @param id
	 * @param content
	 * @param type
	 * @return
	 */
	public PPResultDo group_chat_post(int id, String content, int type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		// The group is keyed as id here but as gid in group_invit_proc and group_chat_list.
		map.put("id", id + "");
		map.put("content", content);
		map.put("type", type + "");
		return execute("/group/chat/post", map);
	}

	/**
	 * 获取群成员
	 * 
	 * @param id
	 * @return
	 */
	public PPResultDo group_member_list(int id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", id + "");
		return execute("/group/member/list", map);
	}

	/**
	 * 编辑群
	 * 
	 * @param id
	 * @param face
	 * @param nick
	 * @return
	 */
	public PPResultDo group_edit(int id, String face, String nick) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", id + "");
		// face and nick are both always put, even when null, so the map always holds both keys.
		map.put("face", face);
		map.put("nick", nick);
		return execute("/group/edit", map);
	}

	/**
	 * 退出群
	 * 
	 * @param id
	 * @return
	 */
	public PPResultDo group_logout(int id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", id + "");
		return execute("/group/logout", map);
	}

	/**
	 * 我的群
	 * 
	 * @return
	 */
	public PPResultDo group_mine() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		// version is put before skey here, which makes no difference in a HashMap.
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("skey", F.user.getSkey());
		return execute("/group/mine", map);
	}

	/**
	 * 解散群
	 * 
	 * @param id
	 * @return
	 */
	public PPResultDo group_dis(int id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", id + "");
		return execute("/group/dis", map);
	}

	/**
	 * 踢出群外
	 * 
	 * @param id
	 * @param tuid
	 * @return
	 */
	public PPResultDo group_kick(int id, int tuid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", id + "");
		// The member to remove goes under tuid, separate from the group id under id.
		map.put("tuid", tuid + "");
		return execute("/group/kick", map);
	}

	/**
	 * Reads a group's chat messages, with the group under the key gid and paged by ctime and size,
	 * from /group/chats.
	 */
	public PPResultDo group_chat_list(int gid, long ctime, int size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("gid", gid + "");
		map.put("ctime", ctime + "");
		map.put("size", size + "");
		return execute("/group/chats", map);
	}
}
