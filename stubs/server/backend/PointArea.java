/*
 * Part of the backend stand-in (see BackendServer): the points mall. /buy/products lists one product per kind the
 * app's ProductType names and its screens exchange, each worth 10 yuan at the app's 50 points a yuan (the gift card
 * and top-up screens); the coin product gives that worth in gold at the iOS tiers' rate (SellEnum, 100 gold a yuan),
 * the silver product the 200000 silver its screen states. An exchange takes the points and records the order in the
 * user's points record (/user/record, typed by IncomeType); a gift card, top-up or product is recorded, not sent.
 * Points come only from a prize the app's rules name: an invite (IncomeType.INVITE, 邀请送积分), whose points the
 * inviter claims in the app's invite list (/user/invite/open, TaskArea), credited here by invitePrize.
 */
package backend;

import backend.BackendServer.Account;
import backend.BackendServer.Failure;
import backend.BackendServer.Request;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrono.pp.dao.domain.enums.AreaEnum;
import com.selrono.pp.dao.domain.enums.GiftPriceEnum;
import com.selrono.pp.dao.domain.enums.IncomeType;
import com.selrono.pp.dao.domain.enums.Money;
import com.selrono.pp.dao.domain.enums.ProductType;
import com.selrono.pp.dao.domain.enums.SellEnum;
import com.selrono.pp.dao.domain.enums.WorthEnum;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class PointArea {

    /** Points a yuan, as the gift card and top-up screens count them. */
    private static final long POINTS_A_YUAN = 50;
    /** The worth of each listed product: the smallest card (GiftPriceEnum.G_10, WorthEnum.YUAN10). */
    private static final long YUAN = GiftPriceEnum.G_10.id;
    /** The silver one silver product gives, as ShopGoldExchangeActivity states it. */
    private static final long SILVER_A_PRODUCT = 200000;
    /** The kinds the mall's screens exchange (ProductType.SKU has no screen). */
    private static final ProductType[] KINDS = {ProductType.COIN, ProductType.CARD, ProductType.MOBILE,
            ProductType.MSKU, ProductType.SILVER};

    private final BackendServer s;
    private final JSONArray products = new JSONArray();
    /** Each user's points record, newest last. */
    private final Map<Integer, List<JSONObject>> records = new ConcurrentHashMap<Integer, List<JSONObject>>();
    /** Users whose invite was already rewarded. */
    private final Set<Integer> invited = ConcurrentHashMap.newKeySet();

    private PointArea(BackendServer s) {
        this.s = s;
        long sku = 1;
        // the first kind is the newest, so that the list shows them in ProductType order
        for (int i = KINDS.length - 1; i >= 0; i--) {
            ProductType kind = KINDS[i];
            JSONObject p = new JSONObject();
            p.put("sku", sku++);
            p.put("name", kind.desc);
            p.put("introduction", kind.desc);
            p.put("imagePath", "");
            p.put("type", kind.type);
            p.put("point", YUAN * POINTS_A_YUAN);
            p.put("jdPrice", kind == ProductType.COIN ? YUAN * SellEnum.IOS_12.gold / (SellEnum.IOS_12.rmb / 100) : YUAN);
            p.put("ctime", s.nextCtime());
            products.add(0, p);
        }
    }

    static PointArea register(BackendServer s) {
        PointArea area = new PointArea(s);
        s.on("/buy/products", req -> area.productList(req.num("ctime", Long.MAX_VALUE), (int) req.num("size", 10)));
        s.on("/buy/coin", area::buyCoin);
        s.on("/buy/giftCard", req -> {
            int worth = (int) req.num("sellid", 0);
            long num = req.num("num", 0);
            if (!GiftPriceEnum.valid(worth) || num < 1) {
                throw new Failure("礼品卡面额错误");
            }
            needs(req, "mobile", "请输入手机号！");
            area.spend(req, worth * num * POINTS_A_YUAN, IncomeType.GIFTCARD, worth + "元×" + num + " " + req.str("mobile"));
            return null;
        });
        s.on("/buy/phone", req -> {
            long yuan = req.num("facePrice", 0);
            long isp = req.num("isp", -1);
            if (!WorthEnum.valid((int) yuan) || isp < 0 || isp > 2 || AreaEnum.getTypeById((int) req.num("area", 0)) == null) {
                throw new Failure("充值卡信息错误");
            }
            needs(req, "mobile", "请输入手机号码！");
            area.spend(req, yuan * POINTS_A_YUAN, IncomeType.PHONE, yuan + "元 " + req.str("mobile"));
            return null;
        });
        s.on("/buy/mproduct", req -> {
            JSONObject product = area.product(req.num("sku", -1));
            if (product == null || product.getByteValue("type") != ProductType.MSKU.type) {
                throw new Failure("商品不存在");
            }
            needs(req, "name", "收件人姓名不能为空！");
            needs(req, "phone", "收件人手机号码不能为空！");
            needs(req, "address", "收件人地址不能为空！");
            needs(req, "zcode", "邮政编码不能为空！");
            area.spend(req, product.getLongValue("point"), IncomeType.PRODUCT, product.getString("name") + " "
                    + req.str("name") + " " + req.str("phone") + " " + req.str("address") + " " + req.str("zcode"));
            return null;
        });
        s.on("/user/record", req -> area.recordPage(req.me.uid(), (int) req.num("type", 0),
                req.num("ctime", Long.MAX_VALUE), (int) req.num("size", 10)));
        return area;
    }

    private static void needs(Request req, String key, String refusal) throws Failure {
        if (req.str(key).trim().isEmpty()) {
            throw new Failure(refusal);
        }
    }

    private JSONObject product(long sku) {
        for (Object p : products) {
            if (((JSONObject) p).getLongValue("sku") == sku) {
                return (JSONObject) p;
            }
        }
        return null;
    }

    private JSONObject productOf(ProductType kind) {
        for (Object p : products) {
            if (((JSONObject) p).getByteValue("type") == kind.type) {
                return (JSONObject) p;
            }
        }
        return null;
    }

    /** The products older than the cursor, newest first. */
    private JSONArray productList(long ctime, int size) {
        JSONArray page = new JSONArray();
        for (Object p : products) {
            if (((JSONObject) p).getLongValue("ctime") < ctime && page.size() < size) {
                page.add(p);
            }
        }
        return page;
    }

    /** Points to gold (isGold) or to silver, num products at a time. */
    private Object buyCoin(Request req) throws Failure {
        long num = req.num("num", 0);
        if (num < 1) {
            throw new Failure("兑换数量错误");
        }
        boolean gold = Boolean.parseBoolean(req.str("isGold"));
        JSONObject product = productOf(gold ? ProductType.COIN : ProductType.SILVER);
        long gets = num * (gold ? product.getLongValue("jdPrice") : SILVER_A_PRODUCT);
        synchronized (req.me) {
            spend(req, num * product.getLongValue("point"), gold ? IncomeType.GOLD_DIV : IncomeType.POINTS,
                    gets + (gold ? "金币" : "银币"));
            if (gold) {
                req.me.gold += gets;
            } else {
                req.me.silver += gets;
            }
        }
        return null;
    }

    /** Takes the points of an exchange, refused when the balance is short, and records it. */
    private void spend(Request req, long points, IncomeType type, String order) throws Failure {
        synchronized (req.me) {
            if (points > req.me.point) {
                throw new Failure("您的积分已不足！");
            }
            req.me.point -= points;
            record(req.me.uid(), type, -points, order);
        }
    }

    private void record(int uid, IncomeType type, long points, String content) {
        JSONObject r = new JSONObject();
        r.put("uid", uid);
        r.put("money", Money.POINT.type);
        r.put("type", type.type);
        r.put("point", points);
        r.put("content", content);
        r.put("ctime", s.nextCtime());
        records.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<JSONObject>()).add(r);
        BackendServer.log("points record " + r);
    }

    /** A page of the user's record of one money (Money: 3 points), older than the cursor, newest first. */
    private JSONArray recordPage(int uid, int money, long ctime, int size) {
        JSONArray page = new JSONArray();
        List<JSONObject> mine = records.getOrDefault(uid, new CopyOnWriteArrayList<JSONObject>());
        for (int i = mine.size() - 1; i >= 0 && page.size() < size; i--) {
            JSONObject r = mine.get(i);
            if (r.getIntValue("money") == money && r.getLongValue("ctime") < ctime) {
                page.add(r);
            }
        }
        return page;
    }

    /** The inviter's reward for a new user it brought, once per invited user; false if either is unknown. */
    boolean invitePrize(int inviter, int invitee, long points) {
        Account a = s.account(inviter);
        if (a == null || s.account(invitee) == null || inviter == invitee || points <= 0 || !invited.add(invitee)) {
            return false;
        }
        synchronized (a) {
            a.point += points;
            record(inviter, IncomeType.INVITE, points, "邀请 " + invitee);
        }
        return true;
    }
}
