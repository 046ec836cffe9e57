/*
 * Part of the backend stand-in (see BackendServer): /game/card/* the bullfight (斗牛, Niu-Niu) rooms. A banker opens a
 * room with a base bet and brings 12 times it as his stake; five hands of five cards are dealt from a shuffled deck
 * (seedable by a test, seedCards); players take the four seats with the base bet and may raise once by 1, 2 or 3
 * times it. When the betting time is over the round is settled: each hand is valued by the rules the app's
 * CardEnum, CardBlueEnum, CardBetEnum and its tutorial name, and each player is paid against the banker.
 */
package backend;

import backend.BackendServer.Account;
import backend.BackendServer.Failure;
import backend.BackendServer.Request;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrono.pp.dao.domain.card.enums.CardBlueEnum;
import com.selrono.pp.dao.domain.card.enums.CardEnum;
import com.selrono.pp.dao.domain.card.enums.CardState;
import com.selrono.pp.dao.domain.enums.TaskEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class CardArea {

    /** The betting time of a round. */
    static final long ROUND_MS = 60000;
    /** The bet bounds of the app (F.DN_MIN, F.DN_MAX) and the banker's stake in base bets. */
    private static final long MIN = 500, MAX = 1000000, STAKE = 12;

    /** One room: the banker, the base bet, his stake, the five card groups (0 the banker), its end. */
    private static final class Round {
        int id;
        int dealer;
        long bet, stake, ctime, end;
        boolean settled;
        final JSONObject[] groups = new JSONObject[5];
    }

    private final BackendServer s;
    private final Map<Integer, Round> rounds = new ConcurrentHashMap<Integer, Round>();
    private final AtomicInteger nextRound = new AtomicInteger(1), nextGroup = new AtomicInteger(1);
    private Random deck = new Random();

    private CardArea(BackendServer s) {
        this.s = s;
    }

    static CardArea register(BackendServer s) {
        CardArea card = new CardArea(s);
        s.on("/game/card/newRoom", card::newRoom);
        s.on("/game/card/enter", req -> card.wrap(card.round(req)));
        s.on("/game/card/bet", card::seat);
        s.on("/game/card/raiseBet", card::raise);
        s.on("/game/card/record", card::record);
        s.on("/game/card/simple", req -> card.simple());
        return card;
    }

    /** The deck of the rounds opened from now on is shuffled by this seed. */
    synchronized void seed(long seed) {
        deck = new Random(seed);
    }

    /** The betting time of every open round ends now (as if its time had run). */
    void timeUp() {
        long now = System.currentTimeMillis();
        for (Round r : rounds.values()) {
            synchronized (r) {
                r.end = Math.min(r.end, now);
            }
        }
    }

    private Object newRoom(Request req) throws Failure {
        long bet = req.num("bet", 0);
        if (bet < MIN || bet > MAX) {
            throw new Failure("底注错误");
        }
        Round r = new Round();
        synchronized (req.me) {
            if (req.me.silver < bet * STAKE) {
                throw new Failure("银币余额不足");
            }
            req.me.silver -= bet * STAKE;
        }
        r.id = nextRound.getAndIncrement();
        r.dealer = req.me.uid();
        r.bet = bet;
        r.stake = bet * STAKE;
        r.ctime = s.nextCtime();
        r.end = System.currentTimeMillis() + ROUND_MS;
        List<Integer> cards = new ArrayList<Integer>();
        for (int id = 1; id <= 52; id++) {
            cards.add(id);
        }
        synchronized (this) {
            Collections.shuffle(cards, deck);
        }
        for (int i = 0; i < 5; i++) {
            JSONObject g = new JSONObject();
            g.put("id", nextGroup.getAndIncrement());
            g.put("roundId", r.id);
            g.put("uid", 0);
            g.put("data", new ArrayList<Integer>(cards.subList(i * 5, i * 5 + 5)));
            g.put("blue", 0);
            g.put("bet", 0L);
            g.put("raiseBet", 0L);
            g.put("earn", 0L);
            g.put("dealer", r.dealer);
            g.put("state", CardState.NEW.value);
            r.groups[i] = g;
        }
        sit(r.groups[0], req.me, CardState.NEW.value);
        r.groups[0].put("bet", bet);
        rounds.put(r.id, r);
        s.tasks.done(req.me, TaskEnum.N_BULL, TaskEnum.BULL);
        return wrap(r);
    }

    private Round round(Request req) throws Failure {
        Round r = rounds.get((int) req.num("roundId", 0));
        if (r == null) {
            throw new Failure("房间不存在");
        }
        settle(r);
        return r;
    }

    private JSONObject group(Round r, Request req) throws Failure {
        for (JSONObject g : r.groups) {
            if (g.getIntValue("id") == req.num("cardGroupId", 0)) {
                return g;
            }
        }
        throw new Failure("座位不存在");
    }

    /** Takes a seat with the base bet. */
    private Object seat(Request req) throws Failure {
        Round r = round(req);
        synchronized (r) {
            if (r.settled) {
                throw new Failure("本轮已结束");
            }
            JSONObject g = group(r, req);
            for (JSONObject other : r.groups) {
                if (other.getIntValue("uid") == req.me.uid()) {
                    throw new Failure("您已入座");
                }
            }
            if (g.getIntValue("uid") != 0) {
                throw new Failure("座位已有人");
            }
            PayArea.take(req.me, 0, r.bet);
            sit(g, req.me, CardState.BET_RUNNING.value);
            g.put("bet", r.bet);
            s.tasks.done(req.me, TaskEnum.N_BULL, TaskEnum.BULL);
            return g;
        }
    }

    /** Raises once by 1, 2 or 3 base bets (the screen's addMoney1–3). */
    private Object raise(Request req) throws Failure {
        Round r = round(req);
        synchronized (r) {
            if (r.settled) {
                throw new Failure("本轮已结束");
            }
            JSONObject g = group(r, req);
            long raise = req.num("raiseBet", 0);
            if (g.getIntValue("uid") != req.me.uid() || g == r.groups[0]) {
                throw new Failure("您未入座");
            }
            if (g.getLongValue("raiseBet") > 0) {
                throw new Failure("你是不能多次加注喔~");
            }
            if (raise != r.bet && raise != r.bet * 2 && raise != r.bet * 3) {
                throw new Failure("加注金额错误");
            }
            PayArea.take(req.me, 0, raise);
            g.put("raiseBet", raise);
            g.put("bet", g.getLongValue("bet") + raise);
            return null;
        }
    }

    /** The rounds (all for tuid 0, else those tuid banked or sat in) older than ctime, newest first. */
    private Object record(Request req) {
        int tuid = (int) req.num("tuid", 0);
        long ctime = req.num("ctime", Long.MAX_VALUE);
        List<Round> list = new ArrayList<Round>(rounds.values());
        list.sort((a, b) -> Long.compare(b.ctime, a.ctime));
        JSONArray rows = new JSONArray();
        for (Round r : list) {
            if (rows.size() >= req.num("size", 20)) {
                break;
            }
            settle(r);
            JSONObject mine = tuid == 0 ? r.groups[0] : null;
            int number = 0;
            for (JSONObject g : r.groups) {
                number += g.getIntValue("uid") != 0 ? 1 : 0;
                mine = mine == null && g.getIntValue("uid") == tuid ? g : mine;
            }
            if (r.ctime >= ctime || mine == null) {
                continue;
            }
            JSONObject row = new JSONObject();
            row.put("lessTime", r.end - System.currentTimeMillis());
            row.put("number", number);
            row.put("cardGroup", mine);
            row.put("bet", mine == r.groups[0] ? r.bet : mine.getLongValue("bet"));
            row.put("state", mine.getByteValue("state"));
            row.put("ctime", r.ctime);
            row.put("dtime", r.end);
            rows.add(row);
        }
        return rows;
    }

    /** The newest round still taking bets, for the games page; an empty wrap when there is none. */
    private Object simple() {
        Round newest = null;
        for (Round r : rounds.values()) {
            if (r.end > System.currentTimeMillis() && (newest == null || r.ctime > newest.ctime)) {
                newest = r;
            }
        }
        return newest == null ? new JSONObject() : wrap(newest);
    }

    private JSONObject wrap(Round r) {
        JSONObject w = new JSONObject();
        synchronized (r) {
            w.put("lessTime", r.end - System.currentTimeMillis());
            JSONArray groups = new JSONArray();
            for (JSONObject g : r.groups) {
                groups.add(g.clone());
            }
            w.put("cardGroups", groups);
            w.put("bet", r.bet);
            w.put("dealer", r.dealer);
            w.put("ctime", r.ctime);
            w.put("dtime", r.end);
        }
        return w;
    }

    private static void sit(JSONObject g, Account a, byte state) {
        g.put("uid", a.uid());
        g.put("nick", a.user.getString("nick"));
        g.put("face", a.user.getString("face"));
        g.put("sex", a.user.getIntValue("sex"));
        g.put("state", state);
    }

    /** Once the betting time is over: values the hands and pays each player against the banker. */
    private void settle(Round r) {
        synchronized (r) {
            if (r.settled || System.currentTimeMillis() < r.end) {
                return;
            }
            r.settled = true;
            for (JSONObject g : r.groups) {
                g.put("blue", blue(g));
                g.put("state", CardState.OPEN_SUCCESS.value);
            }
            JSONObject banker = r.groups[0];
            // the banker's pot: his stake and what the losing players pay; the winners are paid from it in seat order
            long pot = r.stake;
            List<JSONObject> winners = new ArrayList<JSONObject>();
            for (int i = 1; i < 5; i++) {
                JSONObject g = r.groups[i];
                Account a = s.account(g.getIntValue("uid"));
                if (a == null) {
                    continue;
                }
                if (beats(g, banker)) {
                    winners.add(g);
                    continue;
                }
                long stake = g.getLongValue("bet");
                long loss = stake * odds(banker);
                synchronized (a) {
                    // what the stake does not cover is paid from the balance, as far as it goes
                    long more = Math.min(loss - stake, a.silver);
                    a.silver -= more;
                    loss = stake + more;
                }
                g.put("earn", -loss);
                pot += loss;
            }
            for (JSONObject g : winners) {
                long stake = g.getLongValue("bet");
                long win = Math.min(stake * odds(g), pot);
                pot -= win;
                g.put("earn", win);
                Account a = s.account(g.getIntValue("uid"));
                synchronized (a) {
                    a.silver += stake + win;
                }
            }
            banker.put("earn", pot - r.stake);
            Account dealer = s.account(r.dealer);
            synchronized (dealer) {
                dealer.silver += pot;
            }
        }
    }

    /** The hand's niu (CardBlueEnum id): three cards summing to a multiple of 10 make a niu, the other two its points. */
    static byte blue(JSONObject g) {
        List<Integer> cards = g.getJSONArray("data").toJavaList(Integer.class);
        int sum = 0;
        for (int c : cards) {
            sum += CardEnum.getValueById((byte) c);
        }
        for (int i = 0; i < 5; i++) {
            for (int j = i + 1; j < 5; j++) {
                // the other three sum to a multiple of 10 exactly when the whole and these two do alike
                int two = CardEnum.getValueById((byte) (int) cards.get(i)) + CardEnum.getValueById((byte) (int) cards.get(j));
                if ((sum - two) % 10 == 0) {
                    return (byte) (two % 10 == 0 ? 10 : two % 10);
                }
            }
        }
        return CardBlueEnum.BLUE_NO.id;
    }

    /** The odds the hand wins or loses by (牛牛 3, 牛七–牛九 2, else 1). */
    private static long odds(JSONObject g) {
        return CardBlueEnum.getCardBlueEnumById(g.getByteValue("blue")).odds;
    }

    /** A player beats the banker with the bigger niu, or at the same niu the bigger top card; a tie is the banker's. */
    private static boolean beats(JSONObject player, JSONObject banker) {
        if (player.getByteValue("blue") != banker.getByteValue("blue")) {
            return player.getByteValue("blue") > banker.getByteValue("blue");
        }
        return top(player) > top(banker);
    }

    private static int top(JSONObject g) {
        int top = 0;
        for (int c : g.getJSONArray("data").toJavaList(Integer.class)) {
            top = Math.max(top, CardEnum.getCardValueById((byte) c));
        }
        return top;
    }
}
