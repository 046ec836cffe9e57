/*
 * Part of the backend stand-in (see BackendServer): the home tab. /sns/newbee lists users of a sex, latest login
 * first (the cursor is the last row's lastlogin and ctime), /sns/near those with a location, nearest to the reported
 * one first (which becomes the caller's own location). The rankings: /sns/richs by wealth (exp), /sns/belles women by
 * charm, /sns/morra by morra earnings, each for yesterday (type 1), the last seven days before today (2) or all time
 * (3), counting what was gained in that span (gain); /sns/news/rank the newest registered users. A row's user carries
 * notify = online on the push socket. /web/getAdverts answers the banners added with addAdvert.
 */
package backend;

import backend.BackendServer.Account;
import backend.BackendServer.Request;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrono.pp.util.GPSUtil;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DiscoverArea {

    /** What a user gained and when: {uid, field (exp, charm, or earn for one morra game), amount, time}. */
    private final List<JSONObject> gains = new CopyOnWriteArrayList<JSONObject>();
    private final JSONArray adverts = new JSONArray();
    private long advertsTime;
    private final BackendServer s;

    private DiscoverArea(BackendServer s) {
        this.s = s;
    }

    static DiscoverArea register(BackendServer s) {
        DiscoverArea area = new DiscoverArea(s);
        s.on("/sns/newbee", area::newbee);
        s.on("/sns/near", area::near);
        s.on("/sns/richs", req -> area.rank(req, "exp", 0));
        s.on("/sns/belles", req -> area.rank(req, "charm", 2));
        s.on("/sns/morra", req -> area.rank(req, "earn", 0));
        s.on("/sns/news/rank", req -> {
            List<Account> users = area.users(0);
            users.sort(Comparator.comparingLong((Account a) -> a.user.getLongValue("ctime")).reversed());
            JSONArray rows = new JSONArray();
            for (Account a : page(users, req)) {
                JSONObject row = area.row(a);
                // the newcomers' row shows this as 魅力
                row.getJSONObject("value").put("access", a.user.getIntValue("charm"));
                rows.add(row);
            }
            return rows;
        });
        s.on("/web/getAdverts", req -> {
            JSONObject wrap = new JSONObject();
            synchronized (area.adverts) {
                wrap.put("adverts", area.adverts.clone());
                wrap.put("ctime", area.advertsTime);
            }
            return wrap;
        });
        return area;
    }

    /**
     * A user's gain at a time (epoch ms): exp (wealth) and charm also raise the profile's total; an earn is the
     * result of one morra game (won when above 0).
     */
    public void gain(int uid, String field, long amount, long time) {
        if (!"earn".equals(field)) {
            JSONObject user = s.account(uid).user;
            user.put(field, user.getLongValue(field) + amount);
        }
        JSONObject g = new JSONObject();
        g.put("uid", uid);
        g.put("field", field);
        g.put("amount", amount);
        g.put("time", time);
        gains.add(g);
    }

    /** Adds a banner (an AdvertDo: imgUrl, targetId, targetUrl, tuid) to what /web/getAdverts answers. */
    public void addAdvert(JSONObject advert) {
        synchronized (adverts) {
            adverts.add(advert);
            advertsTime = s.nextCtime();
        }
    }

    private Object newbee(Request req) {
        long lastLogin = req.num("lastLogin", Long.MAX_VALUE), ctime = req.num("ctime", Long.MAX_VALUE);
        List<Account> users = users((int) req.num("sex", 0));
        users.sort(Comparator.comparingLong((Account a) -> a.user.getLongValue("lastlogin"))
                .thenComparingLong(a -> a.user.getLongValue("ctime")).reversed());
        JSONArray rows = new JSONArray();
        for (Account a : users) {
            long l = a.user.getLongValue("lastlogin"), c = a.user.getLongValue("ctime");
            if ((l < lastLogin || (l == lastLogin && c < ctime)) && rows.size() < req.num("size", 20)) {
                rows.add(row(a));
            }
        }
        return rows;
    }

    private Object near(Request req) {
        double lon = req.dbl("lon"), lat = req.dbl("lat");
        JSONArray xy = new JSONArray();
        xy.add(lon);
        xy.add(lat);
        req.me.user.put("xy", xy);
        List<Account> users = new ArrayList<Account>();
        for (Account a : users((int) req.num("sex", 0))) {
            JSONArray at = a.user.getJSONArray("xy");
            if (a != req.me && at != null && (at.getDoubleValue(0) != 0 || at.getDoubleValue(1) != 0)) {
                users.add(a);
            }
        }
        users.sort(Comparator.comparingDouble((Account a) -> GPSUtil.computeDistance(lat, lon,
                a.user.getJSONArray("xy").getDoubleValue(1), a.user.getJSONArray("xy").getDoubleValue(0))));
        JSONArray rows = new JSONArray();
        for (Account a : page(users, req)) {
            rows.add(row(a));
        }
        return rows;
    }

    /** A ranking by what the users of a sex (0: both) gained in the span the type names; only users with a gain. */
    private Object rank(Request req, String field, int sex) {
        long[] span = span((int) req.num("type", 3));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Account a : users(sex)) {
            long sum = 0;
            int games = 0, won = 0;
            for (JSONObject g : gains) {
                long t = g.getLongValue("time");
                if (g.getIntValue("uid") == a.uid() && field.equals(g.getString("field")) && t >= span[0] && t < span[1]) {
                    sum += g.getLongValue("amount");
                    games++;
                    won += g.getLongValue("amount") > 0 ? 1 : 0;
                }
            }
            if (games > 0) {
                JSONObject row = row(a);
                row.getJSONObject("value").put(field, sum);
                if ("earn".equals(field)) {
                    row.put("earn", sum);
                    JSONObject rank = new JSONObject();
                    rank.put("suc", won);
                    rank.put("total", games);
                    row.put("rank", rank);
                }
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong((JSONObject r) -> r.getJSONObject("value").getLongValue(field)).reversed());
        return new JSONArray(new ArrayList<Object>(page(rows, req)));
    }

    /** [from, to) in epoch ms: yesterday (1), the seven days before today (2), or all time. */
    private static long[] span(int type) {
        ZoneId zone = ZoneId.systemDefault();
        long today = LocalDate.now(zone).atStartOfDay(zone).toInstant().toEpochMilli();
        if (type == 1 || type == 2) {
            return new long[] {LocalDate.now(zone).minusDays(type == 1 ? 1 : 7).atStartOfDay(zone).toInstant()
                    .toEpochMilli(), today};
        }
        return new long[] {Long.MIN_VALUE, Long.MAX_VALUE};
    }

    /** The users of a sex (1 or 2; else both); accounts with neither sex (the service account) are left out. */
    private List<Account> users(int sex) {
        List<Account> users = new ArrayList<Account>();
        for (Account a : s.accounts.values()) {
            int as = a.user.getIntValue("sex");
            if ((as == 1 || as == 2) && (sex != 1 && sex != 2 || as == sex)) {
                users.add(a);
            }
        }
        return users;
    }

    /** The page the request asks for (page from 0, size rows; the first 20 when it sends neither). */
    private static <T> List<T> page(List<T> all, Request req) {
        int size = (int) req.num("size", 20), from = (int) Math.min(all.size(), req.num("page", 0) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** A UserWrap row: the profile with notify = online on the push socket, and its values. */
    private JSONObject row(Account a) {
        JSONObject user = (JSONObject) a.user.clone();
        user.remove("phone");
        user.put("notify", s.push.isOnline(a.uid()));
        JSONObject value = new JSONObject();
        value.put("charm", a.user.getLongValue("charm"));
        value.put("exp", a.user.getLongValue("exp"));
        JSONObject row = new JSONObject();
        row.put("user", user);
        row.put("value", value);
        return row;
    }
}
