/*
 * Part of the backend stand-in (see BackendServer): the gift shop and the gift wall. The catalogue (/mall/gifts,
 * /mall/gift/info) is the app's GiftEnum, one gold for each point of charm a gift gives (the threshold gifts' price).
 * /mall/gift/buy charges the buyer count times the listed price, logs the buyer's wealth (exp) and the receiver's
 * charm as gains (DiscoverArea), adds that wealth to the buyer's family influence (FamilyArea), keeps the gift on the receiver's wall and pushes it to them as a type-6 chat; a gift
 * sent from the square (isgr) is also pushed to everyone as a type-7 radio (RadioGiftTipDo). /mall/grgifts answers
 * the same catalogue for the square's gift panel (RadioGiftPropView).
 * The wall: /mall/gifuser/worth each gift received with its count, /mall/gift/mine the gifts received, newest first
 * (a hidden gift without its sender), /mall/gifuser/tcharm the senders of the last 30 days by the charm they gave.
 */
package backend;

import backend.BackendServer.Account;
import backend.BackendServer.Failure;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrono.pp.dao.domain.enums.GiftEnum;
import com.selrono.pp.dao.domain.radio.RadioType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class GiftArea {

    /** The span of the charm contributors (30 days), in ms. */
    private static final long MONTH = 30L * 24 * 3600 * 1000;

    /** Every gift bought: {fuid, tuid, gid, type 0, name, imageurl, count, gold, silver, charm, point, ishid, ctime}. */
    private final List<JSONObject> given = new CopyOnWriteArrayList<JSONObject>();

    private final BackendServer s;

    private GiftArea(BackendServer s) {
        this.s = s;
    }

    static GiftArea register(BackendServer s) {
        GiftArea area = new GiftArea(s);
        s.on("/mall/gifts", req -> {
            // by seq, highest first, below the cursor
            JSONArray list = new JSONArray();
            for (GiftEnum e : GiftEnum.values()) {
                JSONObject gift = gift(e);
                if (gift.getIntValue("seq") < req.num("seq", Integer.MAX_VALUE) && list.size() < req.num("size", 20)) {
                    list.add(gift);
                }
            }
            return list;
        });
        s.on("/mall/grgifts", req -> {
            JSONArray list = new JSONArray();
            for (GiftEnum e : GiftEnum.values()) {
                list.add(gift(e));
            }
            return list;
        });
        s.on("/mall/gift/info", req -> gift(find(req.num("id", 0))));
        s.on("/mall/gift/buy", req -> area.buy(req.me, s.account((int) req.num("tuid", 0)), find(req.num("id", 0)),
                req.num("count", 0), Boolean.parseBoolean(req.str("ishid")), Boolean.parseBoolean(req.str("isgr"))));
        s.on("/mall/gifuser/worth", req -> {
            Map<Integer, JSONObject> byGift = new LinkedHashMap<Integer, JSONObject>();
            for (JSONObject g : area.given) {
                if (g.getIntValue("tuid") == req.num("tuid", 0)) {
                    JSONObject sum = byGift.computeIfAbsent(g.getIntValue("gid"), k -> {
                        JSONObject first = (JSONObject) g.clone();
                        first.remove("fuid");
                        first.remove("ishid");
                        first.put("count", 0);
                        first.put("charm", 0);
                        return first;
                    });
                    sum.put("count", sum.getIntValue("count") + g.getIntValue("count"));
                    sum.put("charm", sum.getLongValue("charm") + g.getLongValue("charm") * g.getIntValue("count"));
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject sum : byGift.values()) {
                list.add(wrap(sum, null));
            }
            return list;
        });
        s.on("/mall/gift/mine", req -> {
            JSONArray list = new JSONArray();
            for (int i = area.given.size() - 1; i >= 0 && list.size() < req.num("size", 15); i--) {
                JSONObject g = area.given.get(i);
                if (g.getIntValue("tuid") == req.num("tuid", 0) && g.getLongValue("ctime") < req.num("ctime", Long.MAX_VALUE)) {
                    list.add(wrap(g, g.getBooleanValue("ishid") ? null : s.account(g.getIntValue("fuid")).user));
                }
            }
            return list;
        });
        s.on("/mall/gifuser/tcharm", req -> {
            Map<Integer, JSONObject> bySender = new LinkedHashMap<Integer, JSONObject>();
            long since = System.currentTimeMillis() - MONTH;
            for (JSONObject g : area.given) {
                if (g.getIntValue("tuid") == req.num("tuid", 0) && !g.getBooleanValue("ishid") && g.getLongValue("ctime") >= since) {
                    JSONObject sum = bySender.computeIfAbsent(g.getIntValue("fuid"), k -> new JSONObject());
                    sum.put("count", sum.getIntValue("count") + g.getIntValue("count"));
                    sum.put("charm", sum.getLongValue("charm") + g.getLongValue("charm") * g.getIntValue("count"));
                    sum.put("fuid", g.getIntValue("fuid"));
                }
            }
            List<JSONObject> sums = new ArrayList<JSONObject>(bySender.values());
            sums.sort(Comparator.comparingLong((JSONObject g) -> g.getLongValue("charm")).reversed());
            JSONArray list = new JSONArray();
            for (JSONObject sum : sums) {
                list.add(wrap(sum, s.account(sum.getIntValue("fuid")).user));
            }
            return list;
        });
        return area;
    }

    /** Charges me count of the gift at its listed price, logs the gains, keeps it on to's wall and pushes it. */
    private Object buy(Account me, Account to, GiftEnum e, long count, boolean ishid, boolean isgr) throws Failure {
        if (to == null) {
            throw new Failure("用户不存在");
        }
        if (e == null || count <= 0) {
            throw new Failure("礼物不存在");
        }
        JSONObject gift = gift(e);
        long gold = gift.getLongValue("gold") * count, silver = gift.getLongValue("silver") * count;
        long charm = gift.getLongValue("charm") * count;
        synchronized (me) {
            if (me.gold < gold) {
                throw new Failure("金币余额不足");
            }
            if (me.silver < silver) {
                throw new Failure("银币余额不足");
            }
            me.gold -= gold;
            me.silver -= silver;
        }
        long now = System.currentTimeMillis();
        s.discover.gain(me.uid(), "exp", charm, now);
        s.discover.gain(to.uid(), "charm", charm, now);
        s.families.influence(me, charm);
        s.tasks.gave(me, to.uid());
        JSONObject g = new JSONObject();
        g.put("fuid", me.uid());
        g.put("tuid", to.uid());
        g.put("gid", e.id);
        g.put("type", 0);
        g.put("name", e.name);
        g.put("imageurl", e.path);
        g.put("count", count);
        g.put("gold", gift.getLongValue("gold"));
        g.put("silver", gift.getLongValue("silver"));
        g.put("charm", gift.getLongValue("charm"));
        g.put("point", 0);
        g.put("ishid", ishid);
        g.put("ctime", s.nextCtime());
        given.add(g);

        JSONObject content = new JSONObject();
        content.put("id", e.id);
        content.put("name", e.name);
        content.put("imageurl", e.path);
        content.put("count", count);
        content.put("exp", e.charm);
        content.put("gold", gold > 0);
        content.put("nick", me.user.getString("nick"));
        content.put("content", me.user.getString("nick") + "送给你" + count + "个" + e.name + "，你获得了" + charm + "魅力值");
        JSONObject chat = new JSONObject();
        chat.put("fuid", me.uid());
        chat.put("tuid", to.uid());
        chat.put("type", ChatArea.TYPE_GIFT);
        chat.put("content", content.toJSONString());
        chat.put("ctime", g.getLongValue("ctime"));
        s.chats.add(chat);
        MainArea.push(s, to.uid(), chat);
        if (isgr) {
            // the tip the square shows (as RadioGiftPropView builds its own)
            JSONObject tip = new JSONObject();
            tip.put("id", e.id);
            tip.put("fuid", me.uid());
            tip.put("fnick", me.user.getString("nick"));
            tip.put("fface", me.user.getString("face"));
            tip.put("fsex", me.user.getIntValue("sex"));
            tip.put("fexp", gift.getLongValue("tcharm"));
            tip.put("fpoint", gift.getLongValue("point"));
            tip.put("tuid", to.uid());
            tip.put("tnick", to.user.getString("nick"));
            tip.put("tface", to.user.getString("face"));
            tip.put("tsex", to.user.getIntValue("sex"));
            tip.put("count", count);
            tip.put("series", gift.getBooleanValue("series"));
            tip.put("text", "送出了" + e.name + "给" + to.user.getString("nick"));
            tip.put("gface", e.path);
            MainArea.pushRadio(s, me.uid(), RadioType.HITGIFT.type, tip);
        }
        return null;
    }

    private static GiftEnum find(long id) {
        for (GiftEnum e : GiftEnum.values()) {
            if (e.id == id) {
                return e;
            }
        }
        return null;
    }

    /** GiftDo of a catalogue gift: one gold a point of charm; seq orders the list as declared. */
    static JSONObject gift(GiftEnum e) throws Failure {
        if (e == null) {
            throw new Failure("礼物不存在");
        }
        JSONObject gift = new JSONObject();
        gift.put("id", e.id);
        gift.put("name", e.name);
        gift.put("imageurl", e.path);
        gift.put("charm", e.charm);
        gift.put("tcharm", e.charm);
        gift.put("gold", e.charm);
        gift.put("silver", 0);
        gift.put("point", 0);
        gift.put("ishid", false);
        gift.put("seq", GiftEnum.values().length - e.ordinal());
        return gift;
    }

    /** GiftWrap: the gifuser row and, where shown, the user. */
    private static JSONObject wrap(JSONObject gifuser, JSONObject user) {
        JSONObject wrap = new JSONObject();
        wrap.put("gifuser", gifuser);
        wrap.put("user", user);
        return wrap;
    }
}
