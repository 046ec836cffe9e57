/*
 * Builds request parameter maps for endpoints under the /sns path and passes each map, with its
 * path, to the inherited execute method, returning whatever PPResultDo that call yields. Every
 * request method creates a fresh HashMap, puts uid and skey, adds the version string read from
 * PropertiesUtil with an empty-string fallback, and then adds its own arguments converted to
 * strings. Credentials come from one of two places: some methods take uid and skey as arguments,
 * while the rest read them from F.user at call time, so those need F.user set before they run. The
 * only shared state is the single eagerly created instance; no request data is kept between calls.
 */
package com.selrono.pp.service;

import com.selrono.pp.F;
import com.selrono.pp.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Stateless apart from the singleton, so one instance can serve every caller; all network work is
 * delegated to execute from BaseService.
 */
public class SnsServer extends BaseService {

    /**
     * Created during class initialization, so getInstance never returns null and needs no locking
     * for the creation itself.
     */
    private static SnsServer instance = new SnsServer();

    public static SnsServer getInstance() {
        return instance;
    }

    /**
     * Private so that the static field stays the only instance.
     */
    private SnsServer() {
    }

    /**
     * Reads uid and skey from F.user, so it needs F.user set. The ints become plain decimal
     * strings, for example sex 1 and size 20 become "1" and "20".
     */
    public PPResultDo mainInfo(int sex, int size) {
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", F.user.getUid() + "");
        reqMap.put("skey", F.user.getSkey());
        // Read on every call rather than cached, so a stored version that changes takes effect on
        // the next request; when none is stored the server receives an empty string.
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        reqMap.put("sex", Integer.toString(sex));
        reqMap.put("size", Integer.toString(size));

        // The result is whatever execute returns for this path and map; this method adds no checks
        // of its own.
        return execute("/sns/maininfo", reqMap);
    }

    /**
     * Sends the same parameter set as mainInfo and differs only in the path it posts to.
     */
    public PPResultDo random(int sex, int size) {
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", F.user.getUid() + "");
        reqMap.put("skey", F.user.getSkey());
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        reqMap.put("sex", Integer.toString(sex));
        reqMap.put("size", Integer.toString(size));

        return execute("/sns/search/random", reqMap);
    }

    /**
     * Unlike mainInfo, the caller supplies uid and skey, so this works without F.user; skey goes
     * into the map unchanged, including null.
     */
    public PPResultDo newbee(int uid,String skey,int sex,long ctime,long lastLogin, int size){
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", Integer.toString(uid));
        reqMap.put("skey", skey);
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        reqMap.put("sex", Integer.toString(sex));
        // Long.toString keeps the full 64-bit value, so millisecond timestamps are not truncated,
        // for example 1700000000000L stays "1700000000000".
        reqMap.put("ctime", Long.toString(ctime));
        reqMap.put("lastLogin", Long.toString(lastLogin));
        reqMap.put("size", Integer.toString(size));

        return execute("/sns/newbee", reqMap);
    }

    /**
     * Same as newbee without lastLogin; ctime is passed through as a full long.
     */
    public PPResultDo news(int uid,String skey,int sex,long ctime,int size){
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", Integer.toString(uid));
        reqMap.put("skey", skey);
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        reqMap.put("sex", Integer.toString(sex));
        reqMap.put("ctime", Long.toString(ctime));
        reqMap.put("size", Integer.toString(size));

        return execute("/sns/news", reqMap);
    }

    /**
     * Coordinates are sent as Java double text, so callers control precision only through the
     * double they pass.
     */
    public PPResultDo near(int uid,String skey,int page,double lon,double lat,int sex,int size){
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", Integer.toString(uid));
        reqMap.put("skey", skey);
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        reqMap.put("page", Integer.toString(page));
        // Double.toString switches to scientific notation for magnitudes below 0.001, so a
        // longitude of 0.0001 is sent as "1.0E-4"; ordinary map coordinates such as 116.4 are sent
        // as "116.4".
        reqMap.put("lon", Double.toString(lon));
        reqMap.put("lat", Double.toString(lat));
        reqMap.put("sex", Integer.toString(sex));
        reqMap.put("size", Integer.toString(size));

        return execute("/sns/near", reqMap);
    }

    public PPResultDo belles(int uid,String skey,int type,int page,int size){
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", Integer.toString(uid));
        reqMap.put("skey", skey);
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        // Concatenating with an empty string yields the same decimal text as Integer.toString, so
        // type 3 is sent as "3".
        reqMap.put("type",type+"");
        reqMap.put("page", Integer.toString(page));
        reqMap.put("size", Integer.toString(size));

        return execute("/sns/belles", reqMap);
    }

    /**
     * Page, size and sex are sent as given, with no range checks here; a zero or negative page
     * reaches the server unchanged.
     */
    public PPResultDo newsrank(int page,int size,int sex){
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", F.user.getUid()+"");
        reqMap.put("skey", F.user.getSkey());
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        reqMap.put("page", Integer.toString(page));
        reqMap.put("size", Integer.toString(size));
        reqMap.put("sex", Integer.toString(sex));

        return execute("/sns/news/rank", reqMap);
    }

    /**
     * Takes only type; uid and skey come from F.user.
     */
    public PPResultDo morrarank(int type){
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", F.user.getUid()+"");
        reqMap.put("skey", F.user.getSkey());
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        reqMap.put("type",type+"");

        return execute("/sns/morra", reqMap);
    }

    /**
     * Caller-supplied credentials plus type; no paging parameters are sent.
     */
    public PPResultDo richs(int uid,String skey,int type){
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", Integer.toString(uid));
        reqMap.put("skey", skey);
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        reqMap.put("type",type+"");

        return execute("/sns/richs", reqMap);
    }

    /**
     * Acts for the user held in F.user on the target tuid; disfollow sends an identical map to a
     * different path.
     */
    public PPResultDo follow(int tuid){
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", Integer.toString(F.user.getUid()));
        reqMap.put("skey", F.user.getSkey());
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        reqMap.put("tuid", Integer.toString(tuid));

        return execute("/sns/follow", reqMap);
    }

    public PPResultDo disfollow(int tuid){
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", Integer.toString(F.user.getUid()));
        reqMap.put("skey", F.user.getSkey());
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        reqMap.put("tuid", Integer.toString(tuid));

        return execute("/sns/disfollow", reqMap);
    }


    /**
     * Sends lon, lat, sex and size by string concatenation, which for doubles gives the same text
     * as Double.toString, including scientific notation for very small values.
     */
    public PPResultDo get_vip_list(int uid, String skey, double lon,double lat, int sex,int size){
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", Integer.toString(uid));
        reqMap.put("skey", skey);
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        reqMap.put("lon", lon + "");
        reqMap.put("lat", lat + "");
        reqMap.put("sex", sex + "");
        reqMap.put("size", size + "");

        return execute("/sns/throne", reqMap);
    }

    /**
     * The boolean becomes the lowercase text "true" or "false"; time is the full long value.
     */
    public PPResultDo friends(int uid, String skey, int tuid, int size, long time,boolean isFollow) {
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", Integer.toString(uid));
        reqMap.put("skey", skey);
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        reqMap.put("tuid", tuid + "");
        reqMap.put("time", time + "");
        // HashMap does not keep insertion order, so how execute serializes the map decides
        // parameter order, not the order of these puts.
        reqMap.put("isFollow", isFollow + "");
        reqMap.put("size", Integer.toString(size));

        return execute("/sns/follow/users", reqMap);
    }

    /**
     * Sends only ctime and size besides credentials, with no sex or page filter.
     */
    public PPResultDo look_me(int uid, String skey,int size,long ctime){
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", Integer.toString(uid));
        reqMap.put("skey", skey);
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));

        reqMap.put("ctime", ctime + "");
        reqMap.put("size", Integer.toString(size));

        return execute("/sns/lookme", reqMap);
    }

    /**
     * photo and content go in as given; HashMap accepts null values, so a null here reaches
     * execute unchanged.
     */
    public PPResultDo accusation(int uid, String skey,int tuid,String photo,int type,String content){
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", Integer.toString(uid));
        reqMap.put("skey", skey);
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        reqMap.put("tuid", tuid+"");
        reqMap.put("type", type+"");
        reqMap.put("photo", photo);
        reqMap.put("content", content);
        return execute("/sns/report", reqMap);
    }

    /**
     * remark_str is stored under the key "remark" without trimming or length checks.
     */
    public PPResultDo remark(int uid, String skey,int tuid,String remark_str){
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", Integer.toString(uid));
        reqMap.put("skey", skey);
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        reqMap.put("tuid", tuid+"");
        reqMap.put("remark", remark_str);
        return execute("/sns/remark", reqMap);
    }

    /**
     * Uses F.user for credentials; dis_black sends the same three fields plus version to a
     * different path.
     */
    public PPResultDo to_black(int tuid){
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", Integer.toString(F.user.getUid()));
        reqMap.put("skey", F.user.getSkey());
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        reqMap.put("tuid", tuid+"");
        return execute("/sns/black", reqMap);
    }

    public PPResultDo dis_black(int tuid){
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", Integer.toString(F.user.getUid()));
        reqMap.put("skey", F.user.getSkey());
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        reqMap.put("tuid", tuid+"");
        return execute("/sns/disblack", reqMap);
    }

    /**
     * Paged by ctime and size; the method keeps no cursor, so the caller must supply the next
     * ctime for each page.
     */
    public PPResultDo my_black(long ctime,int size){
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", Integer.toString(F.user.getUid()));
        reqMap.put("skey", F.user.getSkey());
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        reqMap.put("ctime", ctime+"");
        reqMap.put("size", size+"");
        return execute("/sns/blacks", reqMap);
    }

    /**
     * The key string is passed as is; an empty or null key is not rejected here.
     */
    public PPResultDo search(String key){
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", Integer.toString(F.user.getUid()));
        reqMap.put("skey", F.user.getSkey());
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        reqMap.put("key", key);
        return execute("/sns/search", reqMap);
    }

    /**
     * Same fields as my_black, posted to a different path.
     */
    public PPResultDo blackhouse(long ctime,int size){
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", Integer.toString(F.user.getUid()));
        reqMap.put("skey", F.user.getSkey());
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        reqMap.put("ctime", ctime+"");
        reqMap.put("size", size+"");
        return execute("/sns/blackhouse", reqMap);
    }

    /**
     * need is sent as "true" or "false".
     */
    public PPResultDo invite(boolean need){
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", Integer.toString(F.user.getUid()));
        reqMap.put("skey", F.user.getSkey());
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        reqMap.put("need", need+"");
        return execute("/sns/invite", reqMap);
    }

    /**
     * Takes boxed Integers, and calling toString on them throws NullPointerException if uid or
     * fuid is null, before any request is built or sent.
     */
    public PPResultDo getSimpleFriendInfo(Integer uid, String skey, Integer fuid) {
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", uid.toString());
        reqMap.put("skey", skey);
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        reqMap.put("fuid", fuid.toString());

        return execute("/sns/info", reqMap);
    }

    /**
     * Only sex is added; uid and skey come from F.user.
     */
    public PPResultDo online_users(int sex){
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", Integer.toString(F.user.getUid()));
        reqMap.put("skey", F.user.getSkey());
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        reqMap.put("sex", sex+"");
        return execute("/sns/online/users", reqMap);
    }

    /**
     * Sends just the three common fields; alreadyTalk, online, offline and talk_clear build the
     * same map for other paths.
     */
    public PPResultDo anonymity(){
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", Integer.toString(F.user.getUid()));
        reqMap.put("skey", F.user.getSkey());
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        return execute("/sns/anonymity", reqMap);
    }

    public PPResultDo alreadyTalk(){
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", Integer.toString(F.user.getUid()));
        reqMap.put("skey", F.user.getSkey());
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        return execute("/sns/alreadyTalk", reqMap);
    }

    /**
     * type is passed through as text with no validation of its range.
     */
    public PPResultDo preInfo_mine(int type){
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", Integer.toString(F.user.getUid()));
        reqMap.put("skey", F.user.getSkey());
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        reqMap.put("type", type+"");
        return execute("/sns/preInfo/mine", reqMap);
    }

    /**
     * content is added as given, and the same type values as preInfo_mine are expected to mean the
     * same thing on the server side.
     */
    public PPResultDo preInfo_add(int type,String content){
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", Integer.toString(F.user.getUid()));
        reqMap.put("skey", F.user.getSkey());
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        reqMap.put("type", type+"");
        reqMap.put("content", content);
        return execute("/sns/preInfo/add", reqMap);
    }

    /**
     * Like offline, it carries no arguments, so the server can only tell which user this is from
     * the uid and skey taken from F.user.
     */
    public PPResultDo online(){
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", Integer.toString(F.user.getUid()));
        reqMap.put("skey", F.user.getSkey());
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        return execute("/sns/online", reqMap);
    }

    public PPResultDo offline(){
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", Integer.toString(F.user.getUid()));
        reqMap.put("skey", F.user.getSkey());
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        return execute("/sns/offline", reqMap);
    }

    /**
     * Sends only the common fields, so any clearing applies to the user from F.user rather than to
     * a chosen tuid.
     */
    public PPResultDo talk_clear() {
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", Integer.toString(F.user.getUid()));
        reqMap.put("skey", F.user.getSkey());
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        return execute("/sns/talk/clear", reqMap);
    }

    /**
     * tuid is put before version here, which has no effect because the map is unordered.
     */
    public PPResultDo talk_keep(int tuid) {
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", Integer.toString(F.user.getUid()));
        reqMap.put("skey", F.user.getSkey());
        reqMap.put("tuid", tuid+"");
        reqMap.put("version",PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        return execute("/sns/talk/keep", reqMap);
    }

}
