/*
 * Part of the backend stand-in (see BackendServer): the private chats that one system account (the family news, the
 * feed news) sends, each pushed to its receiver and kept for the socket's sync.
 */
package backend;

import com.alibaba.fastjson.JSONObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class SystemNotices {

    private final BackendServer s;
    private final JSONObject sender = new JSONObject();
    private final List<JSONObject> sent = new CopyOnWriteArrayList<JSONObject>();

    SystemNotices(BackendServer s, int uid, String nick) {
        this.s = s;
        sender.put("uid", uid);
        sender.put("nick", nick);
    }

    /** Sends uid a chat of the type whose content is the JSON of content, from the system account. */
    void send(int uid, int type, JSONObject content) {
        JSONObject chat = new JSONObject();
        chat.put("fuid", sender.getIntValue("uid"));
        chat.put("tuid", uid);
        chat.put("type", type);
        chat.put("content", content.toJSONString());
        chat.put("ctime", s.nextCtime());
        sent.add(chat);
        MainArea.push(s, uid, chat, sender);
    }

    /** A socket sync: every notice to the user newer than chatSync, oldest first. */
    void replay(int uid, long chatSync) {
        for (JSONObject chat : sent) {
            if (chat.getLongValue("ctime") > chatSync && chat.getIntValue("tuid") == uid) {
                MainArea.push(s, uid, chat, sender);
            }
        }
    }
}
