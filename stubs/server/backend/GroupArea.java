/*
 * Part of the backend stand-in (see BackendServer): group chats. /group/create makes a group owned by its creator,
 * /group/invit/proc adds members, /group/info answers a GroupWrap, and /group/chat/post stores a group chat and
 * pushes it as TransGroupSo{group, groupChat, user} to every member; a socket sync replays what a member missed.
 * /group/chats, /group/member/list and /group/mine read the groups; only the owner may kick, edit or dissolve, and
 * any other member may quit. Until the social graph has an area of its own, the follows the group screens rest on
 * are kept here too: /sns/follow and /sns/follow/friends (mutual follows, read through follows(fuid, tuid)), and
 * /user/auth answers the group-create check.
 */
package backend;

import backend.BackendServer.Account;
import backend.BackendServer.Failure;
import backend.BackendServer.Request;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrono.pp.dao.domain.enums.TaskEnum;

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
    /** Who follows whom: fuid → (tuid → the time of the follow). */
    private final Map<Integer, Map<Integer, Long>> follows = new ConcurrentHashMap<Integer, Map<Integer, Long>>();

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
        s.on("/group/info", req -> area.wrap(area.mine(req, "id"), req.me.uid(), "true".equals(req.str("needMems"))));
        s.on("/group/member/list", req -> area.wrap(area.mine(req, "id"), req.me.uid(), true));
        s.on("/group/mine", req -> {
            JSONArray mine = new JSONArray();
            for (Group g : area.groups.values()) {
                if (g.members.contains(req.me.uid())) {
                    mine.add(area.wrap(g, req.me.uid(), false));
                }
            }
            return mine;
        });
        s.on("/group/chats", req -> {
            Group g = area.mine(req, "gid");
            long before = req.num("ctime", Long.MAX_VALUE);
            JSONArray page = new JSONArray();
            for (int i = g.chats.size() - 1; i >= 0 && page.size() < req.num("size", 20); i--) {
                JSONObject chat = g.chats.get(i);
                if (chat.getLongValue("ctime") < before) {
                    page.add(area.trans(g, chat));
                }
            }
            return page;
        });
        s.on("/group/kick", req -> {
            Group g = area.owned(req);
            int tuid = (int) req.num("tuid", 0);
            if (tuid == req.me.uid() || !g.members.remove(tuid)) {
                throw new Failure("该用户不是群成员");
            }
            g.group.put("persons", g.members.size());
            return null;
        });
        s.on("/group/edit", req -> {
            Group g = area.owned(req);
            if (!req.str("nick").isEmpty()) {
                g.group.put("gnick", req.str("nick"));
            }
            if (!req.str("face").isEmpty()) {
                g.group.put("gface", req.str("face"));
            }
            return null;
        });
        s.on("/group/logout", req -> {
            Group g = area.mine(req, "id");
            if (g.group.getIntValue("uid") == req.me.uid()) {
                throw new Failure("群主不能退出，请解散该群");
            }
            g.members.remove(req.me.uid());
            g.group.put("persons", g.members.size());
            return null;
        });
        s.on("/group/dis", req -> {
            area.groups.remove(area.owned(req).group.getIntValue("id"));
            return null;
        });
        s.on("/sns/follow", req -> {
            if (s.account((int) req.num("tuid", 0)) == null || req.num("tuid", 0) == req.me.uid()) {
                throw new Failure("用户不存在");
            }
            area.follows.computeIfAbsent(req.me.uid(), k -> new ConcurrentHashMap<Integer, Long>())
                    .putIfAbsent((int) req.num("tuid", 0), s.nextCtime());
            s.tasks.done(req.me, TaskEnum.N_FOLLOW);
            return null;
        });
        s.on("/sns/follow/friends", req -> area.friends(req));
        s.on("/user/auth", req -> {
            // only the group-create check is served here: every signed-in user may start a group
            JSONObject auth = new JSONObject();
            auth.put("ok", req.num("type", 0) == 8);
            auth.put("errorMsg", req.num("type", 0) == 8 ? null : "暂无此权限");
            return auth;
        });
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

    /** How many groups the user is a member of. */
    int groupsOf(int uid) {
        int n = 0;
        for (Group g : groups.values()) {
            if (g.members.contains(uid)) {
                n++;
            }
        }
        return n;
    }

    /** fuid no longer follows tuid. */
    void unfollow(int fuid, int tuid) {
        Map<Integer, Long> of = follows.get(fuid);
        if (of != null) {
            of.remove(tuid);
        }
    }

    /** The time fuid followed tuid, or null when fuid does not follow tuid. */
    Long follows(int fuid, int tuid) {
        Map<Integer, Long> of = follows.get(fuid);
        return of == null ? null : of.get(tuid);
    }

    /** The caller's mutual follows, newest follow first, before the time cursor; hasin marks members of gid. */
    private JSONArray friends(Request req) {
        Group g = groups.get((int) req.num("gid", 0));
        JSONArray page = new JSONArray();
        for (Account a : s.accounts.values()) {
            Long futime = follows(req.me.uid(), a.uid());
            Long fedutime = follows(a.uid(), req.me.uid());
            if (futime != null && fedutime != null && futime < req.num("time", Long.MAX_VALUE)) {
                JSONObject relation = new JSONObject();
                relation.put("fuid", req.me.uid());
                relation.put("tuid", a.uid());
                relation.put("follow", true);
                relation.put("futime", futime);
                relation.put("followed", true);
                relation.put("fedutime", fedutime);
                JSONObject wrap = new JSONObject();
                wrap.put("relation", relation);
                wrap.put("user", a.user);
                wrap.put("hasin", g != null && g.members.contains(a.uid()));
                page.add(wrap);
            }
        }
        page.sort((x, y) -> Long.compare(((JSONObject) y).getJSONObject("relation").getLongValue("futime"),
                ((JSONObject) x).getJSONObject("relation").getLongValue("futime")));
        while (page.size() > req.num("size", 20)) {
            page.remove(page.size() - 1);
        }
        return page;
    }

    /** The group named by id, which the caller must own. */
    private Group owned(Request req) throws Failure {
        Group g = mine(req, "id");
        if (g.group.getIntValue("uid") != req.me.uid()) {
            throw new Failure("只有群主可以操作");
        }
        return g;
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

    /** A GroupWrap: the group, its owner, the caller's membership and, when asked, the members, owner first. */
    private JSONObject wrap(Group g, int me, boolean needMems) {
        JSONObject wrap = new JSONObject();
        wrap.put("group", g.group);
        int ownerUid = g.group.getIntValue("uid");
        Account owner = s.account(ownerUid);
        wrap.put("owner", owner == null ? null : owner.user);
        wrap.put("me", member(g, me));
        if (needMems) {
            JSONArray members = new JSONArray();
            if (g.members.contains(ownerUid)) {
                members.add(memberWrap(g, ownerUid));
            }
            for (int uid : g.members) {
                if (uid != ownerUid) {
                    members.add(memberWrap(g, uid));
                }
            }
            wrap.put("members", members);
        }
        return wrap;
    }

    private JSONObject memberWrap(Group g, int uid) {
        JSONObject wrap = new JSONObject();
        wrap.put("member", member(g, uid));
        wrap.put("user", s.account(uid).user);
        return wrap;
    }

    /** A GroupfuserDo: permiss 1 for the owner (GroupMemberType.CREATOR), 3 for a member. */
    private JSONObject member(Group g, int uid) {
        JSONObject member = new JSONObject();
        member.put("uid", uid);
        member.put("nick", s.account(uid).user.getString("nick"));
        member.put("face", s.account(uid).user.getString("face"));
        member.put("groupid", g.group.getIntValue("id"));
        member.put("gnick", g.group.getString("gnick"));
        member.put("gface", g.group.getString("gface"));
        member.put("permiss", g.group.getIntValue("uid") == uid ? 1 : 3);
        return member;
    }

    private JSONObject trans(Group g, JSONObject chat) {
        JSONObject trans = new JSONObject();
        trans.put("group", g.group);
        trans.put("groupChat", chat);
        trans.put("user", s.account(chat.getIntValue("uid")).user);
        return trans;
    }

    private void push(int uid, Group g, JSONObject chat) {
        JSONObject trans = trans(g, chat);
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
