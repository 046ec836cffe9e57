/*
 * Part of the backend stand-in (see BackendServer): /game/morra/* and /user/mcount, morra (rock-paper-scissors).
 * /game/morra/create holds the poster's stake (gold, or silver where each missing silver is paid with gold at the
 * exchange rate, as the screens count it) with the poster's hand (type, MorraEnum). /game/morra/nlink answers the
 * round's MorraState: new, finished, or overdue once no one robbed it within EXPIRE_MS (its stake then goes back).
 * /game/morra/rob settles it against the robber's hand by MorraRuleEnum (the answer is the robber's result: 1 draw,
 * 2 win, 3 lose): the robber stakes the same, the winner takes both stakes, a draw returns them; the poster cannot
 * rob their own round. The poster is told the result as a type-9 chat from the robber (ChatMotifyDo). Each settled
 * game logs both players' earnings with discover.gain (earn, in silver).
 * /game/morra/record answers a user's settled games, newest first, with the win rate and the hands played; a
 * profile (/user/infov2) carries the same record as its ginfo. /radio/games (type 3) lists the open rounds posted to
 * the radio (task 2) for the games page.
 */
package backend;

import backend.BackendServer.Account;
import backend.BackendServer.Failure;
import backend.BackendServer.Request;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrono.pp.dao.domain.enums.TaskEnum;
import com.selrono.pp.dao.domain.morra.MorraEnum;
import com.selrono.pp.dao.domain.morra.MorraRuleEnum;
import com.selrono.pp.dao.domain.morra.MorraState;
import com.selrono.pp.dao.domain.morra.MorraTaskEnum;
import com.selrono.pp.dao.domain.radio.RadioType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class MorraArea {

    /** Frame type of a pushed radio (TransRadioSo). */
    static final int PUSH_RADIO = 3;
    /** An unrobbed round expires after a day. */
    static final long EXPIRE_MS = 24 * 60 * 60 * 1000L;

    /** One round: the poster's hand and stake, and once robbed the robber's hand and result. */
    private static final class Morra {
        final int id, uid, ftype, task;
        final long gold, silver, ctime;
        int state = MorraState.DEFAULT.state, tuid, ttype, rst;
        long rtime;

        Morra(int id, int uid, int ftype, int task, long gold, long silver, long ctime) {
            this.id = id;
            this.uid = uid;
            this.ftype = ftype;
            this.task = task;
            this.gold = gold;
            this.silver = silver;
            this.ctime = ctime;
        }
    }

    private final BackendServer s;
    private final long rate = CommonArea.sellWrap().getLongValue("div");
    private final Map<Integer, Morra> morras = new ConcurrentHashMap<Integer, Morra>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    private MorraArea(BackendServer s) {
        this.s = s;
    }

    static MorraArea register(BackendServer s) {
        MorraArea area = new MorraArea(s);
        s.on("/game/morra/create", area::create);
        s.on("/game/morra/nlink", area::nlink);
        s.on("/game/morra/rob", area::rob);
        s.on("/game/morra/record", area::record);
        s.on("/radio/games", area::games);
        // a profile carries its morra record (GameInfoWrap)
        BackendServer.Endpoint info = s.endpoints.get("/user/infov2");
        s.on("/user/infov2", req -> {
            JSONObject wrap = (JSONObject) info.handle(req);
            wrap.put("ginfo", area.ginfo((int) req.num("tuid", 0)));
            return wrap;
        });
        s.on("/user/mcount", req -> {
            JSONObject wrap = new JSONObject();
            wrap.put("count", area.count(req.me.uid()));
            return wrap;
        });
        return area;
    }

    /** /game/morra/create: holds the stake; answers the round's id (mid). */
    private Object create(Request req) throws Failure {
        int hand = (int) req.num("type", 0);
        long gold = req.num("gold", 0), silver = req.num("silver", 0);
        int task = (int) req.num("task", MorraTaskEnum.TALK.id);
        if (MorraEnum.getMorraEnumById(hand) == null) {
            throw new Failure("请选择出拳");
        }
        if (gold < 0 || silver < 0 || (gold > 0) == (silver > 0)) {
            throw new Failure("下注金额错误");
        }
        PayArea.take(req.me, gold, silver);
        Morra m = new Morra(nextId.getAndIncrement(), req.me.uid(), hand, task, gold, silver, s.nextCtime());
        morras.put(m.id, m);
        s.tasks.done(req.me, TaskEnum.N_MORRA, TaskEnum.MORRA);
        if (task == MorraTaskEnum.RADIO.id) {
            // a radio round is pushed to everyone as a TransRadioSo
            JSONObject frame = new JSONObject();
            frame.put("transType", PUSH_RADIO);
            frame.put("data", radio(m).toJSONString());
            for (int uid : s.accounts.keySet()) {
                s.push.send(uid, frame.toJSONString());
            }
        }
        return m.id;
    }

    /** /radio/games: the open rounds posted to the radio (type 3, RadioWrap{radio, user}) older than ctime. */
    private Object games(Request req) throws Failure {
        if (req.num("type", 0) != RadioType.MARRO.type) {
            throw new Failure("未知类型");
        }
        long before = req.num("ctime", Long.MAX_VALUE);
        List<Morra> open = new ArrayList<Morra>();
        for (Morra m : morras.values()) {
            if (m.task == MorraTaskEnum.RADIO.id && m.ctime < before && find(m.id).state == MorraState.DEFAULT.state) {
                open.add(m);
            }
        }
        open.sort((x, y) -> Long.compare(y.ctime, x.ctime));
        JSONArray rows = new JSONArray();
        for (Morra m : open.subList(0, (int) Math.min(open.size(), req.num("size", 30)))) {
            rows.add(radio(m));
        }
        return rows;
    }

    /** A round on the radio: RadioWrap{radio: a type-3 RadioDo with RadioMorraDo content, user: the poster}. */
    private JSONObject radio(Morra m) {
        JSONObject content = new JSONObject();
        content.put("id", m.id);
        content.put("gold", m.gold);
        content.put("silver", m.silver);
        JSONObject radio = new JSONObject();
        radio.put("id", m.id);
        radio.put("uid", m.uid);
        radio.put("type", RadioType.MARRO.type);
        radio.put("content", content.toJSONString());
        radio.put("ctime", m.ctime);
        JSONObject row = new JSONObject();
        row.put("radio", radio);
        row.put("user", s.account(m.uid).user);
        return row;
    }

    /** /game/morra/nlink: the round's state (MorraWrap{morra}); the poster's hand stays hidden. */
    private Object nlink(Request req) throws Failure {
        Morra m = find(req);
        JSONObject morra = new JSONObject();
        morra.put("state", m.state);
        morra.put("task", m.task);
        JSONObject wrap = new JSONObject();
        wrap.put("morra", morra);
        return wrap;
    }

    /** /game/morra/rob: settles the round against the robber's hand (type); answers the robber's result. */
    private Object rob(Request req) throws Failure {
        Morra m = find(req);
        int hand = (int) req.num("type", 0);
        if (MorraEnum.getMorraEnumById(hand) == null) {
            throw new Failure("请选择出拳");
        }
        synchronized (m) {
            if (m.state == MorraState.FINISH.state) {
                throw new Failure("该猜拳已被他人挑战");
            }
            if (m.state == MorraState.OVERDUE.state) {
                throw new Failure(MorraState.OVERDUE.desc);
            }
            if (m.uid == req.me.uid()) {
                throw new Failure("不能挑战自己哦~~~");
            }
            PayArea.take(req.me, m.gold, m.silver);
            MorraRuleEnum rst = MorraRuleEnum.getResultByType(m.ftype, hand);
            BackendServer.log("morra " + m.id + ": " + m.ftype + " against " + hand + " -> " + rst);
            Account poster = s.account(m.uid);
            long stake = m.gold * rate + m.silver;
            long time = System.currentTimeMillis();
            switch (rst) {
                case EQUAL:
                    give(poster, m.gold, m.silver);
                    give(req.me, m.gold, m.silver);
                    stake = 0;
                    break;
                case WIN:
                    give(req.me, 2 * m.gold, 2 * m.silver);
                    break;
                default:
                    give(poster, 2 * m.gold, 2 * m.silver);
                    stake = -stake;
                    break;
            }
            s.discover.gain(req.me.uid(), "earn", stake, time);
            s.discover.gain(m.uid, "earn", -stake, time);
            m.state = MorraState.FINISH.state;
            m.tuid = req.me.uid();
            m.ttype = hand;
            m.rst = rst.rst;
            m.rtime = s.nextCtime();
            tell(m, req.me, poster);
            return rst.rst;
        }
    }

    /** Pushes the result to the poster as a type-9 chat from the robber (ChatMotifyDo), kept for the sync. */
    private void tell(Morra m, Account robber, Account poster) {
        JSONObject motify = new JSONObject();
        motify.put("fuid", poster.uid());
        motify.put("fnick", poster.user.getString("nick"));
        motify.put("fface", poster.user.getString("face"));
        motify.put("ftype", m.ftype);
        motify.put("tuid", robber.uid());
        motify.put("tnick", robber.user.getString("nick"));
        motify.put("tface", robber.user.getString("face"));
        motify.put("ttype", m.ttype);
        motify.put("gold", m.gold);
        motify.put("silver", m.silver);
        JSONObject chat = new JSONObject();
        chat.put("fuid", robber.uid());
        chat.put("tuid", poster.uid());
        chat.put("type", 9);
        chat.put("content", motify.toJSONString());
        chat.put("ctime", s.nextCtime());
        s.chats.add(chat);
        MainArea.push(s, poster.uid(), chat);
    }

    /** /game/morra/record: tuid's settled games older than ctime (MorraWrap{wraps, rank, count}). */
    private Object record(Request req) {
        int uid = (int) req.num("tuid", 0);
        uid = uid == 0 ? req.me.uid() : uid;
        long before = req.num("ctime", Long.MAX_VALUE);
        List<Morra> played = played(uid);
        played.sort((x, y) -> Long.compare(y.rtime, x.rtime));
        JSONArray wraps = new JSONArray();
        int suc = 0;
        for (Morra m : played) {
            suc += won(m, uid) ? 1 : 0;
            if (m.rtime < before && wraps.size() < req.num("size", 20)) {
                JSONObject record = new JSONObject();
                record.put("fuid", m.uid);
                record.put("ftype", m.ftype);
                record.put("ttype", m.ttype);
                record.put("rst", m.rst);
                record.put("gold", m.gold);
                record.put("silver", m.silver);
                record.put("ctime", m.rtime);
                JSONObject wrap = new JSONObject();
                wrap.put("record", record);
                wrap.put("user", s.account(m.uid == uid ? m.tuid : m.uid).user);
                wraps.add(wrap);
            }
        }
        JSONObject rank = new JSONObject();
        rank.put("suc", suc);
        rank.put("total", played.size());
        JSONObject wrap = new JSONObject();
        wrap.put("wraps", wraps);
        wrap.put("rank", rank);
        wrap.put("count", count(uid));
        return wrap;
    }

    /** The user's settled games: won, drawn, lost, all, and the earnings in silver. */
    private JSONObject ginfo(int uid) {
        int suc = 0, peer = 0;
        long earn = 0;
        List<Morra> played = played(uid);
        for (Morra m : played) {
            long stake = m.gold * rate + m.silver;
            boolean won = won(m, uid);
            suc += won ? 1 : 0;
            peer += m.rst == MorraRuleEnum.EQUAL.rst ? 1 : 0;
            earn += m.rst == MorraRuleEnum.EQUAL.rst ? 0 : won ? stake : -stake;
        }
        JSONObject ginfo = new JSONObject();
        ginfo.put("suc", suc);
        ginfo.put("peer", peer);
        ginfo.put("fail", played.size() - suc - peer);
        ginfo.put("total", played.size());
        ginfo.put("earn", earn);
        return ginfo;
    }

    /** How often the user threw each hand in settled games (MorraCount). */
    private JSONObject count(int uid) {
        int[] hands = new int[4];
        for (Morra m : played(uid)) {
            hands[m.uid == uid ? m.ftype : m.ttype]++;
        }
        JSONObject count = new JSONObject();
        count.put("stone", hands[MorraEnum.STONE.id]);
        count.put("scissors", hands[MorraEnum.SCISSORS.id]);
        count.put("paper", hands[MorraEnum.PAPER.id]);
        return count;
    }

    /** Whether the user won the settled game (rst is the robber's result). */
    private static boolean won(Morra m, int uid) {
        return m.rst == MorraRuleEnum.WIN.rst ? m.tuid == uid : m.rst == MorraRuleEnum.FAIL.rst && m.uid == uid;
    }

    private List<Morra> played(int uid) {
        List<Morra> played = new ArrayList<Morra>();
        for (Morra m : morras.values()) {
            if (m.state == MorraState.FINISH.state && (m.uid == uid || m.tuid == uid)) {
                played.add(m);
            }
        }
        return played;
    }

    /** The round of the request's id, expired (its stake back to the poster) when due. */
    private Morra find(Request req) throws Failure {
        return find((int) req.num("id", 0));
    }

    private Morra find(int id) throws Failure {
        Morra m = morras.get(id);
        if (m == null) {
            throw new Failure("猜拳不存在");
        }
        synchronized (m) {
            if (m.state == MorraState.DEFAULT.state && System.currentTimeMillis() - m.ctime >= EXPIRE_MS) {
                m.state = MorraState.OVERDUE.state;
                give(s.account(m.uid), m.gold, m.silver);
            }
        }
        return m;
    }

    private static void give(Account a, long gold, long silver) {
        synchronized (a) {
            a.gold += gold;
            a.silver += silver;
        }
    }
}
