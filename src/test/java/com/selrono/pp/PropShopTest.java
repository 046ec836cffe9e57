/*
 * Tests the prop shop, my props, the who-looked-at-me list and the VIP seats end to end under
 * Robolectric against a local backend. Setup logs in a new user and builds the Me tab as a
 * controller, so helpers can pause and resume it to refresh balances and the nick colour. Tests
 * needing silver call payUp first, which pays through WeChat Pay made to succeed, then buy through
 * shared helpers that open the shop, find a prop by name and confirm its first package. Results
 * are checked in the UI, in UserDao's user row and in the server's account.
 */
package com.selrono.pp;

import static com.selrono.pp.AppDriver.click;
import static com.selrono.pp.AppDriver.next;
import static com.selrono.pp.AppDriver.toastAfter;
import static com.selrono.pp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import backend.BackendServer;
import com.selrono.pp.activity.LookMeActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.MyPersonalInfoActivity;
import com.selrono.pp.activity.MyPropActivity;
import com.selrono.pp.activity.RechargeActivity;
import com.selrono.pp.activity.ShopPropActivity;
import com.selrono.pp.activity.ShopPropBuyActivity;
import com.selrono.pp.activity.StartActivity;
import com.selrono.pp.activity.TMMsgActivity;
import com.selrono.pp.activity.TRFindFriendActivity;
import com.selrono.pp.activity.TabMessageActivity;
import com.selrono.pp.activity.VIPActivity;
import com.selrono.pp.activity.TabMeActivity;
import com.selrono.pp.dao.ChatDao;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.chat.ChatFo;
import com.selrono.pp.dao.domain.enums.SystemUid;
import com.selrono.pp.dao.domain.enums.JumpEnum;
import com.selrono.pp.dao.domain.enums.SellEnum;
import com.selrono.pp.util.VipUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/** The prop shop (道具商店) from the Me tab, my props, who looked at me, and the VIP seats (贵宾席). */
@RunWith(RobolectricTestRunner.class)
public class PropShopTest {

    private BackendServer backend;
    /**
     * Kept so the look-me test can switch to the news tab and read the chat database from it.
     */
    private MainActivity main;
    /**
     * A controller, not just the activity, so helpers can pause and resume the tab to make it
     * reload balance and nick.
     */
    private ActivityController<TabMeActivity> meTab;

    /** A new user logs in and taps the Me tab. */
    @Before
    public void logInToTheMeTab() throws Exception {
        backend = AppDriver.backend();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Waiting for the next started screen means the start screen has finished its checks
        // before login.
        waitUntil("the login screen", () -> shadowOf(start).getNextStartedActivity() != null);
        main = AppDriver.logIn(start, AccountTest.registered(backend, "secret1"));
        click(main, R.id.tab_forum);
        ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(main.tabHost).getSpecByTag(MainActivity.TAB_TAG_4));
        // The Me tab's activity is built from the tab's intent, since the tab host does not run
        // its content here.
        meTab = Robolectric.buildActivity(TabMeActivity.class, tab.getContentAsIntent()).setup();
    }

    @After
    public void payStandInUnpaid() {
        // Payment results are set to succeed only for the next payment, so this reset leaves every
        // test starting unpaid.
        WXAPIFactory.setNextResultPaid(false);
    }

    /** Buys the first gold tier in the wallet by WeChat Pay, made paid by the test, and goes back to the Me tab. */
    private void payUp() {
        click(meTab.get(), R.id.layout_account);
        // The recharge screen comes from the intent the Me tab started; the wallet helper builds a
        // controller from it.
        ActivityController<RechargeActivity> controller = AppDriver.wallet(shadowOf(meTab.get()).getNextStartedActivity());
        AppDriver.payByWechat(controller, SellEnum.AND_100);
        // Finishing the recharge screen and cycling the Me tab makes it refetch the balance it
        // shows.
        controller.get().finish();
        meTab.pause().resume();
        // The tab shows the silver of the paid tier, compared as text, so the wait ends once the
        // new balance is on screen.
        waitUntil("the Me tab's balance", () -> shown(meTab.get(), R.id.text_silver).equals("" + SellEnum.AND_100.silver));
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String shown(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private BackendServer.Account me() {
        // The server's account for the uid in F.user, used to check balances and VIP bits on the
        // backend.
        return backend.account(F.user.getUid());
    }

    /** Opens the 道具商店 from the Me tab on one of its three tabs and waits for its list. */
    private ShopPropActivity openShop(int page) {
        click(meTab.get(), R.id.layout_shop);
        ShopPropActivity shop = next(meTab.get(), ShopPropActivity.class);
        // Page 0 is the tab the shop opens on; other pages are reached by tapping that child of
        // the indicator.
        if (page > 0) {
            ViewGroup indicator = shop.findViewById(R.id.id_indicator);
            AppDriver.tap(indicator.getChildAt(page));
        }
        // the pager scrolls as the screen draws its frames; a page is loaded when it settles
        View screen = shop.getWindow().getDecorView();
        // The bitmap is the size of the window, so drawing onto it runs a full frame each poll.
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        waitUntil("the props", () -> {
            screen.draw(frame);
            AbsListView list = propList(shop);
            // A null list means the pager has not settled on a page yet; an empty one means the
            // props are still loading.
            return list != null && list.getAdapter().getCount() > 0;
        });
        return shop;
    }

    private static AbsListView propList(ShopPropActivity shop) {
        android.support.v4.view.ViewPager pager = shop.findViewById(R.id.prop_view_pager);
        // the page shown lies where the pager has scrolled to
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A page counts only once the scroll is exactly at the current item: for a width of
            // 480 and item 1, scrollX must be 480 and the child's left too.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX() && pager.getScrollX() == pager.getCurrentItem() * pager.getWidth()) {
                return (AbsListView) pager.getChildAt(i).findViewById(R.id.list_find);
            }
        }
        // Null while the pager is still between pages.
        return null;
    }

    /** Taps the prop of that name in the shop's list and waits for its price packages. */
    private ShopPropBuyActivity openProp(ShopPropActivity shop, String name) {
        AbsListView list = propList(shop);
        // The first row whose name text matches is tapped; a name absent from the current page
        // fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (shown(AppDriver.row(list, i), R.id.text_gift_name).equals(name)) {
                AppDriver.tapRow(list, i);
                ShopPropBuyActivity buy = next(shop, ShopPropBuyActivity.class);
                // Packages load from the server after the screen opens, so the wait is for a
                // non-empty package list.
                waitUntil("the packages", () -> packages(buy).getAdapter().getCount() > 0);
                return buy;
            }
        }
        throw new AssertionError("no prop " + name);
    }

    private static AbsListView packages(ShopPropBuyActivity buy) {
        return (AbsListView) buy.findViewById(R.id.list_prop_price);
    }

    /** Buys the first price package of the prop on its screen. */
    private void buyFirstPackage(ShopPropBuyActivity buy) {
        AppDriver.tapRow(packages(buy), 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's text sits in its content view, so the lookup starts at
        // android.R.id.content.
        assertEquals("确定购买该道具？", shown(confirm.findViewById(android.R.id.content), R.id.txt_special_content));
        assertEquals("购买成功", toastAfter(() -> click(confirm, R.id.btn_pos)));
    }

    /** Opens my props (我的) from the screen and waits for the list. */
    private MyPropActivity openMyProps(Activity from) {
        click(from, R.id.more);
        MyPropActivity mine = next(from, MyPropActivity.class);
        // My props load after the screen opens; the wait is for at least one row.
        waitUntil("my props", () -> ((AbsListView) mine.findViewById(R.id.prop_lv)).getAdapter().getCount() > 0);
        return mine;
    }

    @Test
    public void boughtPackageShowsInMyPropsWithItsCount() {
        payUp();
        // 天使 is looked for on the shop's second page, index 1.
        ShopPropBuyActivity buy = openProp(openShop(1), "天使");
        View first = AppDriver.row(packages(buy), 0);
        assertEquals("10个", shown(first, R.id.text_name));
        assertEquals("1000银币", shown(first, R.id.text_price));
        buyFirstPackage(buy);
        // The expected balance is the paid tier's silver minus the 1000 the first package costs.
        long silver = SellEnum.AND_100.silver - 1000;
        waitUntil("the new balance", () -> shown(buy, R.id.text_silver).equals("" + silver));
        // The server must charge the same amount the screen shows.
        assertEquals(silver, me().silver);
        MyPropActivity mine = openMyProps(buy);
        View row = AppDriver.row((AbsListView) mine.findViewById(R.id.prop_lv), 0);
        assertEquals("天使", shown(row, R.id.text_my_prop_name));
        assertEquals("剩余10个", shown(row, R.id.text_my_prop_res));
        // A prop counted in units offers 进货 to buy more.
        assertEquals("进货", shown(row, R.id.btn_go_buy));
    }

    @Test
    public void usingAnOwnedNickColourSetsItsVipBitAgain() {
        payUp();
        ShopPropActivity shop = openShop(0);
        // Purple is bought first and blue second, so the blue one ends active.
        buyFirstPackage(openProp(shop, "紫色昵称"));
        ShopPropBuyActivity blue = openProp(shop, "蓝色昵称");
        assertEquals("7天", shown(AppDriver.row(packages(blue), 0), R.id.text_name));
        buyFirstPackage(blue);
        // the blue nick takes the purple one's place
        waitUntil("the blue nick", () -> VipUtil.isNickBlue(UserDao.getInstance(blue).getUser().getVip()));
        assertFalse(VipUtil.isNickPurple(UserDao.getInstance(blue).getUser().getVip()));
        MyPropActivity mine = openMyProps(blue);
        View purple = myProp(mine, "紫色昵称");
        assertEquals("使用", shown(purple, R.id.btn_go_buy));
        // Purple stays owned while inactive; only the start of its remaining-time text is checked.
        assertTrue(shown(purple, R.id.text_my_prop_res).startsWith("剩余6天"));
        assertEquals("续期", shown(myProp(mine, "蓝色昵称"), R.id.btn_go_buy));
        // 使用 on an owned but inactive prop makes it active again.
        AppDriver.tap(purple.findViewById(R.id.btn_go_buy));
        waitUntil("the purple nick", () -> VipUtil.isNickPurple(UserDao.getInstance(mine).getUser().getVip()));
        // Using purple clears blue's bit on the server as well as locally.
        assertFalse(VipUtil.isNickBlue(me().user.getLongValue("vip")));
        // Once active, its button turns to 续期, like blue's did.
        waitUntil("the list", () -> shown(myProp(mine, "紫色昵称"), R.id.btn_go_buy).equals("续期"));
        // the Me tab shows the nick in the purple nick's colour of the price list
        TextView nick = meTab.get().findViewById(R.id.text_user_nick);
        meTab.pause().resume();
        assertEquals(android.graphics.Color.rgb(128, 0, 128), nick.getCurrentTextColor());
    }

    /** The row of my props that shows the prop of that name. */
    private static View myProp(MyPropActivity mine, String name) {
        AbsListView list = (AbsListView) mine.findViewById(R.id.prop_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = AppDriver.row(list, i);
            if (shown(row, R.id.text_my_prop_name).equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no prop " + name + " in my props");
    }

    @Test
    public void tooLittleSilverLeadsToTheRechargePrompt() {
        ShopPropBuyActivity buy = openProp(openShop(0), "红色昵称");
        AppDriver.tapRow(packages(buy), 0);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // A new user has no silver here, because payUp is not called; the first package cannot be
        // afforded.
        assertEquals("余额不足了，充点小钱玩玩吧！", shown(prompt.findViewById(android.R.id.content), R.id.txt_special_content));
        click(prompt, R.id.btn_pos);
        next(buy, RechargeActivity.class);
        // Nothing was bought: the server still has no vip bits and no silver.
        assertTrue(me().user.getLongValue("vip") == 0 && me().silver == 0);
    }

    @Test
    public void lookMeListsTheViewersOnlyOnceItsPropIsBought() throws Exception {
        payUp();
        int uid = F.user.getUid();
        // A second account with its own password acts as the viewer.
        BackendServer.Account friend = backend.accountByPhone(AccountTest.registered(backend, "secret2"));
        // The look notice arrives by push, so the app's socket must be online before the friend
        // views the profile.
        waitUntil("the socket", () -> backend.push.isOnline(uid));
        // the friend opens my profile
        assertTrue(AppDriver.post(friend, "/user/infov2", "tuid", "" + uid)
                .getBooleanValue("ok"));
        // The notice is stored as one unread chat message from the LOOK_ME system uid.
        waitUntil("the look notice", () -> new ChatDao(main).getUnreadMessagesByUid(SystemUid.LOOK_ME.uid) == 1);
        click(main, R.id.tab_news);
        ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(main.tabHost).getSpecByTag(MainActivity.TAB_TAG_2));
        // the host starts the tab's screen inside the main screen
        ActivityController<TabMessageActivity> inner = Robolectric.buildActivity(TabMessageActivity.class, tab.getContentAsIntent());
        // The parent is set before setup so the tab's screen runs as a child of the main screen.
        shadowOf(inner.get()).setParent(main);
        TMMsgActivity messages = AppDriver.conversations(inner.setup().get());
        LookMeActivity locked = openLookMe(messages);
        // Without the prop the screen shows its buy prompt and lists no viewers.
        assertEquals(View.VISIBLE, locked.findViewById(R.id.layout_lack_prop).getVisibility());
        assertEquals(0, lookers(locked).getAdapter().getCount());
        click(locked, R.id.btn_go_buy_prop);
        // The buy button leads straight to the purchase screen of the look-me prop.
        ShopPropBuyActivity buy = next(locked, ShopPropBuyActivity.class);
        waitUntil("the packages", () -> packages(buy).getAdapter().getCount() > 0);
        assertEquals("谁看过我", shown(buy, R.id.text_prop_name));
        buyFirstPackage(buy);
        // Buying sets the look-me bit in the local user's vip value.
        waitUntil("the look-me bit", () -> VipUtil.isLookMe(UserDao.getInstance(buy).getUser().getVip()));
        LookMeActivity open = openLookMe(messages);
        assertEquals(View.GONE, open.findViewById(R.id.layout_lack_prop).getVisibility());
        // With the bit set, the list loads the one friend who looked.
        waitUntil("the viewers", () -> lookers(open).getAdapter().getCount() == 1);
        assertEquals(friend.user.getString("nick"), shown(AppDriver.row(lookers(open), 0), R.id.text_user_nickname));
    }

    /** Taps the messages list's "who looked at me" row. */
    private static LookMeActivity openLookMe(TMMsgActivity messages) {
        AbsListView list = (AbsListView) messages.findViewById(R.id.list);
        // An array holds the index because the lambda can only capture effectively final
        // variables; -1 means not found yet.
        int[] row = {-1};
        waitUntil("the who-looked-at-me row", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // The last row from the LOOK_ME uid wins, if more than one matches.
                if (((ChatFo) list.getAdapter().getItem(i)).getFuid() == SystemUid.LOOK_ME.uid) {
                    row[0] = i;
                }
            }
            // the list lays the new row out in a later frame
            return row[0] >= 0 && AppDriver.visibleTexts(messages).contains("谁看过我");
        });
        assertTrue(AppDriver.visibleTexts(messages).contains("谁看过我"));
        AppDriver.tapRow(list, row[0]);
        return next(messages, LookMeActivity.class);
    }

    private static AbsListView lookers(LookMeActivity lookMe) {
        return (AbsListView) lookMe.findViewById(R.id.list_look_me);
    }

    @Test
    public void vipSeatForSixHoursShowsInTheThroneAndCostsItsPrice() throws Exception {
        payUp();
        // a splash ad leads to the VIP seats (JumpEnum.FOCUS); the next start shows it
        StartActivity start = StartTest.startWithSplashAd(backend, "vip-splash.png", "[jump=" + JumpEnum.FOCUS.id + "]贵宾席[/jump]");
        click(start, R.id.image_special);
        VIPActivity vip = next(start, VIPActivity.class);
        click(vip, R.id.vip_6_hour);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm text here sits in txt_msg, not the special-content view of the shop's
        // dialogs.
        assertEquals("确定购买“6小时贵宾席”特权？", shown(confirm.findViewById(android.R.id.content), R.id.txt_msg));
        assertEquals("购买成功，您已入座贵宾席！", toastAfter(() -> click(confirm, R.id.btn_pos)));
        // Six hours of seat cost 1200 silver, taken from the paid tier's balance.
        long silver = SellEnum.AND_100.silver - 1200;
        assertEquals(silver, me().silver);
        // The local user row is updated after the server, so the check waits for it.
        waitUntil("the new balance", () -> UserDao.getInstance(vip).getUser().getSilver() == silver);
        // the seats strip of the find-friends screen, started by its intent
        TRFindFriendActivity find = Robolectric.buildActivity(TRFindFriendActivity.class).setup().get();
        ViewGroup strip = find.findViewById(R.id.vip_gallery);
        // Two children once the seats load; the user's own seat is the one at index 1.
        waitUntil("the seats", () -> strip.getChildCount() == 2);
        // the seat is the user's own: it opens the user's own profile
        AppDriver.tap(strip.getChildAt(1));
        // Tapping one's own seat opens the user's own profile screen, not another user's.
        assertEquals(MyPersonalInfoActivity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
    }
}
