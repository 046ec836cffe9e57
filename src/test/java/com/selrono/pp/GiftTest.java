/*
 * Tests gift giving between two freshly registered users on Robolectric. Gifts are bought in the
 * gift shop reached from a chat, and the sending user tops up through the wallet whenever gold
 * runs short. Helpers chain the flow: open the chat, open the shop from its plus bar, pick a gift
 * and a count on the dialog's wheel, give it, and pay first when the balance check offers a
 * recharge. Results are then checked in several places: the backend accounts' gold and charm, the
 * receiver's local chat store, and the receiver's gift wall with its recent and contributor pages.
 * Results are also checked in the chat rows, where each gift shows only its own side. Robolectric
 * launches no activity on its own, so each started screen is built by the test from the intent
 * that was recorded when it was started.
 */
package com.selrono.pp;

import static com.selrono.pp.AppDriver.click;
import static com.selrono.pp.AppDriver.drainStarted;
import static com.selrono.pp.AppDriver.toastAfter;
import static com.selrono.pp.AppDriver.type;
import static com.selrono.pp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.RechargeActivity;
import com.selrono.pp.activity.ShopGiftActivity;
import com.selrono.pp.activity.StartActivity;
import com.selrono.pp.activity.TMMsgActivity;
import com.selrono.pp.activity.TabMessageActivity;
import com.selrono.pp.activity.UserGiftsActivity;
import com.selrono.pp.dao.ChatDao;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatFo;
import com.selrono.pp.dao.domain.chat.ChatGiftDo;
import com.selrono.pp.dao.domain.enums.GiftEnum;
import com.selrono.pp.dao.domain.enums.SellEnum;
import com.selrono.pp.util.JsonUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The gift shop opened from a chat's "+gift", and the receiver's gift wall, between two users on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    private BackendServer backend;
    private StartActivity start;
    private String phoneA, phoneB;
    private BackendServer.Account a, b;

    @Before
    public void twoUsers() throws Exception {
        backend = AppDriver.backend();
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        AppDriver.logOutAll(start);
        phoneA = AccountTest.registered(backend, "secret1");
        phoneB = AccountTest.registered(backend, "secret1");
        a = backend.accountByPhone(phoneA);
        b = backend.accountByPhone(phoneB);
    }

    @After
    public void payStandInUnpaid() {
        // Resets the WeChat pay result to unpaid after every test, so a paid result set during one
        // test does not reach the next.
        WXAPIFactory.setNextResultPaid(false);
    }

    /** A logs in, B greets A, and A opens the chat with B from the messages tab, then its gift shop ("+", 礼物). */
    private ActivityController<ShopGiftActivity> shopFromChat() throws Exception {
        MainActivity main = AppDriver.logIn(start, phoneA);
        // B greets A through the backend's chat API (type 1, a JSON text body), which gives A a
        // conversation row for B to open.
        assertTrue(AppDriver.post(b, "/im/chat/post", "tuid", "" + a.uid(),
                "type", "1", "content", "{\"content\":\"在吗\"}").getBooleanValue("ok"));
        ChatActivity chat = chatWith(main, b);
        click(chat, R.id.chat_textditor_ib_plus);
        // The plus bar opens asynchronously; its gift button is tapped only once the bar is shown.
        waitUntil("the plus bar", () -> chat.findViewById(R.id.message_plus_layout_bar).isShown());
        drainStarted(chat);
        click(chat, R.id.message_plus_layout_gift);
        return shop(chat);
    }

    /** The chat with the friend, opened from the messages tab. */
    private static ChatActivity chatWith(MainActivity main, BackendServer.Account friend) {
        click(main, R.id.tab_news);
        TabMessageActivity tab = AppDriver.currentTab(main, TabMessageActivity.class);
        TMMsgActivity list = AppDriver.conversations(tab);
        ListView rows = list.findViewById(R.id.list);
        int[] row = {-1};
        waitUntil("the friend's row", () -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                // Keeps the last row whose fuid is the friend's uid; the value stays -1 until such
                // a row has loaded.
                row[0] = ((ChatFo) rows.getAdapter().getItem(i)).getFuid() == friend.uid() ? i : row[0];
            }
            return row[0] >= 0;
        });
        drainStarted(list);
        AppDriver.tapRow(rows, row[0]);
        // Built here from the intent that the row tap recorded, because Robolectric only records
        // started activities and does not launch them.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, startedFrom(list, ChatActivity.class)).setup().get();
        // Waits until the latest dialog, the chat's permission prompt, is no longer showing, so
        // later dialog lookups do not find it.
        waitUntil("the chat permission", () -> !ShadowDialog.getLatestDialog().isShowing());
        return chat;
    }

    /** The gift shop the chat started, once its gifts have loaded. */
    private static ActivityController<ShopGiftActivity> shop(ChatActivity chat) {
        ActivityController<ShopGiftActivity> shop = Robolectric.buildActivity(ShopGiftActivity.class, startedFrom(chat, ShopGiftActivity.class)).setup();
        // Ready once the grid lists exactly as many gifts as GiftEnum defines.
        waitUntil("the gifts", () -> gifts(shop.get()).getAdapter().getCount() == GiftEnum.values().length);
        return shop;
    }

    private static AbsListView gifts(ShopGiftActivity shop) {
        return shop.findViewById(R.id.grid_shop_gift);
    }

    /** Taps the gift in the shop and, in its dialog, picks the count on the wheel ("选择数量"). */
    private static Dialog chooseGift(ShopGiftActivity shop, GiftEnum gift, int row) {
        AbsListView grid = gifts(shop);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((com.selrono.pp.dao.domain.gift.GiftDo) grid.getAdapter().getItem(i)).getId() == gift.id) {
                AppDriver.tapRow(grid, i);
            }
        }
        // The gift tap opens the buy dialog; the tap on layout_choose_num then opens the count
        // dialog over it, so the latest dialog changes between these two lookups.
        Dialog buy = ShadowDialog.getLatestDialog();
        click(buy, R.id.layout_choose_num);
        Dialog count = ShadowDialog.getLatestDialog();
        View wheel = AppDriver.usable(count.findViewById(R.id.gift_num));
        // drag the wheel up by `row` rows, slowly, and let it settle
        float unit = wheel.getHeight() / 7f, x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move comes one second after the down and the release two seconds later, so the drag
        // is slow; the looper then idles 500 ms for the wheel to settle.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_MOVE, x, y - row * unit, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 3000, MotionEvent.ACTION_UP, x, y - row * unit, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        click(count, R.id.btn_OK);
        // Returns the buy dialog, which is still open after the count is confirmed, so callers can
        // read the chosen count and price or tap btn_present.
        return buy;
    }

    /** Pays 100 yuan in the wallet the recharge prompt opened, WeChat Pay made paid by this test. */
    private void payInWalletFrom(Activity from) {
        // The wallet is built from the RechargeActivity intent that `from` started, paid with the
        // 100-yuan item, then taken through pause, stop and destroy to close it.
        ActivityController<RechargeActivity> controller = AppDriver.wallet(startedFrom(from, RechargeActivity.class));
        AppDriver.payByWechat(controller, SellEnum.AND_100);
        controller.pause().stop().destroy();
    }

    /** Gives the gift (the count's row on the wheel) with too little gold: the recharge offer opens the wallet, paid there. */
    private Dialog giveAfterPaying(ActivityController<ShopGiftActivity> controller, GiftEnum gift, int row) {
        ShopGiftActivity shop = controller.get();
        // The first attempt is made with too little gold; instead of a toast it raises the
        // recharge offer, whose positive button has to be shown before it is tapped.
        click(chooseGift(shop, gift, row), R.id.btn_present);
        waitUntil("the recharge offer", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).isShown());
        // Drained before the offer is accepted, so that the RechargeActivity intent looked up in
        // payInWalletFrom is the one the offer starts.
        drainStarted(shop);
        click(ShadowDialog.getLatestDialog(), R.id.btn_pos);
        payInWalletFrom(shop);
        // Pauses and resumes the shop, as when returning from the wallet, before the same gift and
        // count are chosen again.
        controller.pause().resume();
        // A fresh buy dialog is needed after paying; the second present succeeds and shows the
        // success toast.
        Dialog buy = chooseGift(shop, gift, row);
        assertEquals("赠送成功！", toastAfter(() -> click(buy, R.id.btn_present)));
        return buy;
    }

    /** The position of the chat's last gift message received (or sent), -1 if none. */
    private static int giftRow(ListView messages, boolean received) {
        int row = -1;
        for (int i = 0; i < messages.getAdapter().getCount(); i++) {
            ChatDo chat = (ChatDo) messages.getAdapter().getItem(i);
            row = chat.getType() == 6 && chat.getReceive() == received ? i : row;
        }
        return row;
    }

    /** A gift message shows its own side alone: the send side's picture and words, or the received side's and 回赠. */
    private static void assertOwnSide(ListView messages, boolean received) {
        View row = AppDriver.row(messages, giftRow(messages, received));
        // Each of the send-side views must be shown exactly when the message was sent. Each
        // received-side view, and the 回赠 button, must be shown exactly when it was received.
        assertEquals(!received, row.findViewById(R.id.image_gift_send).isShown());
        assertEquals(!received, row.findViewById(R.id.text_gift_send).isShown());
        assertEquals(received, row.findViewById(R.id.image_gift_received).isShown());
        assertEquals(received, row.findViewById(R.id.text_gift_received).isShown());
        assertEquals(received, row.findViewById(R.id.btn_resend).isShown());
    }

    /**
     * Kept from wallOfB so that B's chat with A can later be opened from the same MainActivity.
     */
    private MainActivity mainB;

    /** B's gift wall, opened as B's profile opens it ("User": B's own user, "Index" 2). */
    private UserGiftsActivity wallOfB() {
        mainB = AppDriver.logIn(start, phoneB);
        Intent intent = new Intent(mainB, UserGiftsActivity.class);
        intent.putExtra("User", UserDao.getInstance(mainB).getUser());
        intent.putExtra("Index", 2);
        // The extras copy what B's profile passes; IsDestroy's value of 1000 is taken as given.
        intent.putExtra("IsDestroy", 1000);
        return Robolectric.buildActivity(UserGiftsActivity.class, intent).setup().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPaidUpUserSendsThreeRosesThatReachTheReceiversAppAndWall() throws Exception {
        ActivityController<ShopGiftActivity> controller = shopFromChat();
        ShopGiftActivity shop = controller.get();
        // no gold yet: the balance check offers the recharge, where A pays
        Dialog buy = giveAfterPaying(controller, GiftEnum.ROSE, 2);
        assertEquals("送3个", ((TextView) buy.findViewById(R.id.text_send_num)).getText().toString());
        assertEquals(3 * GiftEnum.ROSE.charm + "金币", ((TextView) buy.findViewById(R.id.text_gift_price)).getText().toString());
        // A's remaining gold after the 100-yuan top-up and the three roses; the shop's gold label
        // must reach the same figure.
        long left = SellEnum.AND_100.gold - 3 * GiftEnum.ROSE.charm;
        assertEquals(left, a.gold);
        waitUntil("the shop's balance", () -> ((TextView) shop.findViewById(R.id.text_gold)).getText().toString().equals("" + left));

        // B's app gets the gift chat over the socket, and B's wall and the 30-day contributors show it
        UserGiftsActivity wall = wallOfB();
        ChatDao dao = new ChatDao(wall);
        // Polls B's local chat store on B's device until a chat from A arrives; the newest one
        // must be the gift (type 6) and carry a count of 3.
        waitUntil("the gift on B's device", () -> !dao.getAllChats(b.uid(), a.uid()).isEmpty());
        List<ChatDo> got = dao.getAllChats(b.uid(), a.uid());
        ChatDo gift = got.get(got.size() - 1);
        assertEquals(6, (int) gift.getType());
        assertEquals(3, JsonUtil.Json2T(gift.getContent(), ChatGiftDo.class).getCount());
        AbsListView all = wall.findViewById(R.id.gift_received_gv);
        // One wall entry, because the three roses form a single gift.
        waitUntil("the wall", () -> all.getAdapter().getCount() == 1);
        assertTrue(AppDriver.visibleTexts(wall).contains(GiftEnum.ROSE.name));
        assertTrue(AppDriver.visibleTexts(wall).contains("3个"));
        click(wall, R.id.text_contribute);
        settle(wall);
        waitUntil("the contributors", () -> AppDriver.visibleTexts(wall).contains("贡献" + 3 * GiftEnum.ROSE.charm + "魅力"));
        assertTrue(AppDriver.visibleTexts(wall).contains(a.user.getString("nick")));
        // B's backend charm equals the gift's full value, 3 × ROSE.charm.
        assertEquals(3 * GiftEnum.ROSE.charm, b.user.getLongValue("charm"));
        // with a contributor, no empty hint; the 最近 and 贡献 lists fill their pages
        assertFalse(AppDriver.visibleTexts(wall).contains("近30日都没人给你送礼攒魅力值哦~"));
        ViewGroup pages = wall.findViewById(R.id.gift_main_vp);
        for (int i = 0; i < pages.getChildCount(); i++) {
            View list = pages.getChildAt(i).findViewById(R.id.list_rank);
            // Each pager page that has a list_rank must fill the pager's full height; pages
            // without one are skipped.
            assertTrue(list == null || list.getHeight() == pages.getHeight());
        }
        StartTest.report(wall, "gift-wall-contribute");

        // B's chat with A: A's gift on its received side, whose 回赠 B taps to give a rose back (B pays first)
        ChatActivity chat = chatWith(mainB, a);
        ListView messages = chat.findViewById(R.id.chat_clv_list);
        waitUntil("A's gift in B's chat", () -> giftRow(messages, true) >= 0);
        drainStarted(chat);
        // B's 回赠 on A's gift opens the gift shop from B's chat; B, who has no gold yet, tops up
        // first, and wheel row 0 gives a single rose.
        AppDriver.tap(AppDriver.row(messages, giftRow(messages, true)).findViewById(R.id.btn_resend));
        giveAfterPaying(shop(chat), GiftEnum.ROSE, 0);
        waitUntil("B's gift in B's chat", () -> giftRow(messages, false) >= 0);
        // Both directions are now in the chat: A's gift shows only its received side, and B's own
        // gift shows only its send side.
        assertOwnSide(messages, true);
        assertOwnSide(messages, false);
        StartTest.report(chat, "gift-chat");
    }

    /** Renders the screen's frames while its pager scrolls to the chosen page, as the host's display would. */
    private static void settle(Activity activity) {
        // Draws the decor view 40 times onto an off-screen bitmap of the decor's size, idling the
        // main looper 20 ms after each draw, for 800 ms of frames in all.
        View decor = activity.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 40; frame++) {
            decor.draw(canvas);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void oneFromTheShopOneFromTheWallAndAHiddenOneThatNamesNoSender() throws Exception {
        ActivityController<ShopGiftActivity> controller = shopFromChat();
        ShopGiftActivity shop = controller.get();
        // the shop's own 充值 opens the wallet
        drainStarted(shop);
        // Tops up through the shop's own recharge button, so no failed attempt comes first; the
        // label must then show exactly the purchased gold.
        click(shop, R.id.btn_recharge);
        payInWalletFrom(shop);
        controller.pause().resume();
        waitUntil("the shop's balance", () -> ((TextView) shop.findViewById(R.id.text_gold)).getText().toString()
                .equals("" + SellEnum.AND_100.gold));

        // the wheel pulled down past its first row stays on 1 (no count below one), too little for the anonymous box
        Dialog one = chooseGift(shop, GiftEnum.WASHBOARD, -1);
        assertEquals("送1个", ((TextView) one.findViewById(R.id.text_send_num)).getText().toString());
        assertEquals(View.GONE, one.findViewById(R.id.layout_check).getVisibility());
        assertEquals("赠送成功！", toastAfter(() -> click(one, R.id.btn_present)));

        // A on B's gift wall (as B's profile opens it): the washboard's details, and one more bought for B there
        Intent others = new Intent(shop, UserGiftsActivity.class);
        others.putExtra("Index", 1);
        // A opens B's wall with Index 1 and B's user from A's UserDao, the extras a profile other
        // than one's own passes.
        others.putExtra("User", UserDao.getInstance(shop).getUser(b.uid()));
        others.putExtra("IsDestroy", 1000);
        UserGiftsActivity wallOfA = Robolectric.buildActivity(UserGiftsActivity.class, others).setup().get();
        AbsListView all = wallOfA.findViewById(R.id.gift_received_gv);
        waitUntil("B's wall", () -> all.getAdapter().getCount() == 1);
        AppDriver.tapRow(all, 0);
        waitUntil("the gift's details", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_present) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog details = ShadowDialog.getLatestDialog();
        // The details dialog sells a single washboard, so its price equals WASHBOARD.charm.
        assertEquals(GiftEnum.WASHBOARD.charm + "金币", ((TextView) details.findViewById(R.id.text_gift_price)).getText().toString());
        assertEquals("赠送成功！", toastAfter(() -> click(details, R.id.btn_present)));
        // The wall reloads after the second purchase, and the one entry now reads two of them.
        waitUntil("the wall reloaded", () -> AppDriver.visibleTexts(wallOfA).contains("2个"));

        // 36 washboards cost more than the anonymous threshold (1500 gold): the box shows; unticked, the gift is hidden
        Dialog buy = chooseGift(shop, GiftEnum.WASHBOARD, 4);
        assertEquals("送36个", ((TextView) buy.findViewById(R.id.text_send_num)).getText().toString());
        click(buy, R.id.checkbox_anonymous);
        assertEquals("赠送成功！", toastAfter(() -> click(buy, R.id.btn_present)));
        // A paid for 38 washboards in all: 1 from the shop, 1 from the wall and 36 in the hidden
        // gift.
        assertEquals(SellEnum.AND_100.gold - 38 * GiftEnum.WASHBOARD.charm, a.gold);

        // B's newest gift names no sender, and the 30-day contributors count A's two open gifts only
        UserGiftsActivity wall = wallOfB();
        click(wall, R.id.text_gift_lately);
        settle(wall);
        waitUntil("the recent gifts", () -> AppDriver.visibleTexts(wall).contains("来自：匿名赠送"));
        assertTrue(AppDriver.visibleTexts(wall).contains(GiftEnum.WASHBOARD.name + "×36"));
        click(wall, R.id.text_contribute);
        settle(wall);
        // The contributors page counts only A's two open washboards (2 × charm, 共赠2个礼物), while B's
        // charm below includes all 38.
        waitUntil("the contributors", () -> AppDriver.visibleTexts(wall).contains("贡献" + 2 * GiftEnum.WASHBOARD.charm + "魅力"));
        assertTrue(AppDriver.visibleTexts(wall).contains("共赠2个礼物"));
        assertEquals(38 * GiftEnum.WASHBOARD.charm, b.user.getLongValue("charm"));
    }

    /** The next screen the activity started that fits (others, started late by earlier screens, are passed over). */
    private static Intent startedFrom(Activity activity, java.util.function.Predicate<Intent> fits) {
        Intent[] next = new Intent[1];
        // Each poll takes one intent off the activity's started queue; one that does not fit is
        // discarded, so the returned intent is the first fitting one started after the earlier
        // drains.
        waitUntil("a new screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && fits.test(next[0]));
        return next[0];
    }

    private static Intent startedFrom(Activity activity, Class<? extends Activity> cls) {
        // Fits only intents whose explicit component names `cls`; intents without a component
        // never fit.
        return startedFrom(activity, i -> i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()));
    }
}
