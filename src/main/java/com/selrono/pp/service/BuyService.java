/*
 * Wraps purchase requests as form posts through BaseService.execute. Each call sends the session
 * uid and skey from F.user plus a client version string. These values are read at call time, so
 * F.user must be set first. The result is returned as a PPResultDo and is never null.
 */
package com.selrono.pp.service;

import com.selrono.pp.F;
import com.selrono.pp.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

public class BuyService extends BaseService {
    /**
     * Created eagerly when the class loads, unlike the lazily created ChatService and ComService.
     */
    private static BuyService instance = new BuyService();

    private BuyService() {
    }

    public static BuyService getInstance() {
        return instance;
    }

    /**
     * The caller passes the version explicitly here, while the buy_ methods read it from
     * PropertiesUtil with "" as the default.
     */
    public PPResultDo goodsList(long ctime, int size, String version) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", "" + F.user.getUid());
        map.put("skey", F.user.getSkey());
        map.put("ctime", "" + ctime);
        map.put("size", "" + size);
        map.put("version", version);
        return execute(goods_list, map);
    }

    public PPResultDo buy_coin(int num, boolean isGold) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", "" + F.user.getUid());
        map.put("skey", F.user.getSkey());
        map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        map.put("num", "" + num);
        // The boolean is sent as the text "true" or "false".
        map.put("isGold", "" + isGold);
        return execute(buy_coin, map);
    }

    public PPResultDo buy_phone(int isp, int area, long facePrice, String mobile) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", "" + F.user.getUid());
        map.put("skey", F.user.getSkey());
        map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        map.put("isp", "" + isp);
        map.put("area", "" + area);
        map.put("facePrice", "" + facePrice);
        // mobile is stored as given. A null here puts a null value in the map, whereas buy_card's
        // "" + mobile would send the text "null".
        map.put("mobile", mobile);
        return execute(buy_phone, map);
    }

    public PPResultDo buy_card(int sellid, int num, String mobile) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", "" + F.user.getUid());
        map.put("skey", F.user.getSkey());
        map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        map.put("sellid", "" + sellid);
        map.put("num", "" + num);
        // String concatenation turns a null mobile into the four-character string "null".
        map.put("mobile", "" + mobile);
        return execute(buy_card, map);
    }

    public PPResultDo buy_goods(String name, String phone, String address, String zcode, long sku) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", "" + F.user.getUid());
        map.put("skey", F.user.getSkey());
        map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        map.put("name", name);
        map.put("phone", phone);
        map.put("address", address);
        map.put("zcode", zcode);
        // sku is a long sent as its decimal string, for example 1234567890123 becomes
        // "1234567890123".
        map.put("sku", "" + sku);
        return execute(buy_goods, map);
    }

}
