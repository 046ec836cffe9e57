/*
 * Wraps the radio endpoints: posting content, listing posts, listing the ones that mention the
 * user and fetching the top list. Each method fills a map of string fields and passes it with a
 * path to the inherited execute, returning the PPResultDo unchanged. post takes uid, skey and
 * version from its arguments. rlist and rtop read uid and skey from F.user. ratme uses the
 * caller's uid and skey but the stored version.
 */
package com.selrono.pp.service;

import com.selrono.pp.F;
import com.selrono.pp.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

public class RadioService extends BaseService {

	/**
	 * Built once when the class loads, so getInstance always returns the same object.
	 */
	private static RadioService instance = new RadioService();

	public static RadioService getInstance() {
		return instance;
	}

	private RadioService() {
	};

	/**
	 * Reads nothing from F.user or PropertiesUtil; every field, including version, comes from the
	 * arguments, and level and type become decimal text.
	 */
	public PPResultDo post(int uid, String skey, int level, int type,
			String version, String content) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(uid));
		map.put("skey", skey);
		map.put("level", String.valueOf(level));
		map.put("type", String.valueOf(type));
		map.put("content", content);
		map.put("version", version);
		return execute("/radio/post", map);
	}

	/**
	 * uid and skey come from F.user, while suid is sent as its own field beside ctime and size.
	 */
	public PPResultDo rlist(int suid, long ctime, int size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("suid", String.valueOf(suid));
		map.put("ctime", String.valueOf(ctime));
		map.put("size", String.valueOf(size));
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		return execute("/radio/list", map);
	}

	/**
	 * uid and skey come from the caller, but version is read from PropertiesUtil with an empty
	 * default.
	 */
	public PPResultDo ratme(int uid, String skey, long ctime, int size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(uid));
		map.put("skey", skey);
		map.put("ctime", String.valueOf(ctime));
		map.put("size", String.valueOf(size));
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		return execute("/radio/atme", map);
	}

	/**
	 * Only size is call-specific; the session fields come from F.user, which must be set first.
	 */
	public PPResultDo rtop(int size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", String.valueOf(F.user.getUid()));
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("size", String.valueOf(size));
		return execute("/radio/newtop", map);
	}

}
