/*
 * Part of the backend stand-in (see BackendServer): anonymous voice chat (匿名语音聊). /sns/preInfo/add keeps a user's
 * voice intro, /sns/anonymity pairs the caller with a waiting user of the other sex (three free matches a day, counted
 * as the "mate" of /user/tasks; after them a man pays AnonymousActivity's price of 10000 silver, a woman nothing) and
 * hands both sides the pair's anonymous nicks. /im/chat/anony/post passes a type-10 chat to the partner of a talk,
 * pushed without the sender's profile and kept apart from the named chats; /sns/talk/keep and /sns/talk/clear keep or
 * end a talk for both sides (a talk both kept stays).
 */
package backend;

import backend.BackendServer.Account;
import backend.BackendServer.Failure;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class AnonymousArea {

    /** The silver a match costs a man once his free matches of the day are used (AnonymousActivity's 1万银/次). */
    static final long MATCH_SILVER = 10000L;
    /** Free matches a day (AnonymousActivity counts 3 − mate). */
    static final int FREE_MATCHES = 3;
    /** A waiting user who has not asked again for this long has left the matching. */
    static final long WAIT_MS = 30000L;
    /** Chat type of an anonymous message. */
    static final int TYPE_ANONY = 10;

    /** uid → the voice intros, type → content. */
    private final Map<Integer, JSONObject> intros = new ConcurrentHashMap<Integer, JSONObject>();
    /** uid → when that user last asked for a match, while unmatched. */
    private final Map<Integer, Long> waiting = new ConcurrentHashMap<Integer, Long>();
    /** uid → the AnonyNick of a match made by the partner, not yet told to this user. */
    private final Map<Integer, JSONObject> found = new ConcurrentHashMap<Integer, JSONObject>();
    /** The talks, as AnonyNick{fuid,tuid,fnick,tnick} plus kept flags. */
    private final CopyOnWriteArrayList<JSONObject> talks = new CopyOnWriteArrayList<JSONObject>();
    /** "uid:day" → the matches of that user that day. */
    private final Map<String, Integer> mates = new ConcurrentHashMap<String, Integer>();
    /** The users on the anonymous screens (/sns/online). */
    private final Set<Integer> online = ConcurrentHashMap.newKeySet();
    /** The anonymous chats, kept apart from the named ones of BackendServer.chats. */
    final CopyOnWriteArrayList<JSONObject> chats = new CopyOnWriteArrayList<JSONObject>();

    private final BackendServer s;

    private AnonymousArea(BackendServer s) {
        this.s = s;
    }

    static AnonymousArea register(BackendServer s) {
        AnonymousArea area = new AnonymousArea(s);
        s.on("/sns/preInfo/add", req -> {
            if (req.str("content").isEmpty()) {
                throw new Failure("您还没有录制语音介绍！");
            }
            area.intros.computeIfAbsent(req.me.uid(), k -> new JSONObject()).put(req.str("type"), req.str("content"));
            return null;
        });
        s.on("/sns/preInfo/mine", req -> {
            JSONObject mine = area.intros.get(req.me.uid());
            return mine == null ? null : mine.get(req.str("type"));
        });
        // the day's matches join the day's tasks of TaskArea, when it serves them
        BackendServer.Endpoint tasks = s.endpoints.get("/user/tasks");
        s.on("/user/tasks", req -> {
            JSONObject wrap = tasks == null ? new JSONObject() : (JSONObject) tasks.handle(req);
            JSONObject task = wrap.getJSONObject("userTask");
            if (task == null) {
                task = new JSONObject();
                task.put("uid", req.me.uid());
            }
            task.put("mate", area.mate(req.me.uid()));
            wrap.put("userTask", task);
            return wrap;
        });
        s.on("/sns/anonymity", req -> area.match(req.me));
        s.on("/im/chat/anony/post", req -> {
            int tuid = (int) req.num("tuid", 0);
            if (area.talk(req.me.uid(), tuid) == null) {
                throw new Failure("对方已离开");
            }
            if (req.str("content").isEmpty()) {
                throw new Failure("消息不能为空");
            }
            JSONObject chat = new JSONObject();
            chat.put("fuid", req.me.uid());
            chat.put("tuid", tuid);
            chat.put("type", TYPE_ANONY);
            chat.put("content", req.str("content"));
            chat.put("ctime", s.nextCtime());
            area.chats.add(chat);
            // the partner learns nothing of the sender but the uid of the talk
            MainArea.push(s, tuid, chat, null);
            return chat.getLongValue("ctime");
        });
        s.on("/sns/talk/keep", req -> {
            JSONObject talk = area.talk(req.me.uid(), (int) req.num("tuid", 0));
            if (talk == null) {
                throw new Failure("对方已离开");
            }
            talk.put("keep" + req.me.uid(), true);
            return null;
        });
        s.on("/sns/talk/clear", req -> {
            for (JSONObject talk : area.talks) {
                boolean kept = talk.getBooleanValue("keep" + talk.getIntValue("fuid"))
                        && talk.getBooleanValue("keep" + talk.getIntValue("tuid"));
                if (!kept && (talk.getIntValue("fuid") == req.me.uid() || talk.getIntValue("tuid") == req.me.uid())) {
                    area.talks.remove(talk);
                }
            }
            return null;
        });
        s.on("/sns/alreadyTalk", req -> {
            JSONArray partners = new JSONArray();
            for (JSONObject talk : area.talks) {
                int me = req.me.uid();
                if (talk.getIntValue("fuid") == me || talk.getIntValue("tuid") == me) {
                    partners.add(talk.getIntValue("fuid") == me ? talk.getIntValue("tuid") : talk.getIntValue("fuid"));
                }
            }
            return partners;
        });
        s.on("/sns/online", req -> {
            area.online.add(req.me.uid());
            return null;
        });
        s.on("/sns/offline", req -> {
            area.online.remove(req.me.uid());
            area.waiting.remove(req.me.uid());
            return null;
        });
        s.on("/sns/online/users", req -> {
            int n = 0;
            for (int uid : area.online) {
                Account a = s.account(uid);
                n += a != null && a.user.getIntValue("sex") == (int) req.num("sex", 0) ? 1 : 0;
            }
            return n;
        });
        return area;
    }

    private int mate(int uid) {
        return mates.getOrDefault(uid + ":" + LocalDate.now(), 0);
    }

    private JSONObject talk(int uid, int tuid) {
        for (JSONObject talk : talks) {
            if ((talk.getIntValue("fuid") == uid && talk.getIntValue("tuid") == tuid)
                    || (talk.getIntValue("fuid") == tuid && talk.getIntValue("tuid") == uid)) {
                return talk;
            }
        }
        return null;
    }

    /**
     * One try of the caller: a match the partner made is told now; else a waiting user of the other sex is paired
     * with the caller; else the caller waits and the answer is empty (the app asks again).
     */
    private synchronized JSONObject match(Account me) throws Failure {
        int uid = me.uid();
        JSONObject nick = found.remove(uid);
        if (nick != null) {
            return nick;
        }
        int sex = me.user.getIntValue("sex");
        if (!canPay(me)) {
            waiting.remove(uid);
            throw new Failure("余额不足");
        }
        long now = System.currentTimeMillis();
        for (Map.Entry<Integer, Long> w : waiting.entrySet()) {
            Account other = s.account(w.getKey());
            // the other sex as AnonymousActivity takes it: 1 matches 2, anyone else matches 1
            if (w.getKey() == uid || other == null || now - w.getValue() > WAIT_MS || !canPay(other)
                    || other.user.getIntValue("sex") != (sex == 1 ? 2 : 1)
                    || sex != (other.user.getIntValue("sex") == 1 ? 2 : 1)) {
                continue;
            }
            waiting.remove(w.getKey());
            waiting.remove(uid);
            nick = new JSONObject();
            nick.put("fuid", uid);
            nick.put("tuid", other.uid());
            nick.put("fnick", (sex == 2 ? "神秘美女" : "神秘帅哥") + (talks.size() + 1) + "号");
            nick.put("tnick", (sex == 2 ? "神秘帅哥" : "神秘美女") + (talks.size() + 1) + "号");
            talks.add(nick);
            found.put(other.uid(), nick);
            charge(me);
            charge(other);
            return nick;
        }
        waiting.put(uid, now);
        return null;
    }

    /** A woman, a free match left, or the silver of a match (AnonymousActivity's own check). */
    private boolean canPay(Account a) {
        return a.user.getIntValue("sex") == 2 || mate(a.uid()) < FREE_MATCHES || a.silver >= MATCH_SILVER;
    }

    /** Counts the match of the day; a man past his free matches pays its silver. */
    private void charge(Account a) {
        if (a.user.getIntValue("sex") != 2 && mate(a.uid()) >= FREE_MATCHES) {
            a.silver -= MATCH_SILVER;
        }
        mates.merge(a.uid() + ":" + LocalDate.now(), 1, Integer::sum);
    }
}
