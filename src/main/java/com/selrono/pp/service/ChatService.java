/*
 * Sends chat requests as form posts through BaseService.execute. Each call reads uid and skey from
 * F.user, which must be set, and the stored client version, which defaults to "". Each call
 * returns the server's PPResultDo.
 */
package com.selrono.pp.service;

import com.selrono.pp.F;
import com.selrono.pp.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天请求
 */
public class ChatService extends BaseService {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ChatService instance;

    private ChatService() {

    }

    public static ChatService getInstance() {
        if (instance == null) {
            instance = new ChatService();
        }
        return instance;
    }

    /**
     * 发送聊天消息
     */
    public PPResultDo send(int tuid, String content, int type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(F.user.getUid()));
        map.put("skey", F.user.getSkey());
        map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        map.put("tuid", String.valueOf(tuid));
        // content is put in the map unchanged, so a null content becomes a null map value.
        map.put("content", content);
        map.put("type", String.valueOf(type));
        return execute(send, map);
    }

    /**
     * 获取聊天权限
     */
    public PPResultDo perm(int tuid) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(F.user.getUid()));
        map.put("skey", F.user.getSkey());
        map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        map.put("tuid", String.valueOf(tuid));
        return execute(perm, map);
    }

    /**
     * Posts to the read route with fuid and ctime. The ctime long is sent as its decimal string.
     */
    public PPResultDo readByUid(int fuid, long ctime) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(F.user.getUid()));
        map.put("skey", F.user.getSkey());
        map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        map.put("fuid", String.valueOf(fuid));
        map.put("ctime", String.valueOf(ctime));
        return execute(read, map);
    }

    /**
     * 匿名聊天
     */
    public PPResultDo sendAnony(int tuid, String content, int type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(F.user.getUid()));
        map.put("skey", F.user.getSkey());
        map.put("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
        map.put("tuid", String.valueOf(tuid));
        map.put("content", content);
        map.put("type", String.valueOf(type));
        return execute(sendAnony, map);
    }
}
