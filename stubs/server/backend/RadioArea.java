/*
 * Part of the backend stand-in (see BackendServer): /radio/* , the square's broadcast wall. /radio/post charges the
 * level's price from the price list (SellWrap.radios: gold, or silver where each missing silver is paid with gold at
 * the exchange rate, as TRPostRadioView counts it), keeps the broadcast and pushes it to everyone as a TransRadioSo.
 * /radio/list answers all broadcasts (suid 0) or one user's (suid), newest first; /radio/newtop the pinned ones;
 * /radio/atme those whose text @s the caller ([AT=uid]); /radio/games with type 2 the voice ones. /radio/forbidradio
 * keeps whom a user no longer hears: their broadcasts are left out of that user's lists and pushes.
 * /mall/flower/send (app 1) gives flowers to a broadcast: one free a day, then FLOWER_GOLD gold each (the app names
 * no price; /user/daily tells the free ones left and the price, in gold, the one price RadioFlowerAdapter shows times
 * the count), and pushes a type-6 radio {rid, flowers}.
 * A radio red bag (/mall/redbag/create, task 1) is broadcast as a type-4 radio {id, text}.
 * /user/auth lets every signed-in user post at each level (the app names no threshold for it).
 */
package backend;

import backend.BackendServer.Account;
import backend.BackendServer.Endpoint;
import backend.BackendServer.Failure;
import backend.BackendServer.Request;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrono.pp.dao.domain.enums.PrivilegeLimiteEnum;
import com.selrono.pp.dao.domain.enums.RadioLevelEnum;
import com.selrono.pp.dao.domain.radio.RadioType;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class RadioArea {

    private final BackendServer s;
    private final List<JSONObject> radios = new CopyOnWriteArrayList<JSONObject>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    /** Whom each user no longer hears: uid → the forbidden uids. */
    private final Map<Integer, Set<Integer>> forbids = new ConcurrentHashMap<Integer, Set<Integer>>();
    /** The free flowers each user has given: uid → the day (its start, in ms) and the count. */
    private final Map<Integer, long[]> freeFlowers = new ConcurrentHashMap<Integer, long[]>();
    /** Flowers a user may give free each day, and the price of each further one in gold. */
    static final int FREE_FLOWERS = 1;
    static final long FLOWER_GOLD = 10;

    private RadioArea(BackendServer s) {
        this.s = s;
    }

    static RadioArea register(BackendServer s) {
        RadioArea area = new RadioArea(s);
        s.on("/radio/post", area::post);
        s.on("/radio/list", area::list);
        s.on("/radio/newtop", area::newtop);
        s.on("/radio/atme", area::atme);
        s.on("/radio/forbidradio", req -> {
            if (s.account((int) req.num("tuid", 0)) == null) {
                throw new Failure("用户不存在");
            }
            area.forbids.computeIfAbsent(req.me.uid(), k -> ConcurrentHashMap.newKeySet()).add((int) req.num("tuid", 0));
            return null;
        });
        s.on("/mall/flower/send", area::flower);
        Endpoint games = s.endpoints.get("/radio/games");
        s.on("/radio/games", req -> req.num("type", 0) == RadioType.RADIO.type ? area.voices(req) : games.handle(req));
        Endpoint daily = s.endpoints.get("/user/daily");
        s.on("/user/daily", req -> {
            JSONObject wrap = (JSONObject) daily.handle(req);
            wrap.getJSONObject("daily").put("flower", FREE_FLOWERS - area.freeGiven(req.me.uid()));
            wrap.put("gold", FLOWER_GOLD);
            wrap.put("silver", 0);
            return wrap;
        });
        Endpoint redbag = s.endpoints.get("/mall/redbag/create");
        s.on("/mall/redbag/create", req -> {
            Object id = redbag.handle(req);
            if (req.num("task", 0) == 1) {
                JSONObject content = new JSONObject();
                content.put("id", id);
                content.put("text", req.str("text"));
                area.broadcast(area.keep(req.me.uid(), RadioType.REDBAG.type, RadioLevelEnum.NORMAL.level, content));
            }
            return id;
        });
        // the broadcast checks (发布广播门槛 and the levels'): the app names no limit for them
        Endpoint auth = s.endpoints.get("/user/auth");
        s.on("/user/auth", req -> {
            int type = (int) req.num("type", 0);
            if (type != PrivilegeLimiteEnum.RADIO.type && type != PrivilegeLimiteEnum.RADIO_TOP.type
                    && type != PrivilegeLimiteEnum.RADIO_SUPER.type && type != PrivilegeLimiteEnum.RADIO_DANMU.type) {
                return auth.handle(req);
            }
            JSONObject result = new JSONObject();
            result.put("ok", true);
            return result;
        });
        return area;
    }

    /** /radio/post: charges the level's price, keeps the broadcast and pushes it; answers its id. */
    private Object post(Request req) throws Failure {
        RadioLevelEnum level = RadioLevelEnum.getType((int) req.num("level", -1));
        int type = (int) req.num("type", 0);
        if (level == null || (type != RadioType.TEXT.type && type != RadioType.RADIO.type)) {
            throw new Failure("未知类型");
        }
        JSONObject content = JSONObject.parseObject(req.str("content"));
        String body = content == null ? null : content.getString(type == RadioType.TEXT.type ? "text" : "voice");
        if (body == null || body.trim().isEmpty()) {
            throw new Failure("内容不能为空！");
        }
        JSONObject price = null;
        for (Object o : CommonArea.sellWrap().getJSONArray("radios")) {
            if (((JSONObject) o).getIntValue("level") == level.level) {
                price = (JSONObject) o;
            }
        }
        PayArea.take(req.me, price.getLongValue("gold"), price.getLongValue("silver"));
        JSONObject radio = keep(req.me.uid(), type, level.level, content);
        broadcast(radio);
        s.tasks.broadcast(req.me, level);
        return radio.getIntValue("id");
    }

    /** Keeps a broadcast of uid's on the wall. */
    private JSONObject keep(int uid, int type, int level, JSONObject content) {
        JSONObject radio = new JSONObject();
        radio.put("id", nextId.getAndIncrement());
        radio.put("uid", uid);
        radio.put("type", type);
        radio.put("level", level);
        radio.put("content", content.toJSONString());
        radio.put("flowers", 0);
        radio.put("ctime", s.nextCtime());
        radios.add(radio);
        return radio;
    }

    /** Pushes a radio to everyone but those who no longer hear its sender, as a TransRadioSo. */
    private void broadcast(JSONObject radio) {
        JSONObject frame = new JSONObject();
        frame.put("transType", MorraArea.PUSH_RADIO);
        frame.put("data", wrap(radio).toJSONString());
        for (int uid : s.accounts.keySet()) {
            if (heard(uid, radio)) {
                s.push.send(uid, frame.toJSONString());
            }
        }
    }

    private boolean heard(int uid, JSONObject radio) {
        return !forbids.getOrDefault(uid, Collections.<Integer>emptySet()).contains(radio.getIntValue("uid"));
    }

    /** /radio/atme: the broadcasts whose text @s the caller, older than ctime, newest first. */
    private Object atme(Request req) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject radio : radios) {
            String text = JSONObject.parseObject(radio.getString("content")).getString("text");
            if (text != null && text.contains("[AT=" + req.me.uid() + "]") && radio.getLongValue("ctime") < req.num("ctime", Long.MAX_VALUE)
                    && heard(req.me.uid(), radio)) {
                rows.add(radio);
            }
        }
        return page(rows, req.num("size", 30));
    }

    /** /radio/games with type 2: the voice broadcasts, older than ctime, newest first. */
    private Object voices(Request req) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject radio : radios) {
            if (radio.getIntValue("type") == RadioType.RADIO.type && radio.getLongValue("ctime") < req.num("ctime", Long.MAX_VALUE)
                    && heard(req.me.uid(), radio)) {
                rows.add(radio);
            }
        }
        return page(rows, req.num("size", 30));
    }

    /** /mall/flower/send: flowers to a broadcast (app 1), the first of the day free, pushed to everyone. */
    private Object flower(Request req) throws Failure {
        int count = (int) req.num("count", 0);
        JSONObject radio = null;
        for (JSONObject r : radios) {
            if (r.getIntValue("id") == req.num("id", 0)) {
                radio = r;
            }
        }
        if (req.num("app", 0) != 1 || radio == null || count <= 0) {
            throw new Failure("广播不存在");
        }
        synchronized (req.me) {
            boolean free = count == 1 && freeGiven(req.me.uid()) < FREE_FLOWERS;
            if (free) {
                freeFlowers.put(req.me.uid(), new long[] {today(), freeGiven(req.me.uid()) + 1});
            } else {
                PayArea.take(req.me, count * FLOWER_GOLD, 0);
            }
        }
        synchronized (radio) {
            radio.put("flowers", radio.getIntValue("flowers") + count);
        }
        JSONObject flowers = new JSONObject();
        flowers.put("rid", radio.getIntValue("id"));
        flowers.put("flowers", count);
        MainArea.pushRadio(s, req.me.uid(), RadioType.FLOWER.type, flowers);
        return null;
    }

    /** The free flowers uid has given today. */
    private int freeGiven(int uid) {
        long[] given = freeFlowers.get(uid);
        return given == null || given[0] != today() ? 0 : (int) given[1];
    }

    private static long today() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** /radio/list: all broadcasts (suid 0) or suid's, older than ctime, newest first (RadioWrap). */
    private Object list(Request req) {
        int suid = (int) req.num("suid", 0);
        long before = req.num("ctime", Long.MAX_VALUE);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject radio : radios) {
            if ((suid == 0 || radio.getIntValue("uid") == suid) && radio.getLongValue("ctime") < before && heard(req.me.uid(), radio)) {
                rows.add(radio);
            }
        }
        return page(rows, req.num("size", 30));
    }

    /** /radio/newtop: the newest pinned broadcasts (top and super levels). */
    private Object newtop(Request req) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject radio : radios) {
            if ((radio.getIntValue("level") == RadioLevelEnum.STICK.level
                    || radio.getIntValue("level") == RadioLevelEnum.DECREE.level) && heard(req.me.uid(), radio)) {
                rows.add(radio);
            }
        }
        return page(rows, req.num("size", 3));
    }

    private JSONArray page(List<JSONObject> rows, long size) {
        rows.sort((x, y) -> Long.compare(y.getLongValue("ctime"), x.getLongValue("ctime")));
        JSONArray page = new JSONArray();
        for (JSONObject radio : rows.subList(0, (int) Math.min(rows.size(), size))) {
            page.add(wrap(radio));
        }
        return page;
    }

    /** RadioWrap{radio, user}. */
    private JSONObject wrap(JSONObject radio) {
        JSONObject row = new JSONObject();
        row.put("radio", radio);
        row.put("user", s.account(radio.getIntValue("uid")).user);
        return row;
    }
}
