/*
 * Part of the backend stand-in (see BackendServer): the social graph. The follows stay in GroupArea (/sns/follow) and
 * ProfileArea (/sns/disfollow), the blacklist in ChatArea (/sns/black, read by the private chats); this area reads
 * them: /user/values counts my follows, fans and groups, /sns/follow/users lists a user's follows or fans,
 * /sns/follow/friends (GroupArea's) is given my remarks (/sns/remark), /sns/search finds a user by id or nick,
 * /sns/blacks and /sns/disblack list and end my blacklist, /sns/report keeps reports and /sns/blackhouse lists the
 * bans (封禁) recorded with ban().
 */
package backend;

import backend.BackendServer.Account;
import backend.BackendServer.Endpoint;
import backend.BackendServer.Failure;
import backend.BackendServer.Request;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrono.pp.dao.domain.enums.ReportEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SocialArea {

    /** "fuid:tuid" → the remark fuid gave tuid. */
    private final Map<String, String> remarks = new ConcurrentHashMap<String, String>();
    /** The reports (ReportDo-like: fuid, tuid, type, photo, content, ctime), oldest first. */
    public final List<JSONObject> reports = new ArrayList<JSONObject>();
    /** The bans (BlackDo), oldest first. */
    private final List<JSONObject> bans = new ArrayList<JSONObject>();

    private final BackendServer s;

    private SocialArea(BackendServer s) {
        this.s = s;
    }

    static SocialArea register(BackendServer s) {
        SocialArea area = new SocialArea(s);
        s.on("/user/values", req -> {
            JSONObject value = new JSONObject();
            // as on the profile (ProfileArea), follows counts the fans; followeds counts whom the user follows
            value.put("follows", area.count(req.me.uid(), false));
            value.put("followeds", area.count(req.me.uid(), true));
            value.put("groups", s.groups.groupsOf(req.me.uid()));
            JSONObject wrap = new JSONObject();
            wrap.put("user", req.me.user);
            wrap.put("value", value);
            return wrap;
        });
        s.on("/sns/remark", req -> {
            if (s.account((int) req.num("tuid", 0)) == null) {
                throw new Failure("用户不存在");
            }
            area.remarks.put(req.me.uid() + ":" + req.num("tuid", 0), req.str("remark"));
            return null;
        });
        Endpoint friends = s.endpoints.get("/sns/follow/friends");
        s.on("/sns/follow/friends", req -> {
            JSONArray page = (JSONArray) friends.handle(req);
            for (Object o : page) {
                JSONObject relation = ((JSONObject) o).getJSONObject("relation");
                relation.put("remark", area.remarks.get(req.me.uid() + ":" + relation.getIntValue("tuid")));
            }
            return page;
        });
        s.on("/sns/follow/users", area::followUsers);
        s.on("/sns/search", req -> {
            String key = req.str("key").trim();
            JSONObject wrap = new JSONObject();
            for (Account a : s.accounts.values()) {
                if (key.equals(String.valueOf(a.uid())) || key.equals(a.user.getString("nick"))) {
                    wrap.put("user", a.user);
                    break;
                }
            }
            return wrap;
        });
        s.on("/sns/blacks", req -> {
            JSONArray page = new JSONArray();
            for (Map.Entry<Integer, Long> e : s.chat.blacks(req.me.uid()).entrySet()) {
                Account a = s.account(e.getKey());
                if (a != null && e.getValue() < req.num("ctime", Long.MAX_VALUE)) {
                    JSONObject relation = new JSONObject();
                    relation.put("fuid", req.me.uid());
                    relation.put("tuid", a.uid());
                    relation.put("black", true);
                    relation.put("butime", e.getValue());
                    page.add(area.wrap(relation, a));
                }
            }
            return area.newestFirst(page, "butime", req);
        });
        s.on("/sns/disblack", req -> {
            if (s.chat.blacks(req.me.uid()).remove((int) req.num("tuid", 0)) == null) {
                throw new Failure("对方不在黑名单中");
            }
            return null;
        });
        s.on("/sns/report", req -> {
            if (s.account((int) req.num("tuid", 0)) == null) {
                throw new Failure("用户不存在");
            }
            if (ReportEnum.getType((byte) req.num("type", -1)) == null) {
                throw new Failure("请选择举报类型");
            }
            JSONObject report = new JSONObject();
            report.put("fuid", req.me.uid());
            report.put("tuid", (int) req.num("tuid", 0));
            report.put("type", (int) req.num("type", 0));
            report.put("photo", req.str("photo"));
            report.put("content", req.str("content"));
            report.put("ctime", s.nextCtime());
            synchronized (area.reports) {
                area.reports.add(report);
            }
            return null;
        });
        s.on("/sns/blackhouse", req -> {
            JSONArray page = new JSONArray();
            synchronized (area.bans) {
                for (int i = area.bans.size() - 1; i >= 0 && page.size() < req.num("size", 20); i--) {
                    JSONObject black = area.bans.get(i);
                    if (black.getLongValue("ctime") < req.num("ctime", Long.MAX_VALUE)) {
                        JSONObject wrap = new JSONObject();
                        wrap.put("black", black);
                        Account a = s.account(black.getIntValue("uid"));
                        wrap.put("user", a == null ? null : a.user);
                        page.add(wrap);
                    }
                }
            }
            return page;
        });
        return area;
    }

    /**
     * Records a ban (封禁) that the dark room lists: the user, the limit (LimitsEnums type), its length in ms and the
     * report type (ReportEnum) it was given for.
     */
    public void ban(int uid, int type, long btime, int rtype) {
        JSONObject black = new JSONObject();
        black.put("uid", uid);
        black.put("type", type);
        black.put("ctime", s.nextCtime());
        black.put("btime", btime);
        black.put("rtype", rtype);
        synchronized (bans) {
            bans.add(black);
        }
    }

    /** tuid's follows (isFollow true) or fans (false), newest first, before the time cursor. */
    private JSONArray followUsers(Request req) throws Failure {
        int tuid = (int) req.num("tuid", 0);
        if (s.account(tuid) == null) {
            throw new Failure("用户不存在");
        }
        boolean follows = Boolean.parseBoolean(req.str("isFollow"));
        JSONArray page = new JSONArray();
        for (Account a : s.accounts.values()) {
            Long futime = s.groups.follows(tuid, a.uid());
            Long fedutime = s.groups.follows(a.uid(), tuid);
            Long time = follows ? futime : fedutime;
            if (time != null && time < req.num("time", Long.MAX_VALUE)) {
                JSONObject relation = new JSONObject();
                relation.put("fuid", tuid);
                relation.put("tuid", a.uid());
                relation.put("remark", remarks.get(req.me.uid() + ":" + a.uid()));
                relation.put("follow", futime != null);
                relation.put("futime", futime == null ? 0 : futime);
                relation.put("followed", fedutime != null);
                relation.put("fedutime", fedutime == null ? 0 : fedutime);
                page.add(wrap(relation, a));
            }
        }
        return newestFirst(page, follows ? "futime" : "fedutime", req);
    }

    /** How many users uid follows (follows true), or how many follow uid. */
    private int count(int uid, boolean follows) {
        int n = 0;
        for (Account a : s.accounts.values()) {
            if ((follows ? s.groups.follows(uid, a.uid()) : s.groups.follows(a.uid(), uid)) != null) {
                n++;
            }
        }
        return n;
    }

    private static JSONObject wrap(JSONObject relation, Account a) {
        JSONObject wrap = new JSONObject();
        wrap.put("relation", relation);
        wrap.put("user", a.user);
        return wrap;
    }

    /** The page sorted by the relation's time, newest first, cut to the asked size. */
    private static JSONArray newestFirst(JSONArray page, String time, Request req) {
        page.sort((x, y) -> Long.compare(((JSONObject) y).getJSONObject("relation").getLongValue(time),
                ((JSONObject) x).getJSONObject("relation").getLongValue(time)));
        while (page.size() > req.num("size", 20)) {
            page.remove(page.size() - 1);
        }
        return page;
    }
}
