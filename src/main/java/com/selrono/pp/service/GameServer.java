/*
 * Builds parameter maps for game operations and hands each map, with a fixed path, to the
 * inherited execute, returning its PPResultDo. The operations cover morra wagers (creating,
 * listing, robbing, linking, unlinking, records), dice (info, bets, records) and card rooms
 * (creation, entry, seating, raising, lessons, records). No method takes the user's identity: each
 * reads uid and skey from F.user at call time. All methods but tab_main_dn also add the version
 * setting from PropertiesUtil. Each call builds its own map, and the class holds only the eager
 * singleton, so calls share no state.
 */
package com.selrono.pp.service;

import com.selrono.pp.F;
import com.selrono.pp.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

public class GameServer extends BaseService {

	/**
	 * Initialised with the class and never reassigned; with the private constructor, getInstance
	 * always yields this one object.
	 */
	private static GameServer instance = new GameServer();

	public static GameServer getInstance() {
		return instance;
	}

	private GameServer() {
	}

	/**
	 * 发起猜拳
	 * 
	 * @param gold
	 * @param silver
	 * @param type
	 *            0/1/2（全部/男/女）
	 * @param task
	 * @param tuid
	 * @return
	 */
	public PPResultDo post_morra(long gold, long silver, int type, int task,
			int tuid) {
		Map<String, String> map = new HashMap<String, String>();
		// F.user is dereferenced directly, so it must be non-null whenever any method here runs;
		// otherwise a NullPointerException is thrown before execute is reached.
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("version",
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		// gold and silver are long values turned into decimal text with no bounds check, e.g.
		// 5000L becomes "5000", and a negative value keeps its minus sign.
		map.put("gold", gold + "");
		map.put("silver", silver + "");
		map.put("type", type + "");
		map.put("task", task + "");
		// tuid is always included in the map; no overload leaves it out.
		map.put("tuid", tuid + "");
		return execute("/game/morra/create", map);
	}

	
	/**
	 * 猜拳列表
	 * @param type
	 *            0/1/2（全部/男/女对战）
	 * @param ctime
	 * @param size
	 * @return
	 */
	public PPResultDo list_morra(int type, long ctime, int size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("version",
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("type", type + "");
		map.put("ctime", ctime + "");
		map.put("size", size + "");
		// Although it lists morra games, this call's path is under /radio rather than /game like
		// the other morra calls.
		return execute("/radio/games", map);
	}

	/**
	 * 猜拳抢庄
	 * 
	 * @param gid 庄家id
	 * @param id  注单号
	 * @param type 0/1/2/3（0以下/1超过5/2超过10/3平庄）
	 * @param key	投注的猜拳
	 * @return
	 */
	public PPResultDo rob_morra(int gid, int id, int type, int key) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("version",
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		// id and gid are both ints, so swapped arguments still build a well-formed map, just with
		// each value under the other key.
		map.put("id", id + "");
		map.put("gid", gid + "");
		map.put("type", type + "");
		map.put("key", key + "");
		return execute("/game/morra/rob", map);
	}

	/**
	 *  通链
	 * 
	 * @param id  注单号
	 * @return
	 */
	public PPResultDo link_morra(int id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("version",
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", id + "");
		return execute("/game/morra/link", map);
	}

	/**
	 *  解除通链
	 * 
	 * @param id	注单号
	 * @return
	 */
	public PPResultDo nlink_morra(int id) {
		// Builds a map identical to link_morra's for the same id; only the path /game/morra/nlink
		// differs.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("version",
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", id + "");
		return execute("/game/morra/nlink", map);
	}

	/**
	 * 获取自己发起猜拳的注单
	 * 
	 * @param tuid  用户用户id
	 * @param ctime 时间
	 * @param size
	 * @return
	 */
	public PPResultDo morra_history(int tuid, long ctime, int size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		// Uses the same tuid, ctime and size keys as dice_history and dn_history; only the path
		// /game/morra/record differs.
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("ctime", ctime + "");
		map.put("tuid", tuid + "");
		map.put("size", size + "");
		return execute("/game/morra/record", map);
	}

	/**
	 * Takes no arguments, so the map holds only uid, skey and version; its path /game/getdice sits
	 * outside the /game/dice/ prefix used by the other dice calls.
	 */
	public PPResultDo dice_main() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		return execute("/game/getdice", map);
	}

	/**
	 * btype is stored under the key btype as its signed decimal text, e.g. (byte) 1 gives "1";
	 * silver is sent as the decimal text of the long.
	 */
	public PPResultDo dice_bet(int id,byte btype,long silver) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", id + "");
		map.put("btype", btype + "");
		map.put("silver", silver + "");
		return execute("/game/dice/bet", map);
	}

	/**
	 * Same keys as morra_history and dn_history; tuid, ctime and size are copied without range
	 * checks.
	 */
	public PPResultDo dice_history(int tuid, long ctime, int size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("tuid", tuid + "");
		map.put("ctime", ctime + "");
		map.put("size", size + "");
		return execute("/game/dice/record", map);
	}

	/**
	 * Same three common keys as dice_main, sent to /game/dice/simple instead.
	 */
	public PPResultDo tab_main_dice() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		return execute("/game/dice/simple", map);
	}
	
	/**
	 * 当前用户斗牛房间列表
	 * @return
	 */
	public PPResultDo tab_main_dn() {
		// Only uid and skey are put here; this is the one method in this class that adds no
		// version entry.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		return execute("/game/card/simple", map);
	}
	
	/**
	 * 斗牛历史记录
	 * 
	 * @param tuid
	 * @param ctime
	 * @param size
	 * @return
	 */
	public PPResultDo dn_history(int tuid, long ctime, int size) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("tuid", tuid + "");
		map.put("ctime", ctime + "");
		map.put("size", size + "");
		return execute("/game/card/record", map);
	}
	/**
	 * 创建斗牛房间
	 * 
	 * @param bet
	 * @return
	 */
	public PPResultDo dn_newRoom(long bet) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("bet", bet + "");
		return execute("/game/card/newRoom", map);
	}
	
	/**
	 * 进入斗牛房间
	 * 
	 * @param roundId
	 * @return
	 */
	public PPResultDo dn_enterCardRoom(int roundId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		// roundId is put before version here; insertion order does not matter in a HashMap, so the
		// differing order across the card methods has no effect.
		map.put("roundId", roundId + "");
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		return execute("/game/card/enter", map);
	}
	
	/**
	 * 选择座位
	 * 
	 * @param roundId
	 * @param cardGroupId
	 * @return
	 */
	public PPResultDo dn_getCardSeat(int roundId,int cardGroupId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("roundId", roundId + "");
		// Sent to /game/card/bet, but carries only the room and seat keys and no amount; amounts
		// go through dn_raiseBet.
		map.put("cardGroupId", cardGroupId + "");
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		return execute("/game/card/bet", map);
	}
	
	/**
	 * 下注
	 * 
	 * @param roundId
	 * @param cardGroupId
	 * @param raiseBet
	 * @return
	 */
	public PPResultDo dn_raiseBet(int roundId,int cardGroupId,long raiseBet) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("roundId", roundId + "");
		map.put("cardGroupId", cardGroupId + "");
		// raiseBet is a long and is stored as its full decimal text, e.g. 200L becomes "200".
		map.put("raiseBet", raiseBet + "");
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		return execute("/game/card/raiseBet", map);
	}

	/**
	 * 斗牛教学
	 * 
	 * @return
	 */
	public PPResultDo dn_lesson() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		return execute("/game/card/lesson", map);
	}

	/**
	 * Carries only the common keys, like dice_main, but targets /game/dice/info.
	 */
	public PPResultDo dice_simple_main() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("version",
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		return execute("/game/dice/info", map);
	}

	public PPResultDo dice_simple_bet(int id, byte btype, long silver) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("version",
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		map.put("id", id + "");
		// The byte argument is named btype but is stored under the key type, whereas dice_bet uses
		// the key btype, so the two methods do not build the same map for the same arguments.
		map.put("type", btype + "");
		map.put("silver", silver + "");
		return execute("/game/dice/buy", map);
	}

	/**
	 * Common keys only, sent to /game/dice/info/simple.
	 */
	public PPResultDo dice_info_simple() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid() + "");
		map.put("skey", F.user.getSkey());
		map.put("version",
				PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		return execute("/game/dice/info/simple", map);
	} 
	
}
