/*
 * Gives a new user 500 invite points and opens the points mall from the Me tab, then checks
 * exchanges and orders against the in-process BackendServer. The @Before method registers the user
 * and a friend who names the user's uid as inviter, logs the user in, claims the invite points in
 * the Me tab's invite list and opens the mall once its five products are listed. Each test
 * therefore starts with 500 points and no gold and opens one product by grid position: 0 for the
 * gold exchange, 1 for the gift card and 3 for goods. Balances are checked on the server account,
 * and in some tests also on the screens or the local UserDao.
 */
package com.selrono.pp;

import static com.selrono.pp.AppDriver.click;
import static com.selrono.pp.AppDriver.next;
import static com.selrono.pp.AppDriver.toastAfter;
import static com.selrono.pp.AppDriver.type;
import static com.selrono.pp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import backend.BackendServer;
import com.selrono.pp.activity.InviteListActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.PointHistoryActivity;
import com.selrono.pp.activity.ShopGiftCardActivity;
import com.selrono.pp.activity.ShopGoldExchangeActivity;
import com.selrono.pp.activity.ShopGoodsBuyActivity;
import com.selrono.pp.activity.ShopPointActivity;
import com.selrono.pp.activity.StartActivity;
import com.selrono.pp.activity.TabMeActivity;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.service.UserService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/** The points mall (积分商城) from the Me tab: products, exchanging points for gold, the points record, refusals. */
@RunWith(RobolectricTestRunner.class)
public class PointMallTest {

    /** The points an invite brings the user (the app's 邀请送积分 prize, claimed in the invite list). */
    private static final long POINTS = 500;
    /** Each listed product costs 500 points; the coin product gives 1000 gold for them. */
    private static final long PRICE = 500, GOLD = 1000;

    private BackendServer backend;
    /**
     * Kept as a controller so the tests can pause and resume the Me tab to make it show fresh
     * balances.
     */
    private ActivityController<TabMeActivity> meTab;
    private ShopPointActivity mall;

    /**
     * A user whose friend registered with the user's id logs in, claims the invite's points in the Me tab's invite list,
     * and taps its 积分商城; the mall lists its products.
     */
    @Before
    public void openMallFromTabMe() throws Exception {
        backend = AppDriver.backend();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The start screen is finished once it has launched the login screen.
        waitUntil("the login screen", () -> shadowOf(start).getNextStartedActivity() != null);
        String phone = AccountTest.registered(backend, "secret1");
        String friend = AccountTest.newPhone();
        assertTrue(UserService.getInstance().request(friend, true).isOk());
        // The user's uid, passed as a string in the register call, makes this friend the user's
        // invite.
        assertTrue(UserService.getInstance().register(friend, backend.smsCode(friend), "secret2", "", "小红", 2, 1, 2, 3,
                631123200000L, 0, 0, "" + backend.accountByPhone(phone).uid(), "", "", "", "").isOk());
        MainActivity main = AppDriver.logIn(start, phone);
        click(main, R.id.tab_forum);
        ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(main.tabHost).getSpecByTag(MainActivity.TAB_TAG_4));
        meTab = Robolectric.buildActivity(TabMeActivity.class, tab.getContentAsIntent()).setup();
        click(meTab.get(), R.id.layout_point);
        InviteListActivity invites = next(meTab.get(), InviteListActivity.class);
        // The invite list offers the 500 points once it has loaded.
        waitUntil("the invite", () -> shown(invites, R.id.text_can_get).equals("可领取：" + POINTS + "积分"));
        assertEquals("领取成功", toastAfter(() -> click(invites, R.id.btn_get)));
        invites.finish();
        // The invite screen is closed, and the Me tab is paused and resumed so it reads the user
        // again.
        meTab.pause().resume();
        // Waits until the local UserDao holds the claimed points, before the mall is opened.
        waitUntil("the claimed points", () -> UserDao.getInstance(invites).getUser().getPoint() == POINTS);
        click(meTab.get(), R.id.layout_score);
        mall = next(meTab.get(), ShopPointActivity.class);
        waitUntil("the products", () -> grid().getAdapter().getCount() == 5);
    }

    private AbsListView grid() {
        // Cast to AbsListView so the tests read it through its adapter, whatever list type the
        // layout uses.
        return (AbsListView) mall.findViewById(R.id.grid_shop_gift);
    }

    private static String shown(Activity screen, int id) {
        // Goes through the decor view, so one lookup serves whole screens and single rows.
        return shown(screen.getWindow().getDecorView(), id);
    }

    private static String shown(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private <T extends Activity> T openProduct(int position, Class<T> screen) {
        // Taps the product at the position, and next returns the screen that the tap started.
        AppDriver.tapRow(grid(), position);
        return next(mall, screen);
    }

    @Test
    public void exchangesPointsForGoldAndTheRecordListsIt() {
        assertEquals("积分：" + POINTS, shown(mall, R.id.text_score));
        // The first product's price reads "500积分起".
        assertEquals(PRICE + "积分起", shown(AppDriver.row(grid(), 0), R.id.text_good_price));
        ShopGoldExchangeActivity exchange = openProduct(0, ShopGoldExchangeActivity.class);
        assertEquals("每" + PRICE + "积分可兑换" + GOLD + "金币", shown(exchange, R.id.text_gift_intro));
        assertEquals("兑换成功", toastAfter(() -> click(exchange, R.id.btn_buy)));
        waitUntil("the new wealth", () -> UserDao.getInstance(mall).getUser().getGold() == GOLD);
        // 500 points minus the 500 price leaves "积分：0" on the exchange screen.
        assertEquals("积分：" + (POINTS - PRICE), shown(exchange, R.id.text_score));
        assertEquals(POINTS - PRICE, backend.account(F.user.getUid()).point);
        assertEquals(GOLD, backend.account(F.user.getUid()).gold);
        // back on the Me tab, its gold shows the exchange
        meTab.pause().resume();
        waitUntil("the Me tab's gold", () -> shown(meTab.get(), R.id.text_gold).equals("" + GOLD));

        click(mall, R.id.btn_what);
        PointHistoryActivity record = next(mall, PointHistoryActivity.class);
        AbsListView rows = (AbsListView) record.findViewById(R.id.point_history_lv);
        // Waits for at least two rows, and the checks below read the first two, newest first.
        waitUntil("the points record", () -> rows.getAdapter().getCount() >= 2);
        assertEquals("兑换金币 -" + PRICE + "积分", shown(AppDriver.row(rows, 0), R.id.text_name));
        assertEquals("邀请送积分 +" + POINTS + "积分", shown(AppDriver.row(rows, 1), R.id.text_name));
    }

    @Test
    public void exchangeCostingMoreThanThePointsIsRefused() {
        ShopGoldExchangeActivity exchange = openProduct(0, ShopGoldExchangeActivity.class);
        // One tap of add raises the count to 2, so the cost is 1000 points against the 500 held.
        click(exchange, R.id.text_gift_add);
        assertEquals("2", shown(exchange, R.id.text_gift_num));
        assertEquals(2 * PRICE + "积分", shown(exchange, R.id.text_cost_point));
        assertEquals("您的积分已不足！", toastAfter(() -> click(exchange, R.id.btn_buy)));
        // The refusal leaves the server's points and gold unchanged.
        assertEquals(POINTS, backend.account(F.user.getUid()).point);
        assertEquals(0, backend.account(F.user.getUid()).gold);
    }

    @Test
    public void goodsFormRefusesAnEmptyAddressThenSendsTheOrder() {
        ShopGoodsBuyActivity goods = openProduct(3, ShopGoodsBuyActivity.class);
        type(goods, R.id.text_goods_username, "小明");
        type(goods, R.id.text_goods_phone, "13912345678");
        type(goods, R.id.text_goods_postalcode, "100000");
        // Name, phone and postal code are filled but the address is empty, so the order is refused
        // before anything is sent.
        assertEquals("收件人地址不能为空！", toastAfter(() -> click(goods, R.id.btn_buy)));
        assertEquals(POINTS, backend.account(F.user.getUid()).point);

        type(goods, R.id.text_goods_adress, "北京市海淀区1号");
        click(goods, R.id.btn_buy);
        // With the address filled, buying opens a confirmation dialog that repeats the address,
        // and its positive button sends the order.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("北京市海淀区1号", ((TextView) confirm.findViewById(R.id.adress)).getText().toString());
        assertEquals("兑换成功", toastAfter(() -> click(confirm, R.id.btn_pos)));
        assertEquals("积分：" + (POINTS - PRICE), shown(goods, R.id.text_score));
        // The order spends the 500 price, leaving 0 points on the server.
        assertEquals(POINTS - PRICE, backend.account(F.user.getUid()).point);
    }

    @Test
    public void giftCardFormRefusesAMalformedPhone() {
        ShopGiftCardActivity card = openProduct(1, ShopGiftCardActivity.class);
        // With no phone typed, buying is refused first for the missing number and then for the
        // 7-digit one.
        assertEquals("请输入手机号！", toastAfter(() -> click(card, R.id.btn_buy)));
        type(card, R.id.text_goods_phone, "1391234");
        assertEquals("请输入正确手机号！", toastAfter(() -> click(card, R.id.btn_buy)));
        // Neither refusal reached the server, so the points stay at 500.
        assertEquals(POINTS, backend.account(F.user.getUid()).point);
    }
}
