/*
 * Part of the backend stand-in (see BackendServer): group chats. /group/create makes a group owned by its creator,
 * /group/invit/proc adds members, /group/info answers a GroupWrap, and /group/chat/post stores a group chat and
 * pushes it as TransGroupSo{group, groupChat, user} to every member; a socket sync replays what a member missed.
 */
package backend;

import backend.BackendServer.Account;
import backend.BackendServer.Failure;
import backend.BackendServer.Request;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class GroupArea {

    /** Frame type of a pushed group chat (TransGroupSo). */
    static final int PUSH_GROUP = 2;

    private static final class Group {
        final JSONObject group = new JSONObject();
        final Set<Integer> members = ConcurrentHashMap.newKeySet();
        final List<JSONObject> chats = new CopyOnWriteArrayList<JSONObject>();
    }

    private final BackendServer s;
    private final Map<Integer, Group> groups = new ConcurrentHashMap<Integer, Group>();
    private final AtomicInteger nextGid = new AtomicInteger(1);

    private GroupArea(BackendServer s) {
        this.s = s;
    }

    static GroupArea register(BackendServer s) {
        GroupArea area = new GroupArea(s);
        s.on("/group/create", area::create);
        s.on("/group/invit/proc", req -> {
            Group g = area.mine(req, "gid");
            for (Object tuid : JSONArray.parseArray(req.str("tuids"))) {
                if (s.account(((Number) tuid).intValue()) == null) {
                    throw new Failure("用户不存在");
                }
                g.members.add(((Number) tuid).intValue());
            }
            g.group.put("persons", g.members.size());
            return null;
        });
        s.on("/group/info", req -> area.wrap(area.mine(req, "id")));
        s.on("/group/chat/post", req -> {
            Group g = area.mine(req, "id");
            if (req.str("content").isEmpty()) {
                throw new Failure("消息不能为空");
            }
            JSONObject chat = new JSONObject();
            chat.put("gid", g.group.getIntValue("id"));
            chat.put("uid", req.me.uid());
            chat.put("type", (int) req.num("type", 1));
            chat.put("content", req.str("content"));
            chat.put("ctime", s.nextCtime());
            g.chats.add(chat);
            g.group.put("chats", g.chats.size());
            g.group.put("chattime", chat.getLongValue("ctime"));
            for (int member : g.members) {
                area.push(member, g, chat);
            }
            return chat.getLongValue("ctime");
        });
        return area;
    }

    private Object create(Request req) throws Failure {
        if (req.str("nick").isEmpty()) {
            throw new Failure("请输入群名称");
        }
        Group g = new Group();
        int gid = nextGid.getAndIncrement();
        g.group.put("id", gid);
        g.group.put("gnick", req.str("nick"));
        g.group.put("introduce", req.str("introduce"));
        g.group.put("gface", req.str("face"));
        g.group.put("uid", req.me.uid());
        g.group.put("ctime", s.nextCtime());
        JSONArray xy = new JSONArray();
        xy.add(req.dbl("lon"));
        xy.add(req.dbl("lat"));
        g.group.put("xy", xy);
        g.members.add(req.me.uid());
        g.group.put("persons", 1);
        groups.put(gid, g);
        return gid;
    }

    /** The group named by the param, which the caller must be a member of. */
    private Group mine(Request req, String param) throws Failure {
        Group g = groups.get((int) req.num(param, 0));
        if (g == null) {
            throw new Failure("群不存在");
        }
        if (!g.members.contains(req.me.uid())) {
            throw new Failure("你不是该群成员");
        }
        return g;
    }

    /** Whether the user is a member of the group (RedbagArea's group red bags). */
    boolean isMember(int gid, int uid) {
        Group g = groups.get(gid);
        return g != null && g.members.contains(uid);
    }

    private JSONObject wrap(Group g) {
        JSONObject wrap = new JSONObject();
        wrap.put("group", g.group);
        Account owner = s.account(g.group.getIntValue("uid"));
        wrap.put("owner", owner == null ? null : owner.user);
        return wrap;
    }

    private void push(int uid, Group g, JSONObject chat) {
        JSONObject trans = new JSONObject();
        trans.put("group", g.group);
        trans.put("groupChat", chat);
        trans.put("user", s.account(chat.getIntValue("uid")).user);
        JSONObject frame = new JSONObject();
        frame.put("transType", PUSH_GROUP);
        frame.put("data", trans.toJSONString());
        s.push.send(uid, frame.toJSONString());
    }

    /** A socket sync: every chat of the user's groups newer than groupChatSync, oldest first. */
    void replay(int uid, long groupChatSync) {
        for (Group g : groups.values()) {
            if (g.members.contains(uid)) {
                for (JSONObject chat : g.chats) {
                    if (chat.getLongValue("ctime") > groupChatSync) {
                        push(uid, g, chat);
                    }
                }
            }
        }
    }
}
