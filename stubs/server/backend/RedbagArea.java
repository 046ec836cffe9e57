/*
 * Part of the backend stand-in (see BackendServer): red bags. /mall/redbag/create takes the amount from the sender
 * (gold, or silver with gold changed at the div rate for what the silver lacks, as SendRedbagActivity's check counts
 * it) within the price list's RedScope, and splits it at once: equal shares (RedbagType.NORMAL) or random shares of at
 * least 1 (LUCK). /mall/redbag/rob hands the next share to a grabber once (a group's bag only to its members, a
 * private bag not to its sender); /mall/redbag/link and /mall/redbag/info answer RedbagLinkDo and RedbagWrap. A bag
 * not emptied within 24 hours expires (isback): what is left goes back to the sender.
 */
package backend;

import backend.BackendServer.Account;
import backend.BackendServer.Failure;
import backend.BackendServer.Request;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrono.pp.dao.domain.enums.RedbagType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class RedbagArea {

    /** How long a bag can be grabbed (the app's 24小时未被领取，已退回). */
    static final long LIFE = 24 * 3600 * 1000L;

    private static final class Bag {
        int id, uid, gid, type, num;
        boolean gold, isback;
        long amount, ctime;
        String text;
        /** The shares not yet grabbed, in the order they go. */
        final List<Long> shares = new ArrayList<Long>();
        /** RedRecordDo shapes, oldest first. */
        final JSONArray records = new JSONArray();
    }

    private final BackendServer s;
    private final GroupArea groups;
    private final Map<Integer, Bag> bags = new ConcurrentHashMap<Integer, Bag>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final long rate = CommonArea.sellWrap().getLongValue("div");

    private RedbagArea(BackendServer s, GroupArea groups) {
        this.s = s;
        this.groups = groups;
    }

    static RedbagArea register(BackendServer s, GroupArea groups) {
        RedbagArea area = new RedbagArea(s, groups);
        s.on("/mall/redbag/create", area::create);
        s.on("/mall/redbag/link", req -> {
            Bag b = area.bag(req);
            synchronized (b) {
                JSONObject link = new JSONObject();
                link.put("num", b.num);
                link.put("renum", b.shares.size());
                link.put("hasRob", area.robbed(b, req.me.uid()) != null);
                link.put("isback", b.isback);
                link.put("user", s.account(b.uid).user);
                return link;
            }
        });
        s.on("/mall/redbag/rob", area::rob);
        s.on("/mall/redbag/info", req -> {
            Bag b = area.bag(req);
            synchronized (b) {
                Account from = s.account(b.uid);
                JSONObject redbag = new JSONObject();
                redbag.put("uid", b.uid);
                redbag.put("nick", from.user.getString("nick"));
                redbag.put("face", from.user.getString("face"));
                redbag.put("text", b.text);
                redbag.put("type", b.type);
                redbag.put("num", b.num);
                redbag.put("renum", b.shares.size());
                redbag.put("gold", b.gold ? b.amount : 0);
                redbag.put("silver", b.gold ? 0 : b.amount);
                redbag.put("isback", b.isback);
                JSONArray records = new JSONArray();
                for (int i = b.records.size() - 1; i >= 0; i--) {
                    records.add(b.records.get(i));
                }
                JSONObject wrap = new JSONObject();
                wrap.put("redbag", redbag);
                wrap.put("records", records);
                return wrap;
            }
        });
        return area;
    }

    private Object create(Request req) throws Failure {
        long gold = req.num("gold", 0), silver = req.num("silver", 0);
        int num = (int) req.num("num", 0), type = (int) req.num("type", -1), gid = (int) req.num("gid", 0);
        JSONObject scope = CommonArea.sellWrap().getJSONObject("redbag");
        if (!RedbagType.valid(type) || (gold > 0) == (silver > 0) || gold < 0 || silver < 0) {
            throw new Failure("红包参数错误");
        }
        if (num <= 0 || num > scope.getIntValue("maxNums")) {
            throw new Failure("每次最多只能派发" + scope.getIntValue("maxNums") + "个红包");
        }
        long amount = gold > 0 ? gold : silver;
        String unit = gold > 0 ? "Gold" : "Silver";
        if (amount < scope.getLongValue("min" + unit) || amount > scope.getLongValue("max" + unit)) {
            throw new Failure("红包金额须在" + scope.getLongValue("min" + unit) + "到" + scope.getLongValue("max" + unit) + "之间");
        }
        if (amount < num || (type == RedbagType.NORMAL.id && amount % num != 0)) {
            throw new Failure("红包金额不够分");
        }
        if (gid != 0 && !groups.isMember(gid, req.me.uid())) {
            throw new Failure("你不是该群成员");
        }
        Account me = req.me;
        synchronized (me) {
            if (gold > 0) {
                if (me.gold < gold) {
                    throw new Failure("金币余额不足");
                }
                me.gold -= gold;
            } else {
                long change = me.silver >= silver ? 0 : (silver - me.silver + rate - 1) / rate;
                if (change > me.gold) {
                    throw new Failure("银币余额不足");
                }
                me.gold -= change;
                me.silver += change * rate - silver;
            }
        }
        Bag b = new Bag();
        b.id = nextId.getAndIncrement();
        b.uid = me.uid();
        b.gid = gid;
        b.type = type;
        b.num = num;
        b.gold = gold > 0;
        b.amount = amount;
        b.text = req.str("text");
        b.ctime = s.nextCtime();
        split(b);
        bags.put(b.id, b);
        return b.id;
    }

    /** Equal shares, or random shares of at least 1 each that add up to the amount. */
    private void split(Bag b) {
        long left = b.amount;
        for (int i = b.num; i > 1; i--) {
            long share = b.amount / b.num;
            if (b.type == RedbagType.LUCK.id) {
                // at most twice the mean of what is left, so that every later share keeps at least 1
                long most = Math.min(left - (i - 1), Math.max(1, 2 * left / i));
                share = 1 + (long) (s.random.nextDouble() * most);
                share = Math.min(share, most);
            }
            b.shares.add(share);
            left -= share;
        }
        b.shares.add(left);
    }

    private Object rob(Request req) throws Failure {
        Bag b = bag(req);
        Account me = req.me;
        synchronized (b) {
            if (b.isback) {
                throw new Failure("红包已过期");
            }
            if (b.gid != 0 ? !groups.isMember(b.gid, me.uid()) : b.uid == me.uid()) {
                throw new Failure("不能领取这个红包");
            }
            if (robbed(b, me.uid()) != null) {
                throw new Failure("你已经领取过这个红包了");
            }
            if (b.shares.isEmpty()) {
                throw new Failure("手慢了，红包派完了");
            }
            long share = b.shares.remove(0);
            synchronized (me) {
                if (b.gold) {
                    me.gold += share;
                } else {
                    me.silver += share;
                }
            }
            JSONObject record = new JSONObject();
            record.put("tuid", me.uid());
            record.put("nick", me.user.getString("nick"));
            record.put("face", me.user.getString("face"));
            record.put("gold", b.gold ? share : 0);
            record.put("silver", b.gold ? 0 : share);
            record.put("ctime", s.nextCtime());
            b.records.add(record);
        }
        return null;
    }

    /** The grabbing time of every bag sent so far runs out now; the next look at a bag expires it. */
    void timeUp() {
        for (Bag b : bags.values()) {
            synchronized (b) {
                b.ctime -= LIFE;
            }
        }
    }

    /** The bag the request names, expired first if its time is up. */
    private Bag bag(Request req) throws Failure {
        Bag b = bags.get((int) req.num("id", 0));
        if (b == null) {
            throw new Failure("红包不存在");
        }
        synchronized (b) {
            if (!b.isback && !b.shares.isEmpty() && System.currentTimeMillis() > b.ctime + LIFE) {
                expire(b);
            }
        }
        return b;
    }

    /** The sender gets back what was not grabbed. */
    private void expire(Bag b) {
        long rest = 0;
        for (long share : b.shares) {
            rest += share;
        }
        Account from = s.account(b.uid);
        synchronized (from) {
            if (b.gold) {
                from.gold += rest;
            } else {
                from.silver += rest;
            }
        }
        b.isback = true;
    }

    private static JSONObject robbed(Bag b, int uid) {
        for (int i = 0; i < b.records.size(); i++) {
            if (b.records.getJSONObject(i).getIntValue("tuid") == uid) {
                return b.records.getJSONObject(i);
            }
        }
        return null;
    }
}
