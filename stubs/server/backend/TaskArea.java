/*
 * Part of the backend stand-in (see BackendServer): the bounty tasks (赏金任务) and the consecutive-login reward.
 * Each user has a one-time record and a daily record (OneTaskDo, UserTaskDo) of TaskUtil bits: a task's bit is set in
 * `task` when the stand-in serves the request that does it, in the area that serves it (a first private chat marks
 * N_TALK, chats to three people in a day TALK; a feed post MESSAGE; gifts to three people GIFT; three broadcasts RADIO,
 * a normal or top one N_RADIO or N_TOP; a paid gold tier N_COIN; a follow N_FOLLOW; five album photos N_PHOTO; a voice
 * intro N_VOICE; a passed photo verification N_SFZ; a morra round posted, a dice bet, a bullfight seat MORRA, DICE,
 * BULL; a prop bought N_PROP; a reported share QQ_SHARE or WX_SHARE), and in `prize` when its prize is claimed
 * (/user/prize), which pays TaskEnum's gold and silver once. The daily record starts again each day of the stand-in's
 * clock, which a test may move (moveClock). /user/auto answers the consecutive login days on the first auto-login of
 * a day and credits that day's reward of SIGNS (the signs of the price configuration) once; the day an account is
 * first seen is its first day. Invites: a user who registers with an inviter's id (fuid) is that inviter's invite
 * (InviteDo{uid: the invited, fuid: the inviter}), worth INVITE_POINT points; /sns/invite lists them with the points
 * not yet claimed, /user/invite/open claims them once through PointArea's invite prize (邀请送积分), and
 * /user/invite/record lists the claimed ones. Invites bring no silver. Levels: each silver of a task prize or login
 * reward is one exp; when the exp reaches a higher wealth level (100·lv⁴ exp, the app's PPUtil rule below v30) the
 * stand-in pushes the system text "恭喜您通过不懈努力晋级至vN，…" from SystemUid.DEFAULT, which /user/pvlg follows.
 */
package backend;

import backend.BackendServer.Account;
import backend.BackendServer.Endpoint;
import backend.BackendServer.Failure;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrono.pp.dao.domain.enums.Money;
import com.selrono.pp.dao.domain.enums.RadioLevelEnum;
import com.selrono.pp.dao.domain.enums.SystemUid;
import com.selrono.pp.dao.domain.enums.TaskEnum;
import com.selrono.pp.util.TaskUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class TaskArea {

    /** The silver of the 1st … 7th consecutive login day; from the 7th day on each day pays the last. */
    static final long[] SIGNS = {100, 200, 300, 500, 800, 1000, 2000};
    /** The points an invite brings its inviter. */
    static final long INVITE_POINT = 500;
    private static final long DAY = 24L * 3600 * 1000;
    /** The days are counted in China's time (UTC+8). */
    private static final long ZONE = 8L * 3600 * 1000;

    /** One user's task records and login days. */
    private static final class State {
        long task, prize, utime;
        long dayTask, dayPrize, dtime;
        long today = Long.MIN_VALUE;
        final Set<Integer> talked = new HashSet<Integer>(), gifted = new HashSet<Integer>();
        int radios;
        long signDay = Long.MIN_VALUE;
        int days;
    }

    private final BackendServer s;
    private final Map<Integer, State> states = new ConcurrentHashMap<Integer, State>();
    /** Every invite (InviteDo), oldest first; `claimed` holds the claim's time once its points are claimed. */
    private final List<JSONObject> invites = new CopyOnWriteArrayList<JSONObject>();
    private volatile long shift;

    private TaskArea(BackendServer s) {
        this.s = s;
    }

    static TaskArea register(BackendServer s) {
        TaskArea area = new TaskArea(s);
        s.on("/user/tasks", req -> area.tasks(req.me));
        s.on("/user/prize", req -> {
            area.prize(req.me, TaskEnum.getType((int) req.num("id", -1)));
            return null;
        });
        s.on("/user/share", req -> {
            TaskEnum task = TaskEnum.getType((int) req.num("id", -1));
            if (task != TaskEnum.QQ_SHARE && task != TaskEnum.WX_SHARE) {
                throw new Failure("分享任务错误");
            }
            area.done(req.me, task);
            return null;
        });
        Endpoint chat = s.endpoints.get("/im/chat/post");
        s.on("/im/chat/post", req -> {
            Object answer = chat.handle(req);
            area.chatted(req.me, (int) req.num("tuid", 0));
            return answer;
        });
        Endpoint auto = s.endpoints.get("/user/auto");
        s.on("/user/auto", req -> {
            JSONObject answer = (JSONObject) auto.handle(req);
            answer.put("days", area.signIn(req.me));
            return answer;
        });
        Account system = new Account();
        system.user.put("uid", SystemUid.DEFAULT.uid);
        system.user.put("nick", "系统通知");
        system.user.put("face", "");
        s.accounts.putIfAbsent(system.uid(), system);
        Endpoint register = s.endpoints.get("/user/register");
        s.on("/user/register", req -> {
            JSONObject answer = (JSONObject) register.handle(req);
            area.invited(answer.getJSONObject("user").getJSONObject("user").getIntValue("uid"), (int) req.num("fuid", 0));
            return answer;
        });
        s.on("/sns/invite", req -> area.inviteList(req.me));
        s.on("/user/invite/open", req -> {
            area.claimInvites(req.me, (int) req.num("type", 0));
            return null;
        });
        s.on("/user/invite/record", req -> area.inviteRecord(req.me, (int) req.num("type", 0),
                req.num("ctime", Long.MAX_VALUE), (int) req.num("size", 10)));
        return area;
    }

    /** A new user registered with an inviter's id: the inviter's invite. */
    private void invited(int uid, int inviter) {
        if (inviter != uid && s.account(inviter) != null) {
            JSONObject invite = new JSONObject();
            invite.put("uid", uid);
            invite.put("fuid", inviter);
            invite.put("point", INVITE_POINT);
            invite.put("ctime", s.nextCtime());
            invites.add(invite);
        }
    }

    /** InviteWrapContainer: the user's invites, newest first, the points waiting to be claimed and who invited him. */
    private synchronized JSONObject inviteList(Account a) {
        JSONArray wraps = new JSONArray();
        long total = 0, waiting = 0;
        JSONObject mine = null;
        for (JSONObject invite : invites) {
            if (invite.getIntValue("uid") == a.uid()) {
                mine = invite;
            }
            if (invite.getIntValue("fuid") != a.uid()) {
                continue;
            }
            JSONObject wrap = new JSONObject();
            wrap.put("user", s.account(invite.getIntValue("uid")).user);
            wrap.put("invite", invite);
            wrap.put("point", invite.getLongValue("point"));
            wraps.add(0, wrap);
            total += invite.getLongValue("point");
            if (!invite.containsKey("claimed")) {
                waiting += invite.getLongValue("point");
            }
        }
        JSONObject reward = new JSONObject();
        reward.put("point", waiting);
        reward.put("silver", 0L);
        JSONObject container = new JSONObject();
        container.put("reward", reward);
        container.put("invite", mine);
        container.put("point", total);
        container.put("wraps", wraps);
        return container;
    }

    /** Claims the points of the user's invites not yet claimed, each once; invites bring no silver. */
    private synchronized void claimInvites(Account a, int type) throws Failure {
        boolean any = false;
        if (type == Money.POINT.type) {
            for (JSONObject invite : invites) {
                if (invite.getIntValue("fuid") == a.uid() && !invite.containsKey("claimed")
                        && s.points.invitePrize(a.uid(), invite.getIntValue("uid"), invite.getLongValue("point"))) {
                    invite.put("claimed", s.nextCtime());
                    any = true;
                }
            }
        }
        if (!any) {
            throw new Failure("暂无可领取的奖励");
        }
    }

    /** InviteRecordDo: the user's claimed invite rewards of the money, older than the cursor, newest first. */
    private List<JSONObject> inviteRecord(Account a, int type, long before, int size) {
        List<JSONObject> page = new java.util.ArrayList<JSONObject>();
        for (int i = invites.size() - 1; i >= 0 && page.size() < size; i--) {
            JSONObject invite = invites.get(i);
            if (type == Money.POINT.type && invite.getIntValue("fuid") == a.uid() && invite.containsKey("claimed")
                    && invite.getLongValue("claimed") < before) {
                JSONObject record = new JSONObject();
                record.put("uid", invite.getIntValue("uid"));
                record.put("point", invite.getLongValue("point"));
                record.put("ctime", invite.getLongValue("claimed"));
                page.add(record);
            }
        }
        page.sort((x, y) -> Long.compare(y.getLongValue("ctime"), x.getLongValue("ctime")));
        return page;
    }

    /** Moves the stand-in's clock by the milliseconds (a test's next day). */
    void moveClock(long millis) {
        shift += millis;
    }

    private long today() {
        return Math.floorDiv(System.currentTimeMillis() + shift + ZONE, DAY);
    }

    /** The user's records, the daily one started again on a new day. */
    private synchronized State state(Account a) {
        State st = states.computeIfAbsent(a.uid(), uid -> new State());
        long today = today();
        if (st.today != today) {
            st.today = today;
            st.dayTask = 0;
            st.dayPrize = 0;
            st.talked.clear();
            st.gifted.clear();
            st.radios = 0;
            st.dtime = System.currentTimeMillis() + shift;
        }
        return st;
    }

    /** TaskWrap: the one-time record and today's record. */
    private synchronized JSONObject tasks(Account a) {
        State st = state(a);
        JSONObject one = new JSONObject();
        one.put("uid", a.uid());
        one.put("task", st.task);
        one.put("prize", st.prize);
        one.put("photo", Math.min(s.profiles.album(a.uid()).size(), 5));
        one.put("utime", st.utime);
        JSONObject day = new JSONObject();
        day.put("uid", a.uid());
        day.put("task", st.dayTask);
        day.put("prize", st.dayPrize);
        day.put("talk", Math.min(st.talked.size(), 3));
        day.put("gift", Math.min(st.gifted.size(), 3));
        day.put("radio", Math.min(st.radios, 3));
        day.put("dtime", st.dtime);
        JSONObject wrap = new JSONObject();
        wrap.put("oneTask", one);
        wrap.put("userTask", day);
        return wrap;
    }

    /** The TaskUtil bit of a task (the one-time N_ tasks share the bits of the daily ones). */
    private static long bit(TaskEnum task) {
        switch (task) {
        case MESSAGE: case N_MESSAGE: return TaskUtil.T_MSG;
        case TALK: case N_TALK: return TaskUtil.T_TALK;
        case GIFT: case N_GIFT: return TaskUtil.T_GIFT;
        case RADIO: case N_RADIO: return TaskUtil.T_RADIO;
        case N_TOP: return TaskUtil.T_TOP;
        case N_COIN: return TaskUtil.T_COIN;
        case N_FOLLOW: return TaskUtil.T_FOLLOW;
        case N_PHOTO: return TaskUtil.T_PHOTO;
        case N_VOICE: return TaskUtil.T_VOICE;
        case N_SFZ: return TaskUtil.T_SFZ;
        case MORRA: case N_MORRA: return TaskUtil.T_MORRA;
        case DICE: case N_DICE: return TaskUtil.T_DICE;
        case N_PROP: return TaskUtil.T_PROP;
        case QQ_SHARE: return TaskUtil.T_QQ_SHARE;
        case WX_SHARE: return TaskUtil.T_WX_SHARE;
        default: return TaskUtil.T_BULL;
        }
    }

    private static boolean once(TaskEnum task) {
        return task.name().startsWith("N_");
    }

    /** Marks the tasks done in their records. */
    synchronized void done(Account a, TaskEnum... tasks) {
        State st = state(a);
        for (TaskEnum task : tasks) {
            if (once(task)) {
                st.task |= bit(task);
                st.utime = System.currentTimeMillis() + shift;
            } else {
                st.dayTask |= bit(task);
            }
        }
    }

    /** A private chat served: the first one ever, and chats to three people in a day, are tasks. */
    private synchronized void chatted(Account a, int tuid) {
        toPeople(a, tuid, state(a).talked, TaskEnum.N_TALK, TaskEnum.TALK);
    }

    /** A gift bought: the first one ever, and gifts to three people in a day, are tasks. */
    synchronized void gave(Account a, int tuid) {
        toPeople(a, tuid, state(a).gifted, TaskEnum.N_GIFT, TaskEnum.GIFT);
    }

    /** The first of a thing marks the one-time task; done to three people in a day (the day's set), the daily one. */
    private void toPeople(Account a, int tuid, Set<Integer> today, TaskEnum first, TaskEnum daily) {
        done(a, first);
        today.add(tuid);
        if (today.size() >= 3) {
            done(a, daily);
        }
    }

    /** A broadcast posted: the first normal and the first top one, and three in a day, are tasks. */
    synchronized void broadcast(Account a, RadioLevelEnum level) {
        if (level == RadioLevelEnum.NORMAL || level == RadioLevelEnum.STICK) {
            done(a, level == RadioLevelEnum.NORMAL ? TaskEnum.N_RADIO : TaskEnum.N_TOP);
        }
        if (++state(a).radios >= 3) {
            done(a, TaskEnum.RADIO);
        }
    }

    /** Pays a done task's prize once. */
    private synchronized void prize(Account a, TaskEnum task) throws Failure {
        if (task == null) {
            throw new Failure("任务不存在");
        }
        State st = state(a);
        long done = once(task) ? st.task : st.dayTask;
        long paid = once(task) ? st.prize : st.dayPrize;
        if ((done & bit(task)) == 0) {
            throw new Failure("任务未完成");
        }
        if ((paid & bit(task)) != 0) {
            throw new Failure("奖励已领取");
        }
        if (once(task)) {
            st.prize |= bit(task);
        } else {
            st.dayPrize |= bit(task);
        }
        a.gold += task.gold;
        a.silver += task.silver;
        gain(a, task.gold + task.silver);
    }

    /** The wealth level of the exp below v30 (PPUtil: v·lv⁴·100 ≤ exp), 0 under 100 exp. */
    static int wealthLevel(long exp) {
        int lv = 0;
        while (lv < 29 && 100 * Math.pow(lv + 1, 4) <= exp) {
            lv++;
        }
        return lv;
    }

    /** Adds the exp of a prize; a higher level is told by a pushed system text. */
    private void gain(Account a, long exp) {
        long before = a.user.getLongValue("exp");
        a.user.put("exp", before + exp);
        int lv = wealthLevel(before + exp);
        if (lv > wealthLevel(before)) {
            JSONObject text = new JSONObject();
            text.put("content", "恭喜您通过不懈努力晋级至v" + lv + "，快去看看您的新特权吧！");
            JSONObject chat = new JSONObject();
            chat.put("fuid", SystemUid.DEFAULT.uid);
            chat.put("tuid", a.uid());
            chat.put("type", 1);
            chat.put("content", text.toJSONString());
            chat.put("ctime", s.nextCtime());
            s.chats.add(chat);
            MainArea.push(s, a.uid(), chat);
        }
    }

    /**
     * An auto-login: on the day's first one, the consecutive login days (1 after a missed day) with that day's reward
     * credited; 0 on a later one of the same day and on the day the account is first seen.
     */
    private synchronized int signIn(Account a) {
        State st = state(a);
        long today = today();
        if (st.signDay == today) {
            return 0;
        }
        boolean first = st.signDay == Long.MIN_VALUE;
        st.days = st.signDay == today - 1 ? st.days + 1 : 1;
        st.signDay = today;
        if (first) {
            return 0;
        }
        a.silver += SIGNS[Math.min(st.days, SIGNS.length) - 1];
        gain(a, SIGNS[Math.min(st.days, SIGNS.length) - 1]);
        return st.days;
    }

    /** The price configuration's tasks (TaskPriceDo): each task's prize, as TaskEnum names it. */
    static JSONArray prices() {
        JSONArray prices = new JSONArray();
        for (TaskEnum task : TaskEnum.values()) {
            JSONObject price = new JSONObject();
            price.put("id", task.id);
            price.put("gold", task.gold);
            price.put("silver", task.silver);
            price.put("tip", task.tip);
            price.put("remark", task.remark);
            prices.add(price);
        }
        return prices;
    }

    /** The price configuration's signs (SignDo): the seven days' rewards. */
    static JSONArray signs() {
        JSONArray signs = new JSONArray();
        for (int i = 0; i < SIGNS.length; i++) {
            JSONObject sign = new JSONObject();
            sign.put("day", i + 1);
            sign.put("gold", 0L);
            sign.put("silver", SIGNS[i]);
            signs.add(sign);
        }
        return signs;
    }
}
