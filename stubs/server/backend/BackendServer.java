/*
 * Stand-in for the app's backend, which can't be had: an in-memory server on 127.0.0.1 that honours the contract in
 * shared/protocol.md (form POSTs, the {"ok":..,"result":..|"errorMsg":..} envelope, uid/skey on signed-in calls) and
 * runs the push socket (PushHub). Every answer is computed from its state and the request. Tests and the start
 * command run it in-process; `main` runs it alone.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {

    /** Answers of one area: path → handler. */
    public interface Endpoint {
        Object handle(Request req) throws Failure;
    }

    /** A refused call: its message becomes the envelope's errorMsg. */
    public static class Failure extends Exception {
        public Failure(String msg) {
            super(msg);
        }
    }

    /** One request: form fields, the uploaded file if any, and the signed-in account. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public byte[] file;
        public String fileName;
        public Account me;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        public String str(String key) {
            String v = params.get(key);
            return v == null || "null".equals(v) ? "" : v;
        }

        public long num(String key, long def) {
            try {
                return Long.parseLong(str(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public double dbl(String key) {
            try {
                return Double.parseDouble(str(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** One user: the public profile (UserDo's fields) and what only the server knows. */
    public static class Account {
        public final JSONObject user = new JSONObject();
        public String phone, password, skey, qq, wechat;
        public long gold, silver, point;
        /** What the user has in stock: the counted props (PropWrap{prop, stock{count}}). */
        public final JSONArray props = new JSONArray();
        public int uid() {
            return user.getIntValue("uid");
        }
    }

    static final String[] OPEN_PATHS = {"/user/phone/requset", "/user/phone/valid", "/user/login", "/user/login/token",
            "/user/register", "/user/register/token", "/user/changepwd", "/common/checkUpdate", "/common/uploadPic",
            "/common/uploadBinary", "/common/screen/list", "/mall/prop/config"};

    final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    final Map<Integer, Account> accounts = new ConcurrentHashMap<Integer, Account>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    final JSONArray screens = new JSONArray();
    final List<JSONObject> chats = new CopyOnWriteArrayList<JSONObject>();
    final AtomicInteger nextUid = new AtomicInteger(100000);
    final AtomicInteger nextFile = new AtomicInteger(1);
    final SecureRandom random = new SecureRandom();
    private long lastCtime;

    private HttpServer http;
    public final PushHub push;
    private final PayArea pay;
    final GroupArea groups;
    final PointArea points;
    private final SettingArea settings;
    private final DiceArea dice;
    final ProfileArea profiles;
    /** The home tab's lists, rankings and banners. */
    public final DiscoverArea discover;
    public final ChatArea chat;
    private final CardArea cards;
    final FamilyArea families;
    private final RedbagArea redbags;
    final TaskArea tasks;
    public final SocialArea social;
    private final FeedArea feeds;

    public BackendServer() {
        push = new PushHub(this);
        UserArea.register(this);
        CommonArea.register(this);
        MainArea.register(this);
        pay = PayArea.register(this);
        groups = GroupArea.register(this);
        points = PointArea.register(this);
        settings = SettingArea.register(this);
        dice = DiceArea.register(this);
        discover = DiscoverArea.register(this);
        chat = ChatArea.register(this);
        PropArea.register(this);
        cards = CardArea.register(this);
        profiles = ProfileArea.register(this);
        GiftArea.register(this);
        families = FamilyArea.register(this);
        redbags = RedbagArea.register(this, groups);
        MorraArea.register(this);
        tasks = TaskArea.register(this);
        AnonymousArea.register(this);
        social = SocialArea.register(this);
        feeds = FeedArea.register(this);
        RadioArea.register(this);
    }

    /** Starts both listeners on 127.0.0.1; a port of 0 takes a free one. */
    public BackendServer start(int httpPort, int socketPort) throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        push.start(local, socketPort);
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        push.stop();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int socketPort() {
        return push.port();
    }

    /** The SMS code last made for a phone: no message is sent, the code is kept here and logged. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Adds a splash screen (a ScreenDo) to what /common/screen/list answers. */
    public void addScreen(JSONObject screen) {
        synchronized (screens) {
            screens.add(screen);
        }
    }

    /** A unique, increasing millisecond time shared by every stored item. */
    public synchronized long nextCtime() {
        lastCtime = Math.max(System.currentTimeMillis(), lastCtime + 1);
        return lastCtime;
    }

    /**
     * The payment provider's notice that an order is paid (Alipay, WeChat Pay or the bank-card page): credits the
     * order's tier once; false for an unknown or already paid order. Only a test calls it, after making the pay
     * stand-in answer paid.
     */
    public boolean payOrder(String orderId) {
        return pay.providerPaid(orderId);
    }

    /** Publishes a new app version that /common/checkUpdate offers to older apps, forced or not. */
    public void setAppVersion(String version, boolean force) {
        settings.setVersion(version, force);
    }

    /** Seeds the random source the dice rounds roll from (three times 1 + nextInt(6)). */
    public void seedDice(long seed) {
        dice.seed(seed);
    }

    /** Ends the running dice round's betting at once: its dice roll and its bets are paid now. */
    public void endDiceRound() {
        dice.endRound();
    }

    /** Whether the running dice round still takes bets (a round a test ended shows its dice for a while first). */
    public boolean diceRoundOpen() {
        return dice.open();
    }

    /** Shuffles the bullfight deck of the rooms opened from now on by this seed. */
    public void seedCards(long seed) {
        cards.seed(seed);
    }

    /** The betting time of every open bullfight room runs out now; the next look at a room settles it. */
    public void cardTimeUp() {
        cards.timeUp();
    }

    /** Decides a photo verification under review (/user/idcard/post): passed or failed. Only a test calls it. */
    public boolean decideIdCard(int uid, boolean passed) {
        return profiles.decideIdCard(uid, passed);
    }

    /** The 24 hours of every red bag sent so far are over; the next look at a bag gives its rest back to the sender. */
    public void redbagTimeUp() {
        redbags.timeUp();
    }

    /** Moves the stand-in's clock (the days of the tasks and of the login reward) on by the milliseconds. */
    public void moveClock(long millis) {
        tasks.moveClock(millis);
    }

    public Account account(int uid) {
        return accounts.get(uid);
    }

    public Account accountByPhone(String phone) {
        return UserArea.byPhone(this, phone);
    }

    void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                byte[] body = files.get(path.replace("/big/", "/small/"));
                send(ex, body == null ? 404 : 200, "application/octet-stream", body == null ? new byte[0] : body);
                return;
            }
            byte[] raw = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Request req;
            if (type != null && type.startsWith("multipart/form-data")) {
                req = new Request(path, new HashMap<String, String>());
                Multipart.parse(raw, type, req);
            } else {
                req = new Request(path, parseForm(new String(raw, StandardCharsets.UTF_8)));
            }
            if (ex.getRequestURI().getRawQuery() != null) {
                req.params.putAll(parseForm(ex.getRequestURI().getRawQuery()));
            }
            String answer = answer(req);
            log(path + " " + req.params.keySet() + " -> " + (answer.length() > 300 ? answer.substring(0, 300) + "…" : answer));
            send(ex, 200, "application/json; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (Throwable e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=UTF-8", envelope(false, null, "服务器错误").getBytes(StandardCharsets.UTF_8));
        }
    }

    String answer(Request req) {
        Endpoint endpoint = endpoints.get(req.path);
        if (endpoint == null) {
            return envelope(false, null, "未知接口 " + req.path);
        }
        try {
            if (!isOpen(req)) {
                Account me = accounts.get((int) req.num("uid", -1));
                if (me == null || me.skey == null || !me.skey.equals(req.str("skey"))) {
                    return envelope(false, null, "请重新登录");
                }
                req.me = me;
            }
            return envelope(true, endpoint.handle(req), null);
        } catch (Failure f) {
            return envelope(false, null, f.getMessage());
        }
    }

    private boolean isOpen(Request req) {
        for (String open : OPEN_PATHS) {
            if (open.equals(req.path)) {
                // a password change by a signed-in user carries uid and skey
                return !("/user/changepwd".equals(open) && req.num("uid", 0) != 0);
            }
        }
        return false;
    }

    static String envelope(boolean ok, Object result, String errorMsg) {
        JSONObject json = new JSONObject(true);
        json.put("ok", ok);
        if (ok) {
            json.put("result", result);
        } else {
            json.put("errorMsg", errorMsg);
        }
        return JSON.toJSONString(json, com.alibaba.fastjson.serializer.SerializerFeature.WriteMapNullValue);
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    /** Answers a client's sync request (transType 11): what it missed since its last chat times. */
    void replay(int uid, long chatSync, long groupChatSync) {
        BackendServer.log("push sync uid " + uid + " after " + chatSync + "/" + groupChatSync);
        MainArea.replay(this, uid, chatSync);
        groups.replay(uid, groupChatSync);
        families.replay(uid, chatSync);
        feeds.replay(uid, chatSync);
    }

    /** Runs the stand-in alone: java backend.BackendServer [httpPort] [socketPort]. */
    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? Integer.parseInt(args[1]) : 9090);
        log("http " + server.baseUrl() + ", push socket 127.0.0.1:" + server.socketPort());
    }
}
