/*
 * Part of the backend stand-in (see BackendServer): families. /family/create makes a family owned by its creator for
 * the fee of FamilyFee (taken from the balance), /family/apply sends the owner a family notice (private chat type 21
 * from the family system account, uid 7) that /family/apply/proc answers, the owner mutes (/family/block) and kicks
 * members, and /family/chat/post stores a family chat and pushes it as TransFamilySo{family, user, familyChat,
 * familyfuser} to every member.
 * Influence (影响力): the wealth a member's gift logs in the rankings' gains (GiftArea, one per point of the gift's
 * charm) is added to the member's contribution (the member's exp), the family's exp (its level) and the week's
 * (weekExp, from Monday in China's time, which /family/newlist ranks by). A member who leaves or is put out takes half
 * of that contribution off the family's exp, and half of this week's part off the week's (FamilySettingActivity's
 * warning: the influence contributed loses half).
 */
package backend;

import backend.BackendServer.Account;
import backend.BackendServer.Failure;
import backend.BackendServer.Request;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrono.pp.dao.domain.family.FamilyApplyState;
import com.selrono.pp.dao.domain.family.FamilyFee;
import com.selrono.pp.dao.domain.family.FamilyMemberType;
import com.selrono.pp.dao.domain.family.FamilyNumber;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class FamilyArea {

    /** Frame type of a pushed family chat (TransFamilySo). */
    static final int PUSH_FAMILY = 4;
    /** The family system account (SystemUid.FAMILY) and the family notice chat type (Protocol.FAMILY). */
    static final int FAMILY_UID = 7, NOTICE = 21;

    private static final class Family {
        final JSONObject family = new JSONObject();
        /** uid → FamilyfuserDo */
        final Map<Integer, JSONObject> members = new ConcurrentHashMap<Integer, JSONObject>();
        final List<JSONObject> chats = new CopyOnWriteArrayList<JSONObject>();
        /** The week (its Monday's epoch day) weekExp counts, and each member's part of it: uid → influence. */
        long week, weekExp;
        final Map<Integer, Long> weekly = new ConcurrentHashMap<Integer, Long>();
    }

    private final BackendServer s;
    private final Map<Integer, Family> families = new ConcurrentHashMap<Integer, Family>();
    /** applyId → FamilyApplyDo {id, fid, uid, reason, state, ctime} */
    private final Map<Integer, JSONObject> applies = new ConcurrentHashMap<Integer, JSONObject>();
    /** The family notices sent, as private chats from the family system account. */
    private final SystemNotices notices;
    private final AtomicInteger nextId = new AtomicInteger(1), nextApply = new AtomicInteger(1);

    private FamilyArea(BackendServer s) {
        this.s = s;
        notices = new SystemNotices(s, FAMILY_UID, "家族消息");
    }

    static FamilyArea register(BackendServer s) {
        FamilyArea area = new FamilyArea(s);
        s.on("/family/feeinfo", area::feeInfo);
        s.on("/family/create", area::create);
        s.on("/family/info", req -> {
            int id = (int) req.num("id", 0);
            Family f = area.families.get(id == 0 ? area.familyOf(req.me) : id);
            return f == null ? new JSONObject() : area.wrap(f, req.me, "true".equals(req.str("needMems")));
        });
        s.on("/family/newlist", req -> {
            List<Family> all = area.byWeekExp();
            int size = (int) req.num("size", 20), from = (int) req.num("page", 0) * size;
            JSONArray list = new JSONArray();
            for (int i = from; i < all.size() && i < from + size; i++) {
                JSONObject wrap = area.wrap(all.get(i), req.me, false);
                wrap.put("position", i + 1);
                list.add(wrap);
            }
            return list;
        });
        s.on("/family/random", req -> {
            List<Family> all = new ArrayList<Family>(area.families.values());
            Collections.shuffle(all, s.random);
            JSONArray list = new JSONArray();
            for (int i = 0; i < all.size() && i < req.num("size", 20); i++) {
                list.add(area.wrap(all.get(i), req.me, false));
            }
            return list;
        });
        s.on("/family/edit", req -> {
            Family f = area.family(req, "id");
            area.role(f, req.me.uid(), FamilyMemberType.CREATOR);
            if (!req.str("nick").isEmpty()) {
                f.family.put("fnick", req.str("nick"));
                f.family.put("nicktime", s.nextCtime());
            }
            f.family.put("introduce", req.str("introduce"));
            if (!req.str("face").isEmpty()) {
                f.family.put("fface", req.str("face"));
            }
            return null;
        });
        s.on("/family/apply", area::apply);
        s.on("/family/apply/proc", area::process);
        s.on("/family/disapply", req -> {
            Family f = area.family(req, "id");
            JSONObject me = f.members.get(req.me.uid());
            if (me != null && me.getByteValue("permiss") == FamilyMemberType.CREATOR.type) {
                // the owner disbands the family
                for (int uid : f.members.keySet()) {
                    area.leave(f, uid);
                }
                area.families.remove(f.family.getIntValue("id"));
            } else if (me != null) {
                area.leave(f, req.me.uid());
            } else {
                JSONObject apply = area.pending(f, req.me.uid());
                if (apply == null) {
                    throw new Failure("没有待处理的申请");
                }
                area.applies.remove(apply.getIntValue("id"));
            }
            return null;
        });
        s.on("/family/logout", req -> {
            Family f = area.family(req, "id");
            JSONObject me = area.role(f, req.me.uid(), null);
            if (!FamilyMemberType.canLogoutGroup(me.getByteValue("permiss"))) {
                throw new Failure("族长不能退出家族");
            }
            area.leave(f, req.me.uid());
            return null;
        });
        s.on("/family/kick", req -> {
            Family f = area.family(req, "id");
            JSONObject me = area.role(f, req.me.uid(), null);
            JSONObject to = area.role(f, (int) req.num("tuid", 0), null);
            if (!FamilyMemberType.canKickMember(me.getByteValue("permiss"), to.getByteValue("permiss"))) {
                throw new Failure("你没有权限");
            }
            area.leave(f, to.getIntValue("uid"));
            return null;
        });
        s.on("/family/block", req -> {
            Family f = area.family(req, "id");
            JSONObject me = area.role(f, req.me.uid(), null);
            JSONObject to = area.role(f, (int) req.num("tuid", 0), null);
            if (!FamilyMemberType.canKickMember(me.getByteValue("permiss"), to.getByteValue("permiss"))) {
                throw new Failure("你没有权限");
            }
            to.put("ishield", true);
            to.put("blocktime", s.nextCtime());
            return null;
        });
        s.on("/family/member/list", req -> {
            Family f = area.family(req, "id");
            return area.members(f);
        });
        s.on("/family/chats", req -> {
            Family f = area.family(req, "id");
            area.role(f, req.me.uid(), null);
            long before = req.num("ctime", Long.MAX_VALUE);
            JSONArray list = new JSONArray();
            for (int i = f.chats.size() - 1; i >= 0 && list.size() < req.num("size", 30); i--) {
                JSONObject chat = f.chats.get(i);
                if (chat.getLongValue("ctime") < before) {
                    list.add(area.trans(f, chat));
                }
            }
            return list;
        });
        s.on("/family/chat/post", req -> {
            Family f = area.family(req, "id");
            JSONObject me = area.role(f, req.me.uid(), null);
            if (me.getBooleanValue("ishield")) {
                throw new Failure("你已被族长禁言");
            }
            if (req.str("content").isEmpty()) {
                throw new Failure("消息不能为空");
            }
            JSONObject chat = new JSONObject();
            chat.put("id", f.chats.size() + 1);
            chat.put("familyid", f.family.getIntValue("id"));
            chat.put("uid", req.me.uid());
            chat.put("type", (int) req.num("type", 1));
            chat.put("content", req.str("content"));
            chat.put("ctime", s.nextCtime());
            f.chats.add(chat);
            f.family.put("chats", f.chats.size());
            f.family.put("chattime", chat.getLongValue("ctime"));
            String frame = area.frame(f, chat);
            for (int member : f.members.keySet()) {
                s.push.send(member, frame);
            }
            return chat.getLongValue("ctime");
        });
        return area;
    }

    /** The fee rule: a user with no family whose balance covers FamilyFee.CREATE may create one. */
    private Object feeInfo(Request req) {
        JSONObject info = new JSONObject();
        info.put("gold", FamilyFee.CREATE.gold);
        info.put("silver", FamilyFee.CREATE.silver);
        info.put("level", FamilyFee.CREATE.level);
        info.put("flevels", JSON.toJSON(FamilyNumber.getFamilyLevels()));
        info.put("utime", 1L);
        info.put("family", familyOf(req.me) == 0 && req.me.gold >= FamilyFee.CREATE.gold
                && req.me.silver >= FamilyFee.CREATE.silver);
        return info;
    }

    private Object create(Request req) throws Failure {
        if (req.str("nick").isEmpty()) {
            throw new Failure("请输入家族名称");
        }
        Account me = req.me;
        synchronized (me) {
            if (familyOf(me) != 0) {
                throw new Failure("你已加入家族");
            }
            if (me.gold < FamilyFee.CREATE.gold || me.silver < FamilyFee.CREATE.silver) {
                throw new Failure("余额不足，无法创建家族");
            }
            me.gold -= FamilyFee.CREATE.gold;
            me.silver -= FamilyFee.CREATE.silver;
        }
        Family f = new Family();
        int id = nextId.getAndIncrement();
        f.family.put("id", id);
        f.family.put("fnick", req.str("nick"));
        f.family.put("introduce", req.str("introduce"));
        f.family.put("fface", req.str("face"));
        f.family.put("uid", me.uid());
        f.family.put("exp", 0L);
        f.family.put("ctime", s.nextCtime());
        families.put(id, f);
        join(f, me, FamilyMemberType.CREATOR);
        return null;
    }

    private Object apply(Request req) throws Failure {
        Family f = family(req, "id");
        if (familyOf(req.me) != 0) {
            throw new Failure("你已加入家族");
        }
        if (pending(f, req.me.uid()) != null) {
            throw new Failure("你已申请过该家族");
        }
        JSONObject apply = new JSONObject();
        int applyId = nextApply.getAndIncrement();
        apply.put("id", applyId);
        apply.put("fid", f.family.getIntValue("id"));
        apply.put("uid", req.me.uid());
        apply.put("reason", req.str("reason"));
        apply.put("state", FamilyApplyState.NEW.type);
        apply.put("ctime", s.nextCtime());
        applies.put(applyId, apply);
        String content = "[AT=" + req.me.uid() + "]" + req.me.user.getString("nick") + "[/AT]申请加入家族：" + req.str("reason");
        for (JSONObject m : f.members.values()) {
            if (FamilyMemberType.canProcessApplyList(m.getByteValue("permiss"))) {
                notice(m.getIntValue("uid"), f, applyId, content);
            }
        }
        return null;
    }

    private Object process(Request req) throws Failure {
        JSONObject apply = applies.get((int) req.num("id", 0));
        Family f = apply == null ? null : families.get(apply.getIntValue("fid"));
        if (f == null || apply.getByteValue("state") != FamilyApplyState.NEW.type) {
            throw new Failure("申请已处理");
        }
        JSONObject me = role(f, req.me.uid(), null);
        if (!FamilyMemberType.canProcessApplyList(me.getByteValue("permiss"))) {
            throw new Failure("你没有权限");
        }
        boolean pass = "true".equals(req.str("pass"));
        Account applier = s.account(apply.getIntValue("uid"));
        if (pass && familyOf(applier) != 0) {
            throw new Failure("对方已加入其他家族");
        }
        apply.put("state", pass ? FamilyApplyState.PASS.type : FamilyApplyState.NOT_PASS.type);
        if (pass) {
            join(f, applier, FamilyMemberType.MEMBER);
        }
        notice(applier.uid(), f, 0, (pass ? "你已加入家族" : "你加入家族的申请被拒绝：") + "[FA=" + f.family.getIntValue("id")
                + "]" + f.family.getString("fnick") + "[/FA]");
        return null;
    }

    /** The family the account belongs to, 0 for none. */
    private int familyOf(Account a) {
        return a.user.getIntValue("familyId");
    }

    private void join(Family f, Account a, FamilyMemberType type) {
        JSONObject m = new JSONObject();
        m.put("uid", a.uid());
        m.put("nick", a.user.getString("nick"));
        m.put("face", a.user.getString("face"));
        m.put("permiss", type.type);
        m.put("ishield", false);
        m.put("ctime", s.nextCtime());
        m.put("familyid", f.family.getIntValue("id"));
        m.put("fnick", f.family.getString("fnick"));
        m.put("fface", f.family.getString("fface"));
        m.put("exp", 0L);
        f.members.put(a.uid(), m);
        f.family.put("persons", f.members.size());
        a.user.put("familyId", f.family.getIntValue("id"));
    }

    private void leave(Family f, int uid) {
        synchronized (f) {
            JSONObject m = f.members.remove(uid);
            weekExp(f);
            f.family.put("exp", f.family.getLongValue("exp") - m.getLongValue("exp") / 2);
            f.weekExp -= f.weekly.getOrDefault(uid, 0L) / 2;
            f.weekly.remove(uid);
        }
        f.family.put("persons", f.members.size());
        Account a = s.account(uid);
        if (a != null) {
            a.user.put("familyId", 0);
        }
    }

    /** The family named by the param. */
    private Family family(Request req, String param) throws Failure {
        Family f = families.get((int) req.num(param, 0));
        if (f == null) {
            throw new Failure("家族不存在");
        }
        return f;
    }

    /** The member's record; with a type, the member must hold it. */
    private JSONObject role(Family f, int uid, FamilyMemberType type) throws Failure {
        JSONObject m = f.members.get(uid);
        if (m == null) {
            throw new Failure("不是该家族成员");
        }
        if (type != null && m.getByteValue("permiss") != type.type) {
            throw new Failure("你没有权限");
        }
        return m;
    }

    private JSONObject pending(Family f, int uid) {
        for (JSONObject apply : applies.values()) {
            if (apply.getIntValue("fid") == f.family.getIntValue("id") && apply.getIntValue("uid") == uid
                    && apply.getByteValue("state") == FamilyApplyState.NEW.type) {
                return apply;
            }
        }
        return null;
    }

    private List<Family> byWeekExp() {
        List<Family> all = new ArrayList<Family>(families.values());
        all.sort((a, b) -> Long.compare(weekExp(b), weekExp(a)) != 0 ? Long.compare(weekExp(b), weekExp(a))
                : Integer.compare(a.family.getIntValue("id"), b.family.getIntValue("id")));
        return all;
    }

    /** The family's influence of this week (from Monday, China's time), started again on a new week. */
    private static long weekExp(Family f) {
        long week = LocalDate.now(ZoneId.of("Asia/Shanghai")).with(DayOfWeek.MONDAY).toEpochDay();
        synchronized (f) {
            if (f.week != week) {
                f.week = week;
                f.weekExp = 0;
                f.weekly.clear();
            }
            return f.weekExp;
        }
    }

    /** The wealth a member's gift logged: added to the member's contribution, the family's exp and the week's. */
    void influence(Account a, long wealth) {
        Family f = families.get(familyOf(a));
        if (f == null) {
            return;
        }
        synchronized (f) {
            JSONObject m = f.members.get(a.uid());
            if (m != null) {
                weekExp(f);
                m.put("exp", m.getLongValue("exp") + wealth);
                f.family.put("exp", f.family.getLongValue("exp") + wealth);
                f.weekExp += wealth;
                f.weekly.merge(a.uid(), wealth, Long::sum);
            }
        }
    }

    /** FamilyWrap{family, owner, me, members, persons, weekExp}. */
    private JSONObject wrap(Family f, Account me, boolean withMembers) {
        JSONObject wrap = new JSONObject();
        wrap.put("family", f.family);
        Account owner = s.account(f.family.getIntValue("uid"));
        wrap.put("owner", owner == null ? null : owner.user);
        wrap.put("me", f.members.get(me.uid()));
        wrap.put("persons", f.members.size());
        wrap.put("weekExp", weekExp(f));
        if (withMembers) {
            wrap.put("members", members(f));
        }
        return wrap;
    }

    /** List<FamilyUserWrap{user, member}>, the owner first, then by joining time. */
    private JSONArray members(Family f) {
        List<JSONObject> list = new ArrayList<JSONObject>(f.members.values());
        list.sort((a, b) -> a.getByteValue("permiss") != b.getByteValue("permiss")
                ? Byte.compare(a.getByteValue("permiss"), b.getByteValue("permiss"))
                : Long.compare(a.getLongValue("ctime"), b.getLongValue("ctime")));
        JSONArray wraps = new JSONArray();
        for (JSONObject m : list) {
            JSONObject wrap = new JSONObject();
            wrap.put("user", s.account(m.getIntValue("uid")).user);
            wrap.put("member", m);
            wraps.add(wrap);
        }
        return wraps;
    }

    private JSONObject trans(Family f, JSONObject chat) {
        JSONObject trans = new JSONObject();
        trans.put("family", f.family);
        Account from = s.account(chat.getIntValue("uid"));
        trans.put("user", from == null ? null : from.user);
        trans.put("familyChat", chat);
        trans.put("familyfuser", f.members.get(chat.getIntValue("uid")));
        return trans;
    }

    private String frame(Family f, JSONObject chat) {
        JSONObject frame = new JSONObject();
        frame.put("transType", PUSH_FAMILY);
        frame.put("data", trans(f, chat).toJSONString());
        return frame.toJSONString();
    }

    /** A family notice (FamilyNotifyDo) from the family system account, stored and pushed as a private chat. */
    private void notice(int uid, Family f, int applyId, String content) {
        JSONObject notify = new JSONObject();
        notify.put("applyId", applyId);
        notify.put("fid", f.family.getIntValue("id"));
        notify.put("fface", f.family.getString("fface"));
        notify.put("content", content);
        notify.put("pass", false);
        notify.put("finish", false);
        notices.send(uid, NOTICE, notify);
    }

    /** A socket sync: every family notice to the user newer than chatSync, oldest first. */
    void replay(int uid, long chatSync) {
        notices.replay(uid, chatSync);
    }
}
