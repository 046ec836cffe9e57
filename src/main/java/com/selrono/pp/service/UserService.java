/*
 * Sends the app's user and account requests. Each method puts its arguments into a map of strings
 * and hands the map, with an endpoint path, to execute from BaseService, then returns its
 * PPResultDo. The calls fall into three groups. Login and register calls take phone or third-party
 * ids plus device fields. Profile and photo calls take uid and skey as arguments. The user_ calls
 * read uid and skey from F.user. The version value comes from LoginActivity.version, from a
 * parameter, or from the stored VERSION property, which defaults to "".
 */
package com.selrono.pp.service;

import com.selrono.pp.F;
import com.selrono.pp.activity.LoginActivity;
import com.selrono.pp.activity.PPApplication;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 说明:用户信息 / 登录信息
 *
 */
public class UserService extends BaseService {

    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static UserService instance = new UserService();
    private UserService() {

    }

    public static UserService getInstance() {
        return instance;
    }

    /**
     * 用户登录
     * @param ccode 区号
     * @param phone 手机号
     * @param password 密码
     */
    public PPResultDo login(int ccode, String phone, String password, double lon, double lat,
                            String udid, String device, String osVersion) {
        // Numbers are turned into strings before sending, so a lat of 31.5 goes out as "31.5". The
        // os value is the fixed "1".
        Map<String, String> map = new HashMap<String, String>();
        map.put("ccode", String.valueOf(ccode));
        map.put("phone", phone);
        map.put("password", password);
        map.put("lon", Double.toString(lon));
        map.put("lat", Double.toString(lat));
        map.put("version", LoginActivity.version);
        map.put("udid", udid);
        map.put("device", device);
        map.put("osVersion", osVersion);
        map.put("os", "1");
        return execute("/user/login", map);
    }

    /**
     * Identifies the user by the qq or wechat id instead of phone and password; the device and
     * location fields match login.
     */
    public PPResultDo loginByToken(String qq, String wechat, double lon, double lat,
                                   String udid, String device, String osVersion) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("qq",qq);
        map.put("wechat",wechat);
        map.put("lon", Double.toString(lon));
        map.put("lat", Double.toString(lat));
        map.put("version", LoginActivity.version);
        map.put("udid", udid);
        map.put("device", device);
        map.put("osVersion", osVersion);
        map.put("os", "1");
        return execute("/user/login/token", map);
    }

    public PPResultDo register(String phone, String token, String password, String face,
                               String nick, int sex, int province, int city, int district,
                               long birth, double lon, double lat, String fuid, String version,
                               String udid, String device, String osVersion) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("token", token);
        map.put("password", password);
        map.put("face", face);
        map.put("nick", nick);
        map.put("sex", String.valueOf(sex));
        map.put("province",String.valueOf(province));
        map.put("city",String.valueOf(city));
        map.put("district", String.valueOf(district));
        map.put("birth", Long.toString(birth));
        map.put("lon", Double.toString(lon));
        map.put("lat", Double.toString(lat));
        map.put("version", LoginActivity.version);
        map.put("channel", F.CHANNEL_ID);
        map.put("udid", udid);
        map.put("device", device);
        map.put("osVersion", osVersion);
        // A fuid that StringUtil.isBlank treats as blank is sent as "0", so the fuid key is always
        // present.
        if(StringUtil.isBlank(fuid)){
            map.put("fuid", "0");
        }else {
            map.put("fuid", fuid);
        }
        // This second put replaces the LoginActivity.version value stored above, so the caller's
        // version argument is what gets sent.
        map.put("version",version);
        map.put("os", "1");
        return execute("/user/register", map);
    }

    public PPResultDo registerbytoken(String qq, String wechat, String face,
                               String nick, int sex, int province, int city, int district,
                               long birth, double lon, double lat, String fuid, String version,
                               String udid, String device, String osVersion) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("qq",qq);
        map.put("wechat",wechat);
        map.put("face", face);
        map.put("nick", nick);
        map.put("sex", String.valueOf(sex));
        map.put("province",String.valueOf(province));
        map.put("city",String.valueOf(city));
        map.put("district", String.valueOf(district));
        map.put("birth", Long.toString(birth));
        map.put("lon", Double.toString(lon));
        map.put("lat", Double.toString(lat));
        map.put("version", LoginActivity.version);
        map.put("udid", udid);
        map.put("device", device);
        map.put("osVersion", osVersion);
        map.put("channel", F.CHANNEL_ID);
        // As in register, this replaces the earlier version entry with the version parameter.
        map.put("version",version);
        if(StringUtil.isBlank(fuid)){
            map.put("fuid", "0");
        }else {
            map.put("fuid", fuid);
        }
        map.put("os", "1");
        return execute("/user/register/token", map);
    }

    /**
     * The reg flag is sent as the text "true" or "false".
     */
    public PPResultDo request(String phone, boolean reg) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("reg", String.valueOf(reg));
        return execute("/user/phone/requset", map);
    }


    public PPResultDo valid(String phone, String token) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("token", token);
        return execute("/user/phone/valid", map);
    }


    /**
     * 用户登录
     *
     * @param uid id
     * @param skey 登陆的key
     */
    public PPResultDo autoLogin(Integer uid,String skey,double lon,double lat,String sync) {
        Map<String, String> map = new HashMap<String, String>();
        // uid is a boxed Integer, so a null uid throws here before any request is made.
        map.put("uid",uid.toString());
        map.put("skey",skey);
        // Reads the stored version property; if none is stored, an empty string is sent.
        map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION,""));
        map.put("lon", Double.toString(lon));
        map.put("lat", Double.toString(lat));
        // Sends the running application's package name.
        map.put("packageName", PPApplication.getInstance().getPackageName());
        // The sync key is only added when sync is not blank; otherwise the request has no sync
        // entry at all.
        if(!StringUtil.isBlank(sync)){
            map.put("sync", sync);
        }
        return execute("/user/auto", map);
    }

    public PPResultDo wealth(int uid, String skey) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(uid));
        map.put("skey", skey);
        map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION,""));
        return execute("/user/wealth", map);
    }


    /**
     *
     * @param tuid  他人id
     * @return 用户资料
     */
    public PPResultDo info(int uid,String skey,int tuid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(uid));
        map.put("skey", skey);
        // "" + tuid gives the same decimal text as String.valueOf.
        map.put("tuid", "" + tuid);
        map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION,""));
        return execute("/user/infov2", map);
    }

    /**
     * 修改用户资料
     */
    public PPResultDo infoEdit(int uid, String skey, String nick, String face, String voice, String summary,
                               int sill, int province, int city, int district, long birth, String version) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(uid));
        map.put("skey", skey);
        map.put("nick", nick);
        map.put("face", face);
        map.put("voice", voice);
        map.put("summary", summary);
        // A negative sill leaves the key out of the request. For example, -1 omits it, while 0 is
        // sent as "0".
        if(sill >= 0) {
            map.put("sill", "" + sill);
        }
        map.put("province", "" + province);
        map.put("city", "" + city);
        map.put("district", "" + district);
        map.put("birth", "" + birth);
        // Unlike the other session calls, version here comes from the caller rather than the
        // stored property.
        map.put("version", version);
        return execute("/user/edit", map);
    }

    /**
     * Photo width and height are sent as decimal strings next to the photo value.
     */
    public PPResultDo uploadPic(int uid, String skey, int w, int h, String photo) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(uid));
        map.put("skey", skey);
        map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION,""));
        map.put("w", String.valueOf(w));
        map.put("h", String.valueOf(h));
        map.put("photo", photo);
        return execute("/user/photo/add", map);
    }

    public PPResultDo deletePic(int uid, String skey, int id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(uid));
        map.put("skey", skey);
        map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION,""));
        map.put("id", ""+id);
        return execute("/user/photo/del", map);
    }

    public PPResultDo changepwd(int uid,String skey ,int ccode,String phone, String password,String token) {
        Map<String, String> map = new HashMap<String, String>();
        // A uid of 0 omits both uid and skey, so the request relies on phone, ccode, password and
        // token alone.
        if(uid != 0){
            map.put("uid", String.valueOf(uid));
            map.put("skey", skey);
        }
        map.put("ccode", ""+ccode);
        map.put("password", password);
        map.put("phone", phone);
        map.put("token", token);
        return execute("/user/changepwd", map);
    }

    /**
     * The user_ methods read uid and skey from F.user, so F.user must be set before any of them is
     * called.
     */
    public PPResultDo user_push(int type, boolean on) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(F.user.getUid()));
        map.put("skey", F.user.getSkey());
        map.put("type", "" + type);
        // The on flag is sent as "true" or "false".
        map.put("on", Boolean.toString(on));
        return execute("/user/push", map);
    }

    /**
     * type, ctime and size are passed through unchanged as decimal strings.
     */
    public PPResultDo user_record(int type, long ctime, int size) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(F.user.getUid()));
        map.put("skey", F.user.getSkey());
        map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION,""));
        map.put("type", "" + type);
        map.put("ctime", ""+ ctime);
        map.put("size", ""+size);
        return execute("/user/record", map);
    }

    public PPResultDo user_share(int id) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(F.user.getUid()));
        map.put("skey", F.user.getSkey());
        map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION,""));
        map.put("id", "" + id);
        return execute("/user/share", map);
    }

    public PPResultDo user_mcount() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(F.user.getUid()));
        map.put("skey", F.user.getSkey());
        map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION,""));
        return execute("/user/mcount", map);
    }

    public PPResultDo user_invite_open(int type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(F.user.getUid()));
        map.put("skey", F.user.getSkey());
        map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION,""));
        map.put("type", "" + type);
        return execute("/user/invite/open", map);
    }

    public PPResultDo user_invite_record(int type, long ctime, int size) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(F.user.getUid()));
        map.put("skey", F.user.getSkey());
        map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION,""));
        map.put("type", "" + type);
        map.put("ctime", ""+ ctime);
        map.put("size", ""+size);
        return execute("/user/invite/record", map);
    }

    public PPResultDo user_daily() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(F.user.getUid()));
        map.put("skey", F.user.getSkey());
        map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION,""));
        return execute("/user/daily", map);
    }

    public PPResultDo user_auth(int type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(F.user.getUid()));
        map.put("skey", F.user.getSkey());
        map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION,""));
        map.put("type", "" + type);
        return execute("/user/auth", map);
    }

    public PPResultDo user_values() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(F.user.getUid()));
        map.put("skey", F.user.getSkey());
        map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION,""));
        return execute("/user/values", map);
    }

}
