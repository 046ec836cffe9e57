/*
 * Part of the backend stand-in (see BackendServer): the prop shop, my props, who looked at me and the VIP seats.
 * The catalogue is the props the app's code reads, in the shop's three kinds: 1 特权道具, timed props whose VipUtil bit
 * is set while they last (nick colours, radio colours, spy, speed, 谁看过我 25); 2 互动道具, the counted radio props
 * (the PropConfig pids and the other prop animations VipUtil.setPropVip names), kept as a stock; 3 多彩气泡, timed
 * bubbles. All are PropState.NORMAL and priced in silver (the shop checks silver): a timed prop 10000 silver for 7
 * days, 30000 for 30; a counted prop 1000 for 10, 9000 for 100.
 * /mall/props/stock/mine lists every counted prop for the square's panel (RadioGiftPropView): with my stock, or else
 * with its first meal, whose price the panel shows; /mall/props/stock/throw throws one at tuid from my stock, with
 * none left buying the first meal first (too little silver is refused), and pushes it to everyone as a type-5 radio
 * (RadioPropDo), whose target's app plays its animation.
 * Buying charges the buyer and gives the package to tuid: a timed prop is applied at once (a nick colour or a bubble
 * takes the place of the one in use, as VipUtil keeps one of each); /mall/props/use applies an owned one again; each
 * is cleared when its time ends. Every /user/infov2 of another user is recorded as a look and told to that user as
 * a system chat from SystemUid.LOOK_ME; /sns/lookme lists them to a user whose 谁看过我 prop is in force. A VIP seat
 * (/mall/focus/buy, 1/2/3 = 6/12/24 hours) costs 1200/2200/3000 silver, gold counting as div silver (VIPActivity's
 * check), and puts the user in the /sns/throne list until its time ends; /sns/news lists the newest users.
 */
package backend;

import backend.BackendServer.Account;
import backend.BackendServer.Failure;
import backend.BackendServer.Request;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrono.pp.dao.domain.PropConfig;
import com.selrono.pp.dao.domain.enums.PropState;
import com.selrono.pp.dao.domain.enums.SystemUid;
import com.selrono.pp.dao.domain.enums.TaskEnum;
import com.selrono.pp.dao.domain.radio.RadioType;
import com.selrono.pp.util.VipUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class PropArea {

    private static final long HOUR = 3600 * 1000L, DAY = 24 * HOUR;
    /** The VIP seats: hours and price in silver of ids 1, 2 and 3 (VIPActivity). */
    private static final long[] SEAT_HOURS = {6, 12, 24}, SEAT_PRICES = {1200, 2200, 3000};
    /** The look-me prop (LookMeActivity). */
    static final int LOOK_ME = 25;

    private final BackendServer s;
    /** The catalogue: PropDo and its meals by prop id, in the order of the shop. */
    private final Map<Integer, JSONObject> props = new java.util.LinkedHashMap<Integer, JSONObject>();
    private final Map<Integer, JSONArray> meals = new ConcurrentHashMap<Integer, JSONArray>();
    /** Each user's timed props: prop id → end time. */
    private final Map<Integer, Map<Integer, Long>> timed = new ConcurrentHashMap<Integer, Map<Integer, Long>>();
    /** Who looked at whom: viewed uid → viewer uid → time of the last look. */
    private final Map<Integer, Map<Integer, Long>> looks = new ConcurrentHashMap<Integer, Map<Integer, Long>>();
    /** VIP seats: uid → end time. */
    private final Map<Integer, Long> seats = new ConcurrentHashMap<Integer, Long>();

    private PropArea(BackendServer s) {
        this.s = s;
        prop(1, 1, "红色昵称", 1);
        prop(30, 1, "蓝色昵称", 1);
        prop(31, 1, "亮红昵称", 1);
        prop(32, 1, "紫色昵称", 1);
        prop(10, 1, "超级红名", 1);
        prop(2, 1, "粉色广播", 1);
        prop(3, 1, "蓝色广播", 1);
        prop(6, 1, "猜拳透视", 1);
        prop(7, 1, "猜拳加速", 1);
        prop(LOOK_ME, 1, "谁看过我", 1);
        prop(4, 2, "天使", 2);
        prop(5, 2, "便便", 2);
        prop(8, 2, "面具", 2);
        prop(9, 2, "呢呢", 2);
        for (PropConfig config : PropConfig.values()) {
            prop(config.pid, 2, "装扮" + (config.ordinal() + 1), 2);
        }
        for (int pid = 11; pid <= 35; pid++) {
            if (VipUtil.isQiPao(pid)) {
                prop(pid, 3, "气泡" + pid, 1);
            }
        }
    }

    /** A prop of the catalogue and its meals: timed (type 1) for 7 or 30 days, counted (type 2) 10 or 100. */
    private void prop(int id, int kind, String name, int type) {
        JSONObject p = new JSONObject();
        p.put("id", id);
        p.put("name", name);
        p.put("imageurl", "");
        p.put("type", (byte) type);
        p.put("state", PropState.NORMAL.state);
        p.put("mlv", 0);
        p.put("remark", name + (type == 1 ? "，购买后立即生效" : "，在广播里扔给别人"));
        p.put("seq", props.size() + 1);
        p.put("kind", kind);
        props.put(id, p);
        JSONArray list = new JSONArray();
        list.add(meal(id * 10 + 1, type == 1 ? 0 : 10, type == 1 ? 7 * DAY : 0, type == 1 ? 10000 : 1000, 0));
        list.add(meal(id * 10 + 2, type == 1 ? 0 : 100, type == 1 ? 30 * DAY : 0, type == 1 ? 30000 : 9000, 0.9));
        meals.put(id, list);
    }

    private static JSONObject meal(int id, int num, long exprie, long silver, double disc) {
        JSONObject m = new JSONObject();
        m.put("id", id);
        m.put("num", num);
        m.put("exprie", exprie);
        m.put("gold", 0L);
        m.put("silver", silver);
        m.put("disc", disc);
        m.put("charm", 0L);
        return m;
    }

    static PropArea register(BackendServer s) {
        PropArea area = new PropArea(s);
        s.on("/mall/props", req -> area.shop((int) req.num("kind", 1), req.num("seq", Integer.MAX_VALUE),
                (int) req.num("size", 10)));
        s.on("/mall/prop/info", req -> area.wrap(area.catalogued((int) req.num("id", 0))));
        s.on("/mall/prop/buy", area::buy);
        s.on("/mall/props/mine", req -> area.mine(req.me));
        s.on("/mall/props/stock/mine", req -> area.stocks(req.me));
        s.on("/mall/props/stock/throw", area::throwProp);
        s.on("/mall/props/use", req -> {
            area.use(req.me, (int) req.num("id", 0));
            return null;
        });
        s.on("/mall/focus/buy", area::buySeat);
        s.on("/sns/throne", req -> area.throne(req.me, (int) req.num("sex", 0), (int) req.num("size", 10)));
        s.on("/sns/news", req -> area.news((int) req.num("sex", 0), req.num("ctime", Long.MAX_VALUE),
                (int) req.num("size", 10)));
        s.on("/sns/lookme", req -> area.lookMe(req.me, req.num("ctime", Long.MAX_VALUE), (int) req.num("size", 10)));
        // a profile read of another user is a look at it
        BackendServer.Endpoint info = s.endpoints.get("/user/infov2");
        s.on("/user/infov2", req -> {
            Object answer = info.handle(req);
            area.expire(s.account((int) req.num("tuid", 0)));
            if (req.num("tuid", 0) != req.me.uid()) {
                area.look(req.me, (int) req.num("tuid", 0));
            }
            return answer;
        });
        Account lookMe = new Account();
        lookMe.user.put("uid", SystemUid.LOOK_ME.uid);
        lookMe.user.put("nick", "谁看过我");
        lookMe.user.put("face", "");
        s.accounts.put(lookMe.uid(), lookMe);
        return area;
    }

    private JSONObject catalogued(int id) throws Failure {
        JSONObject p = props.get(id);
        if (p == null) {
            throw new Failure("道具不存在");
        }
        return p;
    }

    /** PropWrap of the shop: the prop, its meals and the first of them. */
    private JSONObject wrap(JSONObject p) {
        JSONObject w = new JSONObject();
        w.put("prop", p);
        w.put("meals", meals.get(p.getIntValue("id")));
        w.put("firstMeal", meals.get(p.getIntValue("id")).get(0));
        return w;
    }

    /** The props of one kind below the seq cursor, in the shop's order. */
    private JSONArray shop(int kind, long seq, int size) {
        JSONArray list = new JSONArray();
        for (JSONObject p : props.values()) {
            if (p.getIntValue("kind") == kind && p.getIntValue("seq") < seq && list.size() < size) {
                list.add(wrap(p));
            }
        }
        return list;
    }

    /** Buys a meal (id) for tuid: the buyer pays its price, tuid gets its time or its count. */
    private Object buy(Request req) throws Failure {
        JSONObject meal = null;
        int pid = 0;
        for (Map.Entry<Integer, JSONArray> e : meals.entrySet()) {
            for (Object m : e.getValue()) {
                if (((JSONObject) m).getLongValue("id") == req.num("id", -1)) {
                    meal = (JSONObject) m;
                    pid = e.getKey();
                }
            }
        }
        if (meal == null) {
            throw new Failure("道具不存在");
        }
        Account to = s.account((int) req.num("tuid", req.me.uid()));
        if (to == null) {
            throw new Failure("用户不存在");
        }
        synchronized (req.me) {
            if (req.me.silver < meal.getLongValue("silver") || req.me.gold < meal.getLongValue("gold")) {
                throw new Failure("余额不足");
            }
            req.me.silver -= meal.getLongValue("silver");
            req.me.gold -= meal.getLongValue("gold");
        }
        synchronized (to) {
            if (props.get(pid).getIntValue("type") == 1) {
                Map<Integer, Long> mine = timed.computeIfAbsent(to.uid(), k -> new ConcurrentHashMap<Integer, Long>());
                mine.put(pid, Math.max(System.currentTimeMillis(), mine.getOrDefault(pid, 0L)) + meal.getLongValue("exprie"));
                apply(to, pid);
            } else {
                JSONObject stock = stock(to, pid);
                stock.put("count", stock.getIntValue("count") + meal.getIntValue("num"));
            }
        }
        s.tasks.done(req.me, TaskEnum.N_PROP);
        return null;
    }

    /** The stock of a counted prop in the user's props (the PropWrap list of /mall/props/stock/mine). */
    private JSONObject stock(Account a, int pid) {
        for (Object o : a.props) {
            if (((JSONObject) o).getJSONObject("prop").getIntValue("id") == pid) {
                return ((JSONObject) o).getJSONObject("stock");
            }
        }
        JSONObject w = new JSONObject();
        w.put("prop", props.get(pid));
        JSONObject stock = new JSONObject();
        stock.put("count", 0);
        w.put("stock", stock);
        a.props.add(w);
        return stock;
    }

    /** Every counted prop: the PropWrap of my stock while it lasts, else the prop with its first meal. */
    private JSONArray stocks(Account me) {
        JSONArray list = new JSONArray();
        for (JSONObject p : props.values()) {
            if (p.getIntValue("type") != 2) {
                continue;
            }
            JSONObject w = null;
            for (Object o : me.props) {
                JSONObject held = (JSONObject) o;
                if (held.getJSONObject("prop").getIntValue("id") == p.getIntValue("id")
                        && held.getJSONObject("stock").getIntValue("count") > 0) {
                    w = held;
                }
            }
            if (w == null) {
                w = new JSONObject();
                w.put("prop", p);
                w.put("firstMeal", meals.get(p.getIntValue("id")).get(0));
            }
            list.add(w);
        }
        return list;
    }

    /** Throws a counted prop (id) at tuid: one of my stock, bought with the first meal when none is left; pushed. */
    private Object throwProp(Request req) throws Failure {
        JSONObject p = catalogued((int) req.num("id", 0));
        Account to = s.account((int) req.num("tuid", 0));
        if (p.getIntValue("type") != 2) {
            throw new Failure("道具不存在");
        }
        if (to == null) {
            throw new Failure("用户不存在");
        }
        int pid = p.getIntValue("id");
        synchronized (req.me) {
            JSONObject stock = stock(req.me, pid);
            if (stock.getIntValue("count") <= 0) {
                JSONObject meal = meals.get(pid).getJSONObject(0);
                if (req.me.silver < meal.getLongValue("silver") || req.me.gold < meal.getLongValue("gold")) {
                    throw new Failure("余额不足");
                }
                req.me.silver -= meal.getLongValue("silver");
                req.me.gold -= meal.getLongValue("gold");
                stock.put("count", meal.getIntValue("num"));
            }
            stock.put("count", stock.getIntValue("count") - 1);
        }
        JSONObject content = new JSONObject();
        content.put("id", pid);
        content.put("tuid", to.uid());
        content.put("text", "对你使用了" + p.getString("name"));
        MainArea.pushRadio(s, req.me.uid(), RadioType.PROP.type, content);
        return null;
    }

    /** My props: the timed ones still running (with their end and whether in use) and the counted ones in stock. */
    private JSONArray mine(Account me) {
        expire(me);
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, Long> e : timed.getOrDefault(me.uid(), new ConcurrentHashMap<Integer, Long>()).entrySet()) {
            JSONObject w = new JSONObject();
            w.put("prop", props.get(e.getKey()));
            JSONObject vip = new JSONObject();
            vip.put("dtime", e.getValue());
            w.put("vip", vip);
            w.put("use", VipUtil.isUse(me.user.getLongValue("vip"), e.getKey()));
            list.add(w);
        }
        for (Object o : me.props) {
            if (((JSONObject) o).getJSONObject("stock").getIntValue("count") > 0) {
                list.add(o);
            }
        }
        return list;
    }

    /** Uses an owned timed prop: its bit is set again. */
    private void use(Account me, int pid) throws Failure {
        expire(me);
        if (!timed.getOrDefault(me.uid(), new ConcurrentHashMap<Integer, Long>()).containsKey(pid)) {
            throw new Failure("您还没有该道具");
        }
        apply(me, pid);
    }

    /** Sets the VipUtil bit of a timed prop in the user's vip mask. */
    private static void apply(Account a, int pid) {
        long vip = a.user.getLongValue("vip");
        if (pid == 1 || pid == 10 || (pid >= 30 && pid <= 32)) {
            vip = VipUtil.setNickVip(vip, pid);
        } else if (VipUtil.isQiPao(pid)) {
            vip = VipUtil.setQipaoByPid(vip, pid);
        } else if (pid == 2) {
            vip = VipUtil.setRadioPinkUser(vip);
        } else if (pid == 3) {
            vip = VipUtil.setRadioBlueUser(vip);
        } else if (pid == 6) {
            vip = VipUtil.setSpy(vip);
        } else if (pid == 7) {
            vip = VipUtil.setSpeed(vip);
        } else if (pid == LOOK_ME) {
            vip = VipUtil.setLookMe(vip);
        }
        a.user.put("vip", vip);
    }

    /** Clears the bits of the user's timed props whose time has ended, and drops them. */
    private void expire(Account a) {
        Map<Integer, Long> mine = a == null ? null : timed.get(a.uid());
        if (mine == null) {
            return;
        }
        synchronized (a) {
            for (Map.Entry<Integer, Long> e : mine.entrySet()) {
                if (e.getValue() > System.currentTimeMillis()) {
                    continue;
                }
                int pid = e.getKey();
                long vip = a.user.getLongValue("vip");
                if (VipUtil.isQiPao(pid)) {
                    vip = VipUtil.getQipaoIdByVip(vip) == pid ? VipUtil.setQipaoByPid(vip, 0) : vip;
                } else if (pid == 2) {
                    vip = VipUtil.clearRadioPinkUser(vip);
                } else if (pid == 3) {
                    vip = VipUtil.clearRadioBlueUser(vip);
                } else if (pid == 6) {
                    vip = VipUtil.clearSpy(vip);
                } else if (pid == 7) {
                    vip = VipUtil.clearSpeed(vip);
                } else if (pid == LOOK_ME) {
                    vip = VipUtil.clearLookMe(vip);
                } else {
                    vip = VipUtil.clearNickVip(vip, pid);
                }
                a.user.put("vip", vip);
                mine.remove(pid);
            }
        }
    }

    /** Records that viewer read the profile of uid and tells uid by a chat from the look-me account. */
    private void look(Account viewer, int uid) {
        if (s.account(uid) == null) {
            return;
        }
        looks.computeIfAbsent(uid, k -> new ConcurrentHashMap<Integer, Long>()).put(viewer.uid(), s.nextCtime());
        JSONObject text = new JSONObject();
        text.put("content", String.valueOf(viewer.uid()));
        JSONObject chat = new JSONObject();
        chat.put("fuid", SystemUid.LOOK_ME.uid);
        chat.put("tuid", uid);
        chat.put("type", 1);
        chat.put("content", text.toJSONString());
        chat.put("ctime", s.nextCtime());
        s.chats.add(chat);
        MainArea.push(s, uid, chat);
    }

    /** Who looked at me (RelationUserWrap: user and look.utime), last look first, older than ctime. */
    private JSONArray lookMe(Account me, long ctime, int size) throws Failure {
        expire(me);
        if (!VipUtil.isLookMe(me.user.getLongValue("vip"))) {
            throw new Failure("购买“谁看过我”道具后才能查看");
        }
        List<Map.Entry<Integer, Long>> mine = new ArrayList<Map.Entry<Integer, Long>>(
                looks.getOrDefault(me.uid(), new ConcurrentHashMap<Integer, Long>()).entrySet());
        mine.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, Long> e : mine) {
            if (e.getValue() < ctime && list.size() < size) {
                JSONObject w = new JSONObject();
                w.put("user", s.account(e.getKey()).user);
                JSONObject look = new JSONObject();
                look.put("utime", e.getValue());
                w.put("look", look);
                list.add(w);
            }
        }
        return list;
    }

    /** A VIP seat for 6, 12 or 24 hours; silver pays first, then gold at div silver each. */
    private Object buySeat(Request req) throws Failure {
        int id = (int) req.num("id", 0);
        if (id < 1 || id > SEAT_HOURS.length) {
            throw new Failure("贵宾席不存在");
        }
        long price = SEAT_PRICES[id - 1];
        long div = CommonArea.sellWrap().getLongValue("div");
        Account me = req.me;
        synchronized (me) {
            if (me.silver + me.gold * div < price) {
                throw new Failure("余额不足");
            }
            long gold = Math.max(0, (price - me.silver + div - 1) / div);
            me.gold -= gold;
            me.silver += gold * div - price;
            seats.put(me.uid(), Math.max(System.currentTimeMillis(), seats.getOrDefault(me.uid(), 0L))
                    + SEAT_HOURS[id - 1] * HOUR);
        }
        return null;
    }

    /**
     * The users on a VIP seat (UserWrap), latest end first; sex 1 or 2 keeps that sex and the caller's own seat (the
     * strip opens one's own profile for it).
     */
    private JSONArray throne(Account me, int sex, int size) {
        List<Map.Entry<Integer, Long>> on = new ArrayList<Map.Entry<Integer, Long>>(seats.entrySet());
        on.removeIf(e -> e.getValue() <= System.currentTimeMillis());
        on.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, Long> e : on) {
            JSONObject user = s.account(e.getKey()).user;
            if ((sex == 0 || user.getIntValue("sex") == sex || e.getKey() == me.uid()) && list.size() < size) {
                list.add(userWrap(user));
            }
        }
        return list;
    }

    /** The newest users older than ctime (UserWrap); sex 1 or 2 keeps that sex. */
    private JSONArray news(int sex, long ctime, int size) {
        List<JSONObject> users = new ArrayList<JSONObject>();
        for (Account a : s.accounts.values()) {
            long c = a.user.getLongValue("ctime");
            if (a.skey != null && c < ctime && (sex == 0 || a.user.getIntValue("sex") == sex)) {
                users.add(a.user);
            }
        }
        users.sort((a, b) -> Long.compare(b.getLongValue("ctime"), a.getLongValue("ctime")));
        JSONArray list = new JSONArray();
        for (JSONObject user : users.subList(0, Math.min(size, users.size()))) {
            list.add(userWrap(user));
        }
        return list;
    }

    private static JSONObject userWrap(JSONObject user) {
        JSONObject w = new JSONObject();
        w.put("user", user);
        return w;
    }
}
