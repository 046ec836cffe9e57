/*
 * Holds the server base URL and every endpoint path, plus the shared POST helpers that all service
 * singletons use. A call joins a path to the base and posts a string map through HttpUtil,
 * optionally with one file. The JSON reply is turned into a PPResultDo. Both helpers always return
 * a non-null result: a blank reply or one that cannot be parsed becomes ok=false with a
 * network-failure message. Callers can therefore test isOk() without a null check.
 */
package com.selrono.pp.service;

import com.selrono.pp.util.HttpUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.LogUtil;
import com.selrono.pp.util.StringUtil;

import java.io.File;
import java.util.Map;

public abstract class BaseService {

    /**
     * Exposes the base URL so subclasses can build absolute URIs for the executeUri variants, as
     * ComService does for uploads.
     */
    public static String getBase() {
        return SERVER_URL;
    }

    // 正式 URL; the system property pp.server points the app at another server (the backend stand-in)
    private static final String SERVER_URL = System.getProperty("pp.server", "http://api.example");

    /**
     * Every path below is relative, starts with "/" and is appended verbatim to SERVER_URL.
     * Editing a string changes which server route is hit.
     */
    public static final String request = "/user/phone/requset";
    public static final String valid = "/user/phone/valid";
    public static final String maininfo = "/sns/maininfo";
    public static final String anonymity = "/sns/anonymity";

    /**
     * 他们来过我的这里
     */
    public static final String alreadyTalk = "/sns/alreadyTalk";

    /**
     * 猜拳
     */
    public static final String post_morra = "/game/morra/create";
    /**
     * This route sits under /radio even though its siblings use the /game/morra prefix.
     */
    public static final String list_morra = "/radio/games";
    public static final String link_morra = "/game/morra/link";
    public static final String nlink_morra = "/game/morra/nlink";
    public static final String rob_morra = "/game/morra/rob";
    public static final String morra_history = "/game/morra/record";
    public static final String morrarank = "/sns/morra";


    /**
     * 纸牌
     */
    public static final String dn_enterCardRoom = "/game/card/enter";
    /**
     * The card-game paths share the /game/card prefix and are grouped by the dn_ name prefix.
     */
    public static final String dn_getCardSeat = "/game/card/bet";
    public static final String dn_newRoom = "/game/card/newRoom";
    public static final String dn_raiseBet = "/game/card/raiseBet";
    public static final String dn_lesson = "/game/card/lesson";
    public static final String dn_history = "/game/card/record";

    public static final String login = "/user/login";
    public static final String loginbytoken = "/user/login/token";
    public static final String infov2 = "/user/infov2";
    public static final String autoLogin = "/user/auto";
    public static final String register = "/user/register";
    public static final String registerbytoken = "/user/register/token";
    public static final String online = "/sns/online";
    public static final String offline = "/sns/offline";
    public static final String price = "/pay/sells";
    public static final String newOrder = "/pay/order/new";
    public static final String payByCredit = "/pay/credit";
    public static final String payByDebit = "/pay/debit";
    public static final String payByNonBank = "/pay/nonBank";
    public static final String pay_action = "/pay/action";
    public static final String div = "/pay/div/nsilver";
    public static final String simpleInfo = "/sns/info";
    public static final String info = "/user/info";
    public static final String user_edit = "/user/edit";
    public static final String user_values = "/user/values";
    public static final String user_record = "/user/record";
    public static final String user_daily = "/user/daily";
    public static final String user_tasks = "/user/tasks";
    public static final String user_prize = "/user/prize";
    public static final String user_push = "/user/push";
    public static final String user_invite_open = "/user/invite/open";
    public static final String user_mcount = "/user/mcount";
    public static final String user_invite_record = "/user/invite/record";
    public static final String user_auth = "/user/auth";
    public static final String follow = "/sns/follow";
    public static final String send_redbag = "/mall/redbag/create";
    public static final String link_redbag = "/mall/redbag/link";
    public static final String info_redbag = "/mall/redbag/info";
    public static final String rob_redbag = "/mall/redbag/rob";
    public static final String dis_black = "/sns/disblack";
    public static final String to_black = "/sns/black";
    public static final String invite = "/sns/invite";
    public static final String uploadBinary = "/common/uploadBinary";
    public static final String uploadPic = "/common/uploadPic";
    public static final String send = "/im/chat/post";
    public static final String perm = "/im/chat/perm";
    public static final String read = "/im/chat/read";
    public static final String mine_props = "/mall/props/mine";
    public static final String use_props = "/mall/props/use";
    public static final String checkUpdate = "/common/checkUpdate";
    public static final String goods_list = "/buy/products";
    public static final String buy_coin = "/buy/coin";
    public static final String buy_phone = "/buy/phone";
    public static final String buy_card = "/buy/giftCard";
    public static final String buy_goods = "/buy/mproduct";
    public static final String adver = "/mall/adver";
    public static final String buy_props = "/mall/prop/buy";
    public static final String buy_vip = "/mall/focus/buy";
    public static final String list_props = "/mall/props";
    public static final String info_props = "/mall/prop/info";
    public static final String talk_keep = "/sns/talk/keep";
    public static final String talk_clear = "/sns/talk/clear";
    public static final String remark = "/sns/remark";
    public static final String near = "/sns/near";
    public static final String search = "/sns/search";
    public static final String random = "/sns/search/random";
    public static final String blackhouse = "/sns/blackhouse";
    /**
     * Used by UserService.wealth, whose reply WealthInfoRunnable parses into UserBalanceDo.
     */
    public static final String wealth = "/user/wealth";

    public static final String news = "/sns/news";
    public static final String newsrank = "/sns/news/rank";
    public static final String belles = "/sns/belles";

    /**
     * 礼物商城
     */
    public static final String mall_gift_info = "/mall/gift/info";
    /**
     * buy_gifts and mine_send_gift hold the same path, so either name posts to the same route.
     */
    public static final String shop_gifts = "/mall/gifts";
    public static final String buy_gifts = "/mall/gift/buy";
    public static final String mine_send_gift = "/mall/gift/buy";
    public static final String my_gifts = "/mall/gift/mine";

    /**
     * 拒听栏
     */
    public static final String radio_forbidradio = "/radio/forbidradio";

    public static final String my_black = "/sns/blacks";
    /**
     * Target of SnsServer.richs as called from WealthRankRunnable.
     */
    public static final String richs = "/sns/richs";
    public static final String online_users = "/sns/online/users";
    public static final String get_vip_list = "/sns/throne";
    /**
     * 个人页
     */
    public static final String get_lookme_list = "/sns/lookme";
    public static final String accusation = "/sns/report";
    public static final String feed_like = "/feed/like";
    public static final String feed_unlike = "/feed/unlike";
    public static final String feed_del = "/feed/del";
    public static final String my_list = "/feed/list";
    public static final String others_list = "/feed/feed/uid";
    public static final String post_comments = "/feed/comments";
    public static final String post_comments_head = "/feed/message";
    public static final String post_list = "/feed/post";
    public static final String post_comments_add = "/feed/comment/add";
    public static final String post_new_comments = "/feed/newcomments";
    public static final String post_pg_comments = "/feed/newDescComments";
    public static final String getNewPacks = "/web/getNewPacks";
    public static final String getAdverts = "/web/getAdverts";
    /**
     * 聊天
     */
    public static final String sendAnony = "/im/chat/anony/post";

    public static final String rlist = "/radio/list";
    public static final String rtop = "/radio/newtop";
    public static final String post = "/radio/post";
    public static final String ratme = "/radio/atme";

    public static final String get_friend_list = "/sns/follow/users";
    public static final String feed_friends = "/sns/follow/friends";
    public static final String disfollow = "/sns/disfollow";

    /**
     * new bee
     */
    public static final String newbee = "/sns/newbee";

    /**
     * 鲜花
     */
    public static final String mall_flower_send = "/mall/flower/send";

    public static final String preInfo_add = "/sns/preInfo/add";
    public static final String preInfo_mine = "/sns/preInfo/mine";

    /**
     * 用户
     */
    public static final String user_notify = "/user/notify/edit";

    /**
     * 获取启动logo
     */
    public static final String start_logo = "/common/screen/list";
    public static final String user_idcard_auth = "/user/idcard/post";
    public static final String user_share = "/user/share";
    public static final String user_changepwd = "/user/changepwd";
    public static final String user_delphoto = "/user/photo/del";
    public static final String user_addphoto = "/user/photo/add";
    public static final String user_pvlg = "/user/pvlg";
    public static final String user_idcard_check = "/user/idcard/check";

    public static final String mall_prop_config = "/mall/prop/config";

    public static final String mall_gifuser_worth = "/mall/gifuser/worth";
    public static final String mall_gifuser_tcharm = "/mall/gifuser/tcharm";

    public static final String mine_gift_radio = "/mall/grgifts";
    public static final String mine_prop_radio = "/mall/props/stock/mine";
    public static final String throw_props_radio = "/mall/props/stock/throw";

    /**
     * The dice paths come in two sets: the dice_ ones under /game/dice and the dice_simple ones
     * for the info and buy routes.
     */
    public static final String dice_main = "/game/getdice";
    public static final String dice_bet = "/game/dice/bet";
    public static final String dice_history = "/game/dice/record";

    public static final String tab_main_dn = "/game/card/simple";

    public static final String dice_info_simple = "/game/dice/info/simple";
    public static final String dice_simple_main = "/game/dice/info";
    public static final String dice_simple_bet = "/game/dice/buy";
    public static final String tab_main_dice = "/game/dice/simple";

    /**
     * Family and group routes use their own top-level prefixes rather than /sns.
     */
    public static final String family_list = "/family/newlist";
    public static final String family_apply = "/family/apply";
    public static final String family_disapply = "/family/disapply";
    public static final String family_apply_proc = "/family/apply/proc";
    public static final String family_info = "/family/info";
    public static final String family_edit = "/family/edit";
    public static final String family_logout = "/family/logout";
    public static final String family_kick = "/family/kick";
    public static final String family_member = "/family/member/list";
    public static final String family_block = "/family/block";
    public static final String family_chats = "/family/chats";
    public static final String family_random = "/family/random";
    public static final String family_chat_post = "/family/chat/post";
    public static final String family_create = "/family/create";
    public static final String family_feeinfo = "/family/feeinfo";

    /**
     * 群聊
     */
    public static final String group_mine = "/group/mine";
    public static final String group_create = "/group/create";
    public static final String group_info = "/group/info";
    public static final String group_member_list = "/group/member/list";
    public static final String group_chat_list = "/group/chats";
    public static final String group_logout = "/group/logout";
    public static final String group_dis = "/group/dis";
    public static final String group_edit = "/group/edit";
    public static final String group_invit_proc = "/group/invit/proc";
    public static final String group_kick = "/group/kick";
    public static final String group_chat_post = "/group/chat/post";

    /**
     * Builds the full URL by plain concatenation. For example, execute(wealth, map) posts to
     * SERVER_URL + "/user/wealth". myPath therefore needs its leading slash.
     */
    public PPResultDo execute(String myPath, Map<String, String> value) {
        return executeUri(SERVER_URL + myPath, value);
    }


    /**
     * value must be non-null, because its key set is logged before the request is sent.
     */
    public PPResultDo executeUri(String uri,
                                 Map<String, String> value) {
        LogUtil.d("ke url = " + uri);
        // 只记录参数名，避免会话密钥等写入日志
        LogUtil.d("ke args = " + value.keySet());
        // HttpUtil.post returns the raw response body. A blank string is treated as a failed
        // connection below.
        String json = HttpUtil.post(uri, value);
        // Logs the full URI and the complete response body, unlike the args line above, which logs
        // only the parameter names.
        LogUtil.d(uri);
        LogUtil.d(json);
        PPResultDo aprd = null;
        // A blank reply is reported as a network failure without trying to parse it.
        if (StringUtil.isBlank(json)) {
            aprd = new PPResultDo();
            aprd.setOk(false);
            aprd.setErrorMsg("网络连接失败，请重试！");
        } else {
            // Json2T may return null for a body that is not valid PPResultDo JSON. That case gets
            // the same failure result as a blank reply.
            aprd = JsonUtil.Json2T(json, PPResultDo.class);
            if (aprd == null) {
                aprd = new PPResultDo();
                aprd.setOk(false);
                aprd.setErrorMsg("网络连接失败，请重试！");
            }
        }
        return aprd;
    }

    /**
     * The file counterpart of execute, joining the path to SERVER_URL in the same way.
     */
    public PPResultDo executeWithFile(String myPath, Map<String, String> value,
                                      File file) {
        return executeUriWithFile(SERVER_URL + myPath, value, file);
    }

    /**
     * Handles blank and unparseable replies the same way executeUri does, but logs neither the URI
     * nor the response.
     */
    public PPResultDo executeUriWithFile(String uri,
                                         Map<String, String> value, File file) {
        String json = HttpUtil.post(uri, value, file);
        PPResultDo aprd = null;
        if (StringUtil.isBlank(json)) {
            aprd = new PPResultDo();
            aprd.setOk(false);
            aprd.setErrorMsg("网络连接失败，请重试！");
        } else {
            aprd = JsonUtil.Json2T(json, PPResultDo.class);
            if (aprd == null) {
                aprd = new PPResultDo();
                aprd.setOk(false);
                aprd.setErrorMsg("网络连接失败，请重试！");
            }
        }
        return aprd;
    }
}
