/*
 * Part of the backend stand-in (see BackendServer): /pay/* the wallet. The price list is the app's SellEnum Android
 * tiers and the gold-to-silver exchange runs at the SellWrap div rate (CommonArea). Orders for Alipay, WeChat Pay and
 * the bank-card pages start unpaid and credit the tier only when the payment provider reports them paid: that report
 * is providerPaid, which only a test calls, after making the pay stand-in answer paid.
 */
package backend;

import backend.BackendServer.Account;
import backend.BackendServer.Failure;
import backend.BackendServer.Request;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrono.pp.dao.domain.enums.SellEnum;
import com.selrono.pp.dao.domain.enums.TaskEnum;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class PayArea {

    /** The gold amounts the exchange offers (CoinDivDo); each gives gold × div silver. */
    private static final long[] DIV_GOLDS = {10, 100, 1000, 10000};

    /** One order: who buys which price tier; paid once its provider reports it. */
    private static final class Order {
        final int uid;
        final SellEnum sell;
        boolean paid;

        Order(int uid, SellEnum sell) {
            this.uid = uid;
            this.sell = sell;
        }
    }

    private final BackendServer s;
    private final long rate = CommonArea.sellWrap().getLongValue("div");
    private final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();

    private PayArea(BackendServer s) {
        this.s = s;
    }

    static PayArea register(BackendServer s) {
        PayArea pay = new PayArea(s);
        s.on("/pay/action", req -> pay.payWrap());
        s.on("/pay/order/new", pay::newOrder);
        // a bank card is paid on the provider's web page, which WebViewActivity opens
        BackendServer.Endpoint card = req -> s.baseUrl() + "/pay/page?order=" + pay.newOrder(req);
        s.on("/pay/debit", card);
        s.on("/pay/credit", card);
        s.on("/pay/div/nsilver", req -> {
            long gold = req.num("gold", 0);
            if (gold <= 0) {
                throw new Failure("兑换金币数错误");
            }
            synchronized (req.me) {
                if (gold > req.me.gold) {
                    throw new Failure("金币余额不足");
                }
                req.me.gold -= gold;
                req.me.silver += gold * pay.rate;
            }
            return null;
        });
        return pay;
    }

    /** PayWrap: no activity banners, the exchange at the div rate, and the price list of /pay/sells in yuan. */
    private JSONObject payWrap() {
        JSONArray divs = new JSONArray();
        for (long gold : DIV_GOLDS) {
            JSONObject div = new JSONObject();
            div.put("gold", gold);
            div.put("silver", gold * rate);
            divs.add(div);
        }
        JSONArray sells = CommonArea.sellWrap().getJSONArray("sells");
        for (Object sell : sells) {
            // SellEnum keeps rmb × 100; the wallet shows yuan, as its own fallback list (SellEnum rmb / 100)
            ((JSONObject) sell).put("rmb", ((JSONObject) sell).getIntValue("rmb") / 100);
        }
        JSONObject wrap = new JSONObject();
        wrap.put("acs", new JSONArray());
        wrap.put("divs", divs);
        wrap.put("sells", sells);
        return wrap;
    }

    /** A new unpaid order for one of the Android tiers; answers its id. */
    private String newOrder(Request req) throws Failure {
        SellEnum sell = SellEnum.getSellById((int) req.num("sellId", -1));
        if (sell == null || !sell.name().startsWith("AND_")) {
            throw new Failure("商品不存在");
        }
        String id = String.valueOf(s.nextCtime());
        orders.put(id, new Order(req.me.uid(), sell));
        return id;
    }

    /** Takes a price or a stake: gold, or silver with the missing part paid in gold at the exchange rate. */
    static void take(Account a, long gold, long silver) throws Failure {
        long rate = CommonArea.sellWrap().getLongValue("div");
        synchronized (a) {
            long extra = silver > a.silver ? (silver - a.silver + rate - 1) / rate : 0;
            if (gold + extra > a.gold) {
                throw new Failure("余额不足");
            }
            a.gold -= gold + extra;
            a.silver += extra * rate - silver;
        }
    }

    /** The payment provider reports an order paid: the tier's gold and silver are credited once. */
    boolean providerPaid(String orderId) {
        Order order = orderId == null ? null : orders.get(orderId);
        Account a = order == null ? null : s.account(order.uid);
        if (a == null) {
            return false;
        }
        synchronized (a) {
            if (order.paid) {
                return false;
            }
            order.paid = true;
            a.gold += order.sell.gold;
            a.silver += order.sell.silver;
            a.point += order.sell.point;
        }
        if (order.sell.gold > 0) {
            s.tasks.done(a, TaskEnum.N_COIN);
        }
        return true;
    }
}
