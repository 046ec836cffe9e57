/*
 * Part of the backend stand-in (see BackendServer): what the main screen loads (privileges) and private chats:
 * /im/chat/post stores a chat (when ChatArea lets it) and pushes it to the receiver, /sns/info answers a profile,
 * and a socket sync replays what a user was sent. pushRadio pushes a radio of the gifts and props to everyone.
 */
package backend;

import backend.BackendServer.Account;
import backend.BackendServer.Failure;
import com.alibaba.fastjson.JSONObject;
import com.selrono.pp.dao.domain.enums.LevelEnum;

final class MainArea {

    /** Frame type of a pushed private chat (TransChatSo). */
    static final int PUSH_CHAT = 1;

    private MainArea() {
    }

    static void register(BackendServer s) {
        s.on("/user/pvlg", req -> {
            JSONObject wrap = new JSONObject();
            Account me = req.me;
            long exp = me.user.getLongValue("exp");
            wrap.put("pvlgs", me.user.getIntValue("sex") == 1 ? Math.max(LevelEnum.getLevelByExp(exp), TaskArea.wealthLevel(exp))
                    : LevelEnum.getLevelByCharm(me.user.getLongValue("charm")));
            wrap.put("user", me.user);
            return wrap;
        });
        s.on("/sns/info", req -> profile(s, (int) req.num("fuid", 0)));
        s.on("/im/chat/post", req -> {
            Account to = s.account((int) req.num("tuid", 0));
            if (to == null) {
                throw new Failure("用户不存在");
            }
            if (req.str("content").isEmpty()) {
                throw new Failure("消息不能为空");
            }
            s.chat.mayPost(req.me, to);
            JSONObject chat = new JSONObject();
            chat.put("fuid", req.me.uid());
            chat.put("tuid", to.uid());
            chat.put("type", (int) req.num("type", 1));
            chat.put("content", req.str("content"));
            chat.put("ctime", s.nextCtime());
            s.chats.add(chat);
            push(s, to.uid(), chat);
            return chat.getLongValue("ctime");
        });
    }

    static JSONObject profile(BackendServer s, int uid) throws Failure {
        Account a = s.account(uid);
        if (a == null) {
            throw new Failure("用户不存在");
        }
        return a.user;
    }

    /** Pushes a private chat as TransChatSo{chat, user: the sender} to one side of it. */
    static void push(BackendServer s, int uid, JSONObject chat) {
        push(s, uid, chat, s.account(chat.getIntValue("fuid")).user);
    }

    /** Pushes a chat as TransChatSo{chat, user} to uid; a system sender's user, or none for an anonymous one. */
    static void push(BackendServer s, int uid, JSONObject chat, JSONObject user) {
        JSONObject trans = new JSONObject();
        trans.put("chat", chat);
        trans.put("user", user);
        JSONObject frame = new JSONObject();
        frame.put("transType", PUSH_CHAT);
        frame.put("data", trans.toJSONString());
        s.push.send(uid, frame.toJSONString());
    }

    /** Pushes a radio (not kept on the wall) of uid as TransRadioSo{radio, user} to everyone online. */
    static void pushRadio(BackendServer s, int uid, int type, JSONObject content) {
        JSONObject radio = new JSONObject();
        radio.put("uid", uid);
        radio.put("type", type);
        radio.put("content", content.toJSONString());
        radio.put("ctime", s.nextCtime());
        JSONObject trans = new JSONObject();
        trans.put("radio", radio);
        trans.put("user", s.account(uid).user);
        JSONObject frame = new JSONObject();
        frame.put("transType", MorraArea.PUSH_RADIO);
        frame.put("data", trans.toJSONString());
        for (int to : s.accounts.keySet()) {
            s.push.send(to, frame.toJSONString());
        }
    }

    /** A socket sync: every private chat sent to the user newer than chatSync, oldest first. */
    static void replay(BackendServer s, int uid, long chatSync) {
        for (JSONObject chat : s.chats) {
            if (chat.getLongValue("ctime") > chatSync
                    && chat.getIntValue("tuid") == uid) {
                push(s, uid, chat);
            }
        }
    }
}
