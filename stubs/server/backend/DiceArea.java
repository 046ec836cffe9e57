/*
 * Part of the backend stand-in (see BackendServer): /game/dice/* and /game/getdice, the dice lottery. One round runs
 * at a time on the stand-in's clock: bets are taken in silver until ten seconds before its end, then three dice are
 * rolled from a random source a test can seed (seedDice: 1 + nextInt(6), three times) and every bet is paid by its
 * odds; at its end the next round starts. The simple game (DiceGameSimpleActivity) bets by BetType: a point bet wins
 * on the first die's face (BetType.getTuidsByRst) and pays 6, big/small/odd/even pay as BetEnum's (2); the full game
 * (DiceGameActivity) bets by BetEnum on the same rounds. A test can end a round at once (endDiceRound).
 */
package backend;

import backend.BackendServer.Account;
import backend.BackendServer.Failure;
import backend.BackendServer.Request;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrono.pp.dao.domain.BetScope;
import com.selrono.pp.dao.domain.dice.BetEnum;
import com.selrono.pp.dao.domain.dicesimple.BetType;
import com.selrono.pp.dao.domain.enums.TaskEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class DiceArea {

    /** A round lasts three minutes; bets close and the dice roll ten seconds before its end (the app's countdown). */
    static final long ROUND_MS = 3 * 60 * 1000, CLOSE_MS = 10 * 1000;
    /** What is left of a round a test ends: under the three seconds in which the screens show the result at once. */
    static final long REVEAL_MS = 2500;
    /** The largest single bet: the price list's BetScope (the screens' slider stops there too). */
    static final long MAX = new BetScope().getMax();
    /** Odds of a simple point bet (one die of six faces). */
    static final double POINT_ODDS = 6;
    private static final int HISTORY = 10;

    /** One stake: a BetType (simple) or BetEnum id, and what it paid back once settled. */
    private static final class Bet {
        final int uid;
        final boolean simple;
        final byte type;
        long silver, paid;

        Bet(int uid, boolean simple, byte type) {
            this.uid = uid;
            this.simple = simple;
            this.type = type;
        }
    }

    private static final class Round {
        final int id;
        final long ctime;
        long end;
        int a, b, c, wins;
        final List<Bet> bets = new ArrayList<Bet>();

        Round(int id, long ctime, long end) {
            this.id = id;
            this.ctime = ctime;
            this.end = end;
        }

        boolean rolled() {
            return a > 0;
        }
    }

    private final BackendServer s;
    private final long rate = CommonArea.sellWrap().getLongValue("div");
    /** Finished rounds, newest first. */
    private final List<Round> done = new ArrayList<Round>();
    private Round round;
    private Random random = new Random();

    private DiceArea(BackendServer s) {
        this.s = s;
    }

    static DiceArea register(BackendServer s) {
        DiceArea dice = new DiceArea(s);
        s.on("/game/dice/info", dice::lottery);
        s.on("/game/dice/info/simple", dice::simpleInfo);
        s.on("/game/dice/buy", req -> dice.bet(req, true));
        s.on("/game/getdice", dice::diceWrap);
        s.on("/game/dice/bet", req -> dice.bet(req, false));
        s.on("/game/dice/record", dice::records);
        return dice;
    }

    synchronized void seed(long seed) {
        random = new Random(seed);
    }

    /** Ends the current round at once: the dice roll now and show for REVEAL_MS, then the next round starts. */
    synchronized void endRound() {
        Round r = current();
        roll(r);
        r.end = Math.min(r.end, System.currentTimeMillis() + REVEAL_MS);
    }

    /** Whether the running round still takes bets: its dice have not rolled. */
    synchronized boolean open() {
        return !current().rolled();
    }

    /** The running round, after rolling and ending what the clock says is due. */
    private Round current() {
        long now = System.currentTimeMillis();
        if (round != null && !round.rolled() && round.end - now <= CLOSE_MS) {
            roll(round);
        }
        if (round != null && now >= round.end) {
            done.add(0, round);
        }
        if (round == null || now >= round.end) {
            round = new Round(round == null ? 1 : round.id + 1, s.nextCtime(), now + ROUND_MS);
        }
        return round;
    }

    /** Rolls the three dice and pays each bet by its odds in silver. */
    private void roll(Round r) {
        if (r.rolled()) {
            return;
        }
        r.a = 1 + random.nextInt(6);
        r.b = 1 + random.nextInt(6);
        r.c = 1 + random.nextInt(6);
        Set<Byte> simpleWins = BetType.getTuidsByRst(r.a, r.b, r.c);
        Set<Integer> winners = new LinkedHashSet<Integer>();
        for (Bet bet : r.bets) {
            boolean win = bet.simple ? simpleWins.contains(bet.type) : wins(BetEnum.getBetEnumById(bet.type), r.a, r.b, r.c);
            if (win) {
                bet.paid = Math.round(bet.silver * (bet.simple ? simpleOdds(bet.type) : BetEnum.getBetEnumById(bet.type).odds));
                Account a = s.account(bet.uid);
                synchronized (a) {
                    a.silver += bet.paid;
                }
                winners.add(bet.uid);
            }
        }
        r.wins = winners.size();
    }

    /** The BetEnum rules: a triple wins its own and any-triple bets and loses big, small, odd and even. */
    private static boolean wins(BetEnum e, int a, int b, int c) {
        int sum = a + b + c;
        boolean king = a == b && b == c;
        switch (e) {
        case BIG:
            return !king && sum > 10;
        case SMALL:
            return !king && sum <= 10;
        case SINGLE:
            return !king && sum % 2 == 1;
        case DOUL:
            return !king && sum % 2 == 0;
        case WILL:
            return king;
        default:
            if (e.id <= BetEnum.KING_6.id) {
                return king && a == e.id;
            }
            if (e.id <= BetEnum.PAIR_6.id) {
                int face = e.id - BetEnum.PAIR_1.id + 1;
                return (a == face ? 1 : 0) + (b == face ? 1 : 0) + (c == face ? 1 : 0) >= 2;
            }
            return sum == e.id - BetEnum.SUM_4.id + 4;
        }
    }

    private static double simpleOdds(byte type) {
        return type <= 6 ? POINT_ODDS : BetEnum.BIG.odds;
    }

    /** /game/dice/buy (simple, by BetType) and /game/dice/bet (full, by BetEnum): the stake leaves the silver. */
    private synchronized Object bet(Request req, boolean simple) throws Failure {
        Round r = current();
        byte type = (byte) req.num(simple ? "type" : "btype", 0);
        long silver = req.num("silver", 0);
        if (req.num("id", 0) != r.id || r.rolled()) {
            throw new Failure("本期已停止押注");
        }
        if (simple ? !BetType.valid(type) : !BetEnum.valid(type)) {
            throw new Failure("押注类型错误");
        }
        if (silver <= 0) {
            throw new Failure("押注金额错误");
        }
        Account me = req.me;
        Bet mine = null;
        for (Bet bet : r.bets) {
            if (bet.uid == me.uid()) {
                if (bet.simple == simple && bet.type == type) {
                    mine = bet;
                } else if (simple && bet.simple && BetType.getTids(type).contains(bet.type)) {
                    throw new Failure("每区限投一注,可以加注!!!");
                }
            }
        }
        if (silver > MAX) {
            throw new Failure("超过押注上限" + MAX + "银");
        }
        synchronized (me) {
            long gold = 0;
            if (!simple && silver > me.silver) {
                // the full game turns gold into the missing silver at the exchange rate
                gold = (silver - me.silver + rate - 1) / rate;
            }
            if (silver > me.silver + gold * rate || gold > me.gold) {
                throw new Failure("余额不足");
            }
            me.gold -= gold;
            me.silver += gold * rate - silver;
        }
        if (mine == null) {
            mine = new Bet(me.uid(), simple, type);
            r.bets.add(mine);
        }
        mine.silver += silver;
        s.tasks.done(me, TaskEnum.N_DICE, TaskEnum.DICE);
        return null;
    }

    /** A user's net result in a round (what was paid back less what was staked), 0 without a bet. */
    private static long net(Round r, int uid) {
        long net = 0;
        for (Bet bet : r.bets) {
            if (bet.uid == uid) {
                net += bet.paid - bet.silver;
            }
        }
        return r.rolled() ? net : 0;
    }

    private static JSONObject roundDo(Round r) {
        JSONObject json = new JSONObject();
        json.put("id", r.id);
        json.put("a", r.a);
        json.put("b", r.b);
        json.put("c", r.c);
        json.put("wins", r.wins);
        json.put("ctime", r.ctime);
        return json;
    }

    private JSONArray history() {
        JSONArray list = new JSONArray();
        for (int i = 0; i < done.size() && i < HISTORY; i++) {
            list.add(roundDo(done.get(i)));
        }
        return list;
    }

    private static long restime(Round r) {
        return Math.max(0, r.end - System.currentTimeMillis());
    }

    /** /game/dice/info: LotteryWrap of the running round with the bet packs of every BetType and my stakes. */
    private synchronized JSONObject lottery(Request req) {
        Round r = current();
        JSONArray bps = new JSONArray(), stakes = new JSONArray();
        for (BetType t : BetType.values()) {
            long amount = 0;
            Set<Integer> persons = new LinkedHashSet<Integer>();
            for (Bet bet : r.bets) {
                if (bet.simple && bet.type == t.type) {
                    amount += bet.silver;
                    persons.add(bet.uid);
                    if (bet.uid == req.me.uid()) {
                        JSONObject stake = new JSONObject();
                        stake.put("type", t.type);
                        stake.put("silver", bet.silver);
                        stakes.add(stake);
                    }
                }
            }
            JSONObject bp = new JSONObject();
            bp.put("type", t.type);
            bp.put("odds", simpleOdds(t.type));
            bp.put("amount", amount);
            bp.put("persons", persons.size());
            bps.add(bp);
        }
        JSONObject wrap = new JSONObject();
        wrap.put("bouns", net(r, req.me.uid()));
        wrap.put("restime", restime(r));
        wrap.put("round", roundDo(r));
        wrap.put("history", history());
        wrap.put("bps", bps);
        wrap.put("stakes", stakes);
        return wrap;
    }

    /** /game/dice/info/simple: SimpleDiceWrap, the games page's summary of the running round. */
    private synchronized JSONObject simpleInfo(Request req) {
        Round r = current();
        long silver = 0;
        Set<Integer> persons = new LinkedHashSet<Integer>();
        for (Bet bet : r.bets) {
            silver += bet.silver;
            persons.add(bet.uid);
        }
        JSONObject wrap = new JSONObject();
        wrap.put("rid", r.id);
        wrap.put("silver", silver);
        wrap.put("persons", persons.size());
        wrap.put("restime", restime(r));
        return wrap;
    }

    /** /game/getdice: DiceWrap of the running round, a BetWrap for each BetEnum in its order. */
    private synchronized JSONObject diceWrap(Request req) {
        Round r = current();
        JSONArray bets = new JSONArray();
        Set<Integer> players = new LinkedHashSet<Integer>();
        for (Bet bet : r.bets) {
            players.add(bet.uid);
        }
        for (BetEnum e : BetEnum.values()) {
            long silver = 0, mine = 0;
            Set<Integer> persons = new LinkedHashSet<Integer>();
            for (Bet bet : r.bets) {
                if (!bet.simple && bet.type == e.id) {
                    silver += bet.silver;
                    persons.add(bet.uid);
                    mine += bet.uid == req.me.uid() ? bet.silver : 0;
                }
            }
            JSONObject betDo = new JSONObject();
            betDo.put("btype", e.id);
            betDo.put("silver", silver);
            betDo.put("nums", persons.size());
            betDo.put("rid", r.id);
            JSONObject wrap = new JSONObject();
            wrap.put("bet", betDo);
            wrap.put("odds", e.odds);
            wrap.put("silver", mine);
            bets.add(wrap);
        }
        JSONObject wrap = new JSONObject();
        if (r.rolled()) {
            int sum = r.a + r.b + r.c;
            JSONObject dice = new JSONObject();
            dice.put("a", r.a);
            dice.put("sum", sum);
            dice.put("king", r.a == r.b && r.b == r.c);
            dice.put("big", sum > 10);
            dice.put("dual", sum % 2 == 0);
            wrap.put("dice", dice);
            // the biggest winner of the round
            Map<Integer, Long> nets = new HashMap<Integer, Long>();
            for (Bet bet : r.bets) {
                nets.put(bet.uid, net(r, bet.uid));
            }
            for (Map.Entry<Integer, Long> e : nets.entrySet()) {
                if (e.getValue() > 0 && e.getValue() > wrap.getLongValue("maxsilver")) {
                    wrap.put("user", s.account(e.getKey()).user);
                    wrap.put("maxsilver", e.getValue());
                }
            }
        }
        wrap.put("nround", roundDo(r));
        wrap.put("rounds", done.isEmpty() ? null : history());
        wrap.put("bets", bets);
        wrap.put("resilver", net(r, req.me.uid()));
        wrap.put("overs", restime(r));
        wrap.put("nums", players.size());
        return wrap;
    }

    /**
     * /game/dice/record: DiceRoundWrap, rounds already rolled older than ctime, newest first. tuid 0 lists every
     * round with my result; another tuid lists the rounds that user bet on with that user's result.
     */
    private synchronized JSONObject records(Request req) {
        Round r = current();
        int tuid = (int) req.num("tuid", 0);
        long ctime = req.num("ctime", Long.MAX_VALUE);
        int size = (int) req.num("size", 20);
        List<Round> rounds = new ArrayList<Round>();
        if (r.rolled()) {
            rounds.add(r);
        }
        rounds.addAll(done);
        JSONArray records = new JSONArray();
        for (Round each : rounds) {
            if (records.size() >= size || each.ctime >= ctime) {
                continue;
            }
            boolean bet = false;
            for (Bet b : each.bets) {
                bet |= b.uid == tuid;
            }
            if (tuid == 0 || bet) {
                JSONObject record = new JSONObject();
                record.put("silver", net(each, tuid == 0 ? req.me.uid() : tuid));
                record.put("round", roundDo(each));
                records.add(record);
            }
        }
        JSONObject wrap = new JSONObject();
        wrap.put("records", records);
        return wrap;
    }
}
