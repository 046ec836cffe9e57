/*
 * Process-wide state kept in public static fields: the application context, the signed-in user,
 * the socket address, limits and prices that server config may overwrite, local folder paths,
 * group preferences and emoji tables. Fields have no locking, so a reader on any thread sees
 * whatever value was last assigned.
 */
package com.selrono.pp;

import android.content.Context;
import android.os.Environment;

import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.XmlUtil.BiaoqingDo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局变量
 */
public class F {

	/**
	 * 应用状态：前台、退到后台、锁屏
	 */
	public enum SystemState {
		/**
		 * FRONT is the starting value; ScreenActionReceiver in BaseActivity sets LOCK when the
		 * screen goes off and FRONT when it comes back on.
		 */
		FRONT, BACK, LOCK
	}

	/**
	 * Set by PPApplication.onCreate before anything else reads it.
	 */
	public static Context APPLICATION;

	/**
	 * 当前登录用户
	 */
	public static UserDo user;

	public static boolean ISDEBUG = true;

	/**
	 * 检查更新时是否取测试版，0 为正式版
	 */
	public static byte Beta = 0;

	/**
	 * 渠道号，启动时从 manifest 的 meta-data CHANNEL_ID 读出
	 */
	public static String CHANNEL_ID = "";

	/**
	 * Socket 地址和端口，登录后由服务器返回的 LoginResult 覆盖
	 */
	public static String SOCKET_IP = "";
	public static int SOCKET_PORT = 0;

	/**
	 * 上一次的应用状态；BACK 或 LOCK 时 socket 不重连
	 */
	public static SystemState PRE_SYSTEM_STATE = SystemState.FRONT;

	/**
	 * uid 小于此值的账号为系统账号（见 SystemUid）
	 */
	public static final int MAX_SYS_UID = 1000;

	/**
	 * 1 金币换算的银币数，由价格配置 SellWrap.div 覆盖
	 */
	public static int Div = 10;

	/**
	 * 广播字数和 @ 人数上限，由 RadioLimitDo 覆盖
	 */
	public static int Radio_TEXT_LENGTH = 50;
	public static int Radio_AT_NUM = 3;

	/**
	 * 骰子单注上限（银），由价格配置覆盖
	 */
	public static long DICE_MAX = 50000000;

	/**
	 * 斗牛下注下限和上限（银）
	 */
	public static final int DN_MIN = 500;
	/**
	 * These bounds are final, unlike DICE_MAX, so no price config can change them.
	 */
	public static final int DN_MAX = 1000000;

	/**
	 * 猜拳下注上限和局数
	 */
	public static final long MORRA_MAX_GOLD = 1000000;
	/**
	 * The gold cap is final, while the silver cap and the round count stay writable.
	 */
	public static long MORRA_MAX_SILVER = 50000000;
	public static int MORRA_MAX_ROUND = 3;

	/**
	 * 本地文件夹，均以 / 结尾
	 */
	private static final String LOCAL_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "pp" + File.separator;
	/**
	 * Each path is built once, when F is first loaded. With an external storage root of
	 * /storage/emulated/0, this one is /storage/emulated/0/pp/pic/.
	 */
	public static final String USER_PIC_LOCAL = LOCAL_ROOT + "pic" + File.separator;
	public static final String USER_VOICE_LOCAL = LOCAL_ROOT + "voice" + File.separator;
	public static final String USER_SYSTEM_LOCAL = LOCAL_ROOT + "system" + File.separator;
	public static final String USER_APK_LOCAL = LOCAL_ROOT + "apk" + File.separator;

	/**
	 * 置顶和免打扰的群 id，存于 SpKey.Group_Message_Top / Group_Message_Silence
	 */
	public static List<Integer> gids_Top = new ArrayList<Integer>();
	/**
	 * These lists hold boxed ids. List.remove(Integer) removes by value, but remove(int) removes
	 * by index, so callers must pass an Integer.
	 */
	public static List<Integer> gids_Silence = new ArrayList<Integer>();

	/**
	 * 表情，由 XmlUtil.initBiaoqing 从 assets/biaoqing.xml 读入
	 */
	public static List<BiaoqingDo> txBiaoqings = new ArrayList<BiaoqingDo>();
	public static List<BiaoqingDo> qqBiaoqings = new ArrayList<BiaoqingDo>();
	/**
	 * Lookup maps keyed by integer id and by string value. They start empty, so a lookup before
	 * they are filled returns null.
	 */
	public static Map<Integer, BiaoqingDo> biaoqingIdCache = new HashMap<Integer, BiaoqingDo>();
	public static Map<String, BiaoqingDo> biaoqingValueCache = new HashMap<String, BiaoqingDo>();
}
