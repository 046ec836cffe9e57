/*
 * Robolectric tests of the wallet screen reached from the Me tab, run against the in-process
 * backend. The @Before step logs in a new user and builds the Me tab from the main screen's tab
 * spec. It taps the tab's wallet entry, builds RechargeActivity from the intent that tap started,
 * and waits for the price list, which loads asynchronously. Tests pay through the Alipay and
 * WeChat pay classes, whose next result the test sets, or through the debit-card web page. They
 * then confirm the order on the backend and wait for the wallet's balances to match. The @After
 * step sets both pay classes back to unpaid, so a paid result never carries into the next test.
 */
package com.selrono.pp;

import static com.selrono.pp.AppDriver.click;
import static com.selrono.pp.AppDriver.startedFrom;
import static com.selrono.pp.AppDriver.toastAfter;
import static com.selrono.pp.AppDriver.type;
import static com.selrono.pp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.alipay.sdk.app.PayTask;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.RechargeActivity;
import com.selrono.pp.activity.RechargeableActivity;
import com.selrono.pp.activity.StartActivity;
import com.selrono.pp.activity.TabMeActivity;
import com.selrono.pp.activity.WebViewActivity;
import com.selrono.pp.dao.domain.CoinDivDo;
import com.selrono.pp.dao.domain.enums.SellEnum;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** The wallet (我的钱包) from the Me tab: balances, the price list, paying for gold, the gold-to-silver exchange. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private BackendServer backend;
    private ActivityController<RechargeActivity> controller;
    private RechargeActivity wallet;
    private TabMeActivity me;

    /** A new user logs in, taps the Me tab and its wallet entry; the wallet loads its prices. */
    @Before
    public void openWalletFromTabMe() throws Exception {
        backend = AppDriver.backend();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        startedFrom(start);
        MainActivity main = AppDriver.logIn(start, AccountTest.registered(backend, "secret1"));
        click(main, R.id.tab_forum);
        // The Me tab is built as an activity of its own from the intent held by the spec tagged
        // TAB_TAG_4, so it gets whatever extras that tab carries.
        ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(main.tabHost).getSpecByTag(MainActivity.TAB_TAG_4));
        me = Robolectric.buildActivity(TabMeActivity.class, tab.getContentAsIntent()).setup().get();
        click(me, R.id.layout_account);
        // The controller is kept, not just the activity, so that payByWechat can pause and resume
        // the wallet as if another screen had covered it.
        controller = Robolectric.buildActivity(RechargeActivity.class, startedFrom(me)).setup();
        wallet = controller.get();
        // More than two rows means the loaded prices have arrived. The full count, checked later,
        // is seven.
        waitUntil("the price list", () -> priceList().getAdapter().getCount() > 2);
    }

    @After
    public void payStandInsUnpaid() {
        PayTask.setNextResultPaid(false);
        WXAPIFactory.setNextResultPaid(false);
    }

    private ListView priceList() {
        return (ListView) wallet.findViewById(R.id.list_recharge);
    }

    private String shown(int id) {
        return ((TextView) wallet.findViewById(id)).getText().toString();
    }

    private void choosePayWay(int way) {
        click(wallet, R.id.layout_payway);
        // Choosing a pay way opens a dialog, and the given layout id is clicked inside the most
        // recent dialog.
        click(ShadowDialog.getLatestDialog(), way);
    }

    /** Buys the first tier (AND_100) by WeChat Pay, made paid by the test; WeChat Pay then notifies the server. */
    private void payByWechat() {
        choosePayWay(R.id.layout_wechat);
        // The flag is set just before the recharge click, so the answer for this order reports it
        // paid.
        WXAPIFactory.setNextResultPaid(true);
        click(wallet, R.id.btn_recharge);
        Intent answer = startedFrom(wallet);
        // The started intent carries the WeChat response. Its error code must be 0, and -1 only
        // shows up if the extra is missing.
        assertEquals(0, answer.getIntExtra("_wxapi_baseresp_errcode", -1));
        // The prepay id names the backend order, and payOrder marks that order paid on the backend
        // as a server notice would.
        assertTrue(backend.payOrder(answer.getStringExtra("_wxapi_payresp_prepayid")));
        // WeChat's screen closes and the wallet shows again
        controller.pause().resume();
        // From a zero balance after one purchase, the gold shown must equal the AND_100 tier's
        // gold exactly.
        waitUntil("the new balance", () -> shown(R.id.text_rest_gold).equals("" + SellEnum.AND_100.gold));
    }

    /** The exchange dialog's row whose button offers the given gold. */
    private View exchangeRow(long gold) {
        click(wallet, R.id.btn_exchange);
        ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_exchange);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = AppDriver.row(rows, i);
            // Rows are matched by their button's text, the gold amount followed by the gold
            // suffix; for example, 1000 gives "1000金". No match fails the test with an
            // AssertionError.
            if (((TextView) row.findViewById(R.id.btn_exchange)).getText().toString().equals(gold + "金")) {
                return row;
            }
        }
        throw new AssertionError("no exchange for " + gold + " gold");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "h720dp") // a taller phone, so that the PNG of the Me tab shows all its entries
    public void walletShowsBalancesAndPrices() throws Exception {
        // Both screens are reported under the given names. The native graphics mode and the taller
        // qualifier let those images render fully.
        StartTest.report(me, "tab-me");
        StartTest.report(wallet, "wallet");
        assertEquals("我的钱包", shown(R.id.title_name));
        assertEquals("0", shown(R.id.text_rest_gold));
        assertEquals("0", shown(R.id.text_rest_silver));
        // header, the five Android gold tiers and the "larger amount" row
        ListView list = priceList();
        assertEquals(7, list.getAdapter().getCount());
        View row = AppDriver.row(list, 2);
        assertEquals("3150金币", ((TextView) row.findViewById(R.id.t1)).getText().toString());
        assertEquals("30元", ((TextView) row.findViewById(R.id.text_recharge_amount)).getText().toString());
        // the exchanges are kept for the exchange dialog, at the rate the price configuration gives (F.Div)
        List<CoinDivDo> divs = JsonUtil.Json2List(
                PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.DivPrice, ""), CoinDivDo.class);
        // Only the first stored exchange is checked: its silver must be its gold times F.Div.
        assertEquals(F.Div * divs.get(0).getGold(), divs.get(0).getSilver());
    }

    @Test
    public void alipayOrderLeftUnpaidCreditsNothing() {
        // No pay way is chosen first, so this click uses the screen's default way. The unpaid
        // answer is detected only through a log line tagged PP that contains resultStatus=6001.
        click(wallet, R.id.btn_recharge);
        waitUntil("Alipay's answer", () -> ShadowLog.getLogsForTag("PP").stream()
                .anyMatch(log -> log.msg.contains("resultStatus=6001")));
        assertFalse(ShadowToast.showedToast("充值成功!"));
        BackendServer.Account account = backend.account(F.user.getUid());
        // Gold and silver are summed, so a credit to either balance fails the check.
        assertEquals(0, account.gold + account.silver);
        assertEquals("0", shown(R.id.text_rest_gold));
    }

    @Test
    public void wechatOrderPaidCreditsGoldAndWalletShowsIt() {
        // the silver tab has no page of its own: the gold list stays on screen, and its selected tier is paid
        click(wallet, R.id.text_silver_tab);
        payByWechat();
        // The AND_100 tier must credit its silver as well as its gold, starting from zero.
        assertEquals("" + SellEnum.AND_100.silver, shown(R.id.text_rest_silver));
        assertEquals(SellEnum.AND_100.gold, backend.account(F.user.getUid()).gold);
    }

    @Test
    public void debitCardIsPaidOnThePayPage() {
        choosePayWay(R.id.layout_debit_card);
        assertEquals("储蓄卡", shown(R.id.text_payway));
        click(wallet, R.id.btn_recharge);
        Intent page = startedFrom(wallet);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        // The order id is the text after the first '=' in this URL, and payOrder later confirms
        // that id.
        assertTrue(url, url.startsWith(backend.baseUrl() + "/pay/page?order="));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("支付", ((TextView) web.findViewById(R.id.title_name)).getText().toString());
        // the bank's page takes the payment and reports the order paid
        assertTrue(backend.payOrder(url.substring(url.indexOf('=') + 1)));
        click(web, R.id.back);
        // The web screen's result code and intent are handed to the wallet by hand after back is
        // clicked. The wallet's refreshed balance is then awaited.
        shadowOf(wallet).receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        waitUntil("the new balance", () -> shown(R.id.text_rest_gold).equals("" + SellEnum.AND_100.gold));
    }

    @Test
    public void exchangeMovesGoldToSilverAtTheListedRate() {
        payByWechat();
        View row = exchangeRow(1000);
        // the row lists the silver that 1000 gold buys
        assertEquals("10000银", ((TextView) row.findViewById(R.id.text_amount)).getText().toString());
        assertEquals("兑换成功！", toastAfter(() -> AppDriver.tap(row.findViewById(R.id.btn_exchange))));
        // After the exchange, gold must drop by 1000 and silver rise by 10000 from the AND_100
        // amounts, both on screen and on the backend.
        waitUntil("the balances", () -> shown(R.id.text_rest_gold).equals("" + (SellEnum.AND_100.gold - 1000)));
        assertEquals("" + (SellEnum.AND_100.silver + 10000), shown(R.id.text_rest_silver));
        assertEquals(SellEnum.AND_100.silver + 10000, backend.account(F.user.getUid()).silver);
    }

    @Test
    public void exchangingMoreGoldThanTheBalanceIsRefused() {
        // The balance is still zero here, so even the 10-gold row asks for more than the user
        // holds. The refusal must be a showing dialog, and the backend's silver stays zero.
        AppDriver.tap(exchangeRow(10).findViewById(R.id.btn_exchange));
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        assertEquals("金币余额不足请充值", ((TextView) refusal.findViewById(R.id.txt_special_content)).getText().toString());
        assertEquals(0, backend.account(F.user.getUid()).silver);
    }

    @Test
    public void callHoneyOpensAChatWithTheServiceAccount() {
        ListView list = priceList();
        // The last row is the larger-amount row, and tapping it must make the call button visible.
        int last = list.getAdapter().getCount() - 1;
        AppDriver.tapRow(list, last);
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.btn_call_honey).getVisibility());
        click(wallet, R.id.btn_call_honey);
        Intent chat = startedFrom(wallet);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The service account arrives as a serialized UserDo under the "kf" extra, and the test
        // fixes its uid and nick.
        UserDo service = (UserDo) chat.getSerializableExtra("kf");
        assertEquals(100000, service.getUid());
        assertEquals("客服", service.getNick());
    }

    @Test
    public void prepaidCardNeedsNumberAndPassword() {
        // PayRunnable opens the prepaid-card screen this way for the pay type NONBANK
        Intent intent = new Intent(wallet, RechargeableActivity.class).putExtra(RechargeableActivity.SELLID, SellEnum.AND_30.id);
        RechargeableActivity card = Robolectric.buildActivity(RechargeableActivity.class, intent).setup().get();
        // The card screen shows the AND_30 tier's price, taken from the sell id it was given.
        assertEquals("￥30", ((TextView) card.findViewById(R.id.toast)).getText().toString());
        // Submitting with both fields empty must give this toast.
        assertEquals("序列号或密码不能为空", toastAfter(() -> click(card, R.id.submit)));
        type(card, R.id.recharge_number, "1234567890");
        type(card, R.id.recharge_password, "0987654321");
        click(card, R.id.submit);
        // With both fields filled, submit shows a dialog, and the gold stays zero because no card
        // payment is confirmed on the backend.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, backend.account(F.user.getUid()).gold);
    }
}
