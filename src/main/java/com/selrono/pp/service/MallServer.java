/*
 * Wraps the mall endpoints (gifts, VIP purchase, red bags, props and flowers) behind one shared
 * MallServer object, turning each call's arguments into a map of string form fields and passing it
 * with an endpoint path to the inherited execute, whose PPResultDo is returned unchanged. Every
 * method puts uid, skey and version into its map before its own fields. adver, buy_vip and
 * my_gifts take uid and skey from the caller. The other methods read them from the session held in
 * F.user, so that session must be set before they run. The class keeps no state besides its single
 * instance.
 */
package com.selrono.pp.service;

import com.selrono.pp.F;
import com.selrono.pp.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

public class MallServer extends BaseService {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no check
	 * or lock.
	 */
	private static MallServer instance = new MallServer();

	public static MallServer getInstance() {
		return instance;
	}

	/**
	 * Private so the static field stays the only instance built outside this class's own code.
	 */
	private MallServer() {
	}

	/**
	 * Reads uid and skey from F.user, which must be non-null here or the call throws
	 * NullPointerException before any request is made; seq, size and type go out as decimal text,
	 * for example seq 0 and size 20 become "0" and "20".
	 */
	public PPResultDo shop_gifts(int seq, int size, int type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", "" + F.user.getUid());
		map.put("skey", F.user.getSkey());
		// The version is looked up again on each call, with an empty string as the default passed
		// to getString, so a changed stored value is picked up by the next request.
		map.put("version",
				PropertiesUtil.getInstance().getString(
						PropertiesUtil.SpKey.VERSION, ""));
		map.put("seq", Integer.toString(seq));
		map.put("size", Integer.toString(size));
		map.put("type", Integer.toString(type));
		return execute("/mall/gifts", map);
	}

	/**
	 * Uses the uid and skey passed in rather than F.user, so it can run before the session object
	 * is filled.
	 */
	public PPResultDo adver(int uid, String skey, long ctime) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(uid));
		map.put("skey", skey);
		map.put("version",
				PropertiesUtil.getInstance().getString(
						PropertiesUtil.SpKey.VERSION, ""));
		// Concatenating with "" yields the same decimal text as Long.toString, for example 1500
		// becomes "1500".
		map.put("ctime", "" + ctime);
		return execute("/mall/adver", map);
	}

	public PPResultDo buy_vip(int uid, String skey, int id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(uid));
		map.put("skey", skey);
		map.put("version",
				PropertiesUtil.getInstance().getString(
						PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", Integer.toString(id));
		return execute("/mall/focus/buy", map);
	}

	/**
	 * The caller supplies uid and skey; tuid, ctime and size are sent as decimal text alongside
	 * the receive flag.
	 */
	public PPResultDo my_gifts(int uid, String skey, int tuid, long ctime,
			int size, boolean receive) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", Integer.toString(uid));
		map.put("skey", skey);
		map.put("version",
				PropertiesUtil.getInstance().getString(
						PropertiesUtil.SpKey.VERSION, ""));
		map.put("tuid", "" + tuid);
		map.put("ctime", Long.toString(ctime));
		map.put("size", Integer.toString(size));
		// Boolean.toString gives exactly "true" or "false".
		map.put("receive", Boolean.toString(receive));
		return execute("/mall/gift/mine", map);
	}

	/**
	 * Buys gifts for tuid using the F.user session; the two flags and four ids are all sent as
	 * text.
	 */
	public PPResultDo buy_gifts(int id, int gid, int tuid, int count,
			boolean ishid, boolean sec) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", "" + F.user.getUid());
		map.put("skey", F.user.getSkey());
		map.put("version",
				PropertiesUtil.getInstance().getString(
						PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", "" + id);
		map.put("gid", "" + gid);
		map.put("tuid", "" + tuid);
		map.put("count", "" + count);
		// "" + sec and Boolean.toString(ishid) produce the same "true"/"false" text, so both flags
		// reach the map in one format.
		map.put("sec", "" + sec);
		map.put("ishid", Boolean.toString(ishid));
		return execute("/mall/gift/buy", map);
	}

	/**
	 * 发送红包
	 * 
	 * @param gold
	 *            总金额
	 * @param num
	 *            拆的个数
	 * @param text
	 *            文本信息
	 */
	public PPResultDo send_redbag(int gid, int task, int type, long gold,
			long silver, String text, int num) {
		// gold and silver are longs, so amounts above the int range are sent in full as decimal
		// text; text goes into the map as given.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", "" + F.user.getUid());
		map.put("skey", F.user.getSkey());
		map.put("version",
				PropertiesUtil.getInstance().getString(
						PropertiesUtil.SpKey.VERSION, ""));
		map.put("gold", "" + gold);
		map.put("silver", "" + silver);
		map.put("type", "" + type);
		map.put("text", text);
		map.put("gid", "" + gid);
		map.put("task", "" + task);
		map.put("num", "" + num);
		return execute("/mall/redbag/create", map);
	}

	public PPResultDo link_redbag(int id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", "" + F.user.getUid());
		map.put("skey", F.user.getSkey());
		map.put("version",
				PropertiesUtil.getInstance().getString(
						PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", "" + id);
		return execute("/mall/redbag/link", map);
	}

	/**
	 * fid, gid and id are all sent, each as its own decimal field.
	 */
	public PPResultDo rob_redbag(int fid, int gid, int id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", "" + F.user.getUid());
		map.put("skey", F.user.getSkey());
		map.put("version",
				PropertiesUtil.getInstance().getString(
						PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", "" + id);
		map.put("gid", "" + gid);
		map.put("fid", "" + fid);
		return execute("/mall/redbag/rob", map);
	}

	public PPResultDo info_redbag(int id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", "" + F.user.getUid());
		map.put("skey", F.user.getSkey());
		map.put("version",
				PropertiesUtil.getInstance().getString(
						PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", "" + id);
		// ctime and size are fixed at the largest long and int values, sent as
		// "9223372036854775807" and "2147483647"; the caller cannot change them for this request.
		map.put("ctime", "" + 0x7FFFFFFFFFFFFFFFL);
		map.put("size", "" + 0x7FFFFFFF);
		return execute("/mall/redbag/info", map);
	}

	/**
	 * The version argument ends up in the request in place of the stored version.
	 */
	public PPResultDo list_props(int seq, int size, String version) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", "" + F.user.getUid());
		map.put("skey", F.user.getSkey());
		map.put("version",
				PropertiesUtil.getInstance().getString(
						PropertiesUtil.SpKey.VERSION, ""));
		map.put("seq", "" + seq);
		map.put("size", "" + size);
		// HashMap keeps the last value put for a key, so this put replaces the version set a few
		// lines above.
		map.put("version", version);
		return execute("/mall/props", map);
	}

	/**
	 * ishid is turned into "true" or "false" through string concatenation.
	 */
	public PPResultDo buy_props(int id, int gid, int tuid, boolean ishid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", "" + F.user.getUid());
		map.put("skey", F.user.getSkey());
		map.put("version",
				PropertiesUtil.getInstance().getString(
						PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", "" + id);
		map.put("gid", "" + gid);
		map.put("tuid", "" + tuid);
		map.put("ishid", "" + ishid);
		return execute("/mall/prop/buy", map);
	}

	public PPResultDo mine_props() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", "" + F.user.getUid());
		map.put("skey", F.user.getSkey());
		map.put("version",
				PropertiesUtil.getInstance().getString(
						PropertiesUtil.SpKey.VERSION, ""));
		return execute("/mall/props/mine", map);
	}

	/**
	 * Sends the prop id and target tuid to the stock throw endpoint using the F.user session.
	 */
	public PPResultDo throw_props_radio(int id, int tuid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", "" + F.user.getUid());
		map.put("skey", F.user.getSkey());
		map.put("version",
				PropertiesUtil.getInstance().getString(
						PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", "" + id);
		map.put("tuid", "" + tuid);
		return execute("/mall/props/stock/throw", map);
	}

	public PPResultDo mine_props_radio() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", "" + F.user.getUid());
		map.put("skey", F.user.getSkey());
		map.put("version",
				PropertiesUtil.getInstance().getString(
						PropertiesUtil.SpKey.VERSION, ""));
		return execute("/mall/props/stock/mine", map);
	}

	public PPResultDo use_props(int id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", "" + F.user.getUid());
		map.put("skey", F.user.getSkey());
		map.put("version",
				PropertiesUtil.getInstance().getString(
						PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", "" + id);
		return execute("/mall/props/use", map);
	}

	public PPResultDo info_props(int id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", "" + F.user.getUid());
		map.put("skey", F.user.getSkey());
		map.put("version",
				PropertiesUtil.getInstance().getString(
						PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", "" + id);
		return execute("/mall/prop/info", map);
	}

	/**
	 * id, app and count are sent as decimal text under the F.user session.
	 */
	public PPResultDo mall_flower_send(int id, int app, int count) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", "" + F.user.getUid());
		map.put("skey", F.user.getSkey());
		map.put("version",
				PropertiesUtil.getInstance().getString(
						PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", "" + id);
		map.put("app", "" + app);
		map.put("count", "" + count);
		return execute("/mall/flower/send", map);
	}

}
