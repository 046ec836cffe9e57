/*
 * Drives the app under Robolectric against an in-process backend to check the square's broadcasts
 * end to end: text, mention, top-level and voice posts and what each costs, the wall's filters,
 * flowers, forbidding, the recharge prompt on a short balance, and the gift and prop panel. Each
 * test logs its users in through the StartActivity built in startApp and funds them with pay,
 * which walks the Me tab into the wallet. Actions then go either through the UI or through direct
 * server posts made as the user's other device. Balances are read straight off the backend's
 * Account objects, so the assertions follow the server's charges rather than the screen.
 */
package com.selrono.pp;

import static com.selrono.pp.AppDriver.click;
import static com.selrono.pp.AppDriver.startedFrom;
import static com.selrono.pp.AppDriver.type;
import static com.selrono.pp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.selrono.pp.activity.FriendListActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.RechargeActivity;
import com.selrono.pp.activity.StartActivity;
import com.selrono.pp.activity.TabMeActivity;
import com.selrono.pp.activity.TRPostRadioView;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.dao.domain.enums.GiftEnum;
import com.selrono.pp.dao.domain.enums.RadioLevelEnum;
import com.selrono.pp.dao.domain.enums.SellEnum;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/** The square's broadcasts: a paid-up user posts a text broadcast, the stand-in charges and pushes it to everyone. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    /**
     * Shared backend whose Account objects hold the live gold, silver and uid checked by every
     * test; fetched again for each test in startApp.
     */
    private BackendServer backend;
    /**
     * The launched start screen; every logIn begins from it, so both users of a test sign in
     * through the same activity.
     */
    private StartActivity start;

    @Before
    public void startApp() throws Exception {
        backend = AppDriver.backend();
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The intent the start screen fired on launch is taken here and dropped, so it cannot be
        // mistaken later for one a test's tap started.
        startedFrom(start);
    }

    @After
    public void payStandInUnpaid() {
        // Runs after every test, so a paid payment result armed for one test's purchase cannot
        // carry into the next test.
        WXAPIFactory.setNextResultPaid(false);
    }

    /**
     * Registers a fresh account with a fixed password and returns its phone; each call gives a
     * different user, which is how the tests get A and B.
     */
    private String registered() {
        return AccountTest.registered(backend, "secret1");
    }

    /** Buys the first gold tier (it also gives silver) in the Me tab's wallet by WeChat Pay, made paid here. */
    private void pay(MainActivity main) {
        click(main, R.id.tab_forum);
        ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(main.tabHost).getSpecByTag(MainActivity.TAB_TAG_4));
        // The Me screen is not taken from the tab host; it is built as its own activity from the
        // fourth tab spec's intent and then set up.
        TabMeActivity me = Robolectric.buildActivity(TabMeActivity.class, tab.getContentAsIntent()).setup().get();
        click(me, R.id.layout_account);
        // The wallet started by the account row; its controller goes through the rest of the
        // lifecycle after the purchase, so the recharge screen does not stay alive under later
        // steps.
        ActivityController<RechargeActivity> controller = AppDriver.wallet(startedFrom(me));
        AppDriver.payByWechat(controller, SellEnum.AND_100);
        controller.pause().stop().destroy();
    }

    /** The main screen's square tab, on its broadcasts page. */
    private static TabRadioActivity square(MainActivity main) {
        // Tapping the SNS tab shows the square; next hands back the TabRadioActivity that tap
        // started.
        click(main, R.id.tab_sns);
        return AppDriver.next(main, TabRadioActivity.class);
    }

    private static String rowText(ListView list, int position) {
        return ((TextView) AppDriver.row(list, position).findViewById(R.id.content)).getText().toString();
    }

    private static String lastText(ListView list) {
        // The newest broadcast sits at the bottom, so the last adapter position is the latest
        // post; on an empty list this asks for row -1, so callers check the count first.
        return rowText(list, list.getAdapter().getCount() - 1);
    }

    /**
     * Reads the RadioDo out of each RadioWrap item and stops at the first that fails; an empty
     * list returns true.
     */
    private static boolean every(ListView list, java.util.function.Predicate<com.selrono.pp.dao.domain.radio.RadioDo> test) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (!test.test(((com.selrono.pp.dao.domain.radio.RadioWrap) list.getAdapter().getItem(i)).getRadio())) {
                return false;
            }
        }
        return true;
    }

    /** The broadcast filter in the square's title: its popup, and the entry tapped there. */
    private static void filter(TabRadioActivity square, int entry) {
        AppDriver.tap(square.findViewById(R.id.layout_radio_type));
        // The filter entries live in a popup window, not in the activity, so the entry is looked
        // up in the latest popup's content view.
        AppDriver.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry));
    }

    /** A broadcast from the user's other device. */
    private static void post(BackendServer.Account a, int type, String content) throws Exception {
        // Posts as the account straight to the server; the level is always the normal one, so each
        // call costs NORMAL.silver, and content is JSON whose text field is what the wall shows.
        com.alibaba.fastjson.JSONObject answer = AppDriver.post(a, "/radio/post",
                "level", "" + RadioLevelEnum.NORMAL.level, "type", "" + type, "content", content);
        // The whole JSON answer is the failure message, so a refused post reports the server's
        // reason.
        assertTrue(answer.toJSONString(), answer.getBooleanValue("ok"));
    }

    @Test
    public void aPaidUpUserPostsAndAnotherUserReceivesIt() throws Exception {
        // Both users are fresh; only A pays, since B only reads the wall.
        String phoneA = registered(), phoneB = registered();
        BackendServer.Account a = backend.accountByPhone(phoneA);
        MainActivity mainA = AppDriver.logIn(start, phoneA);
        pay(mainA);
        TabRadioActivity squareA = square(mainA);
        ListView listA = squareA.trRadioView.findViewById(R.id.list_post);
        // Whitespace-only content is refused with a toast, and nothing is charged for it.
        type(squareA, R.id.edit_radio, "   ");
        assertEquals("内容不能为空！", AppDriver.toastAfter(() -> click(squareA, R.id.btn_post_radio)));
        // A @s B, whom A follows, picked in the friend list
        assertTrue(AppDriver.post(a, "/sns/follow", "tuid",
                "" + backend.accountByPhone(phoneB).uid()).getBooleanValue("ok"));
        // The @ button starts the friend picker; its intent is kept, the picker is built by hand,
        // and its result is handed back to the square through receiveResult.
        AppDriver.tap(squareA.trRadioView.postRadioView.findViewById(R.id.btn_AT));
        Intent pick = startedFrom(squareA);
        FriendListActivity friends = Robolectric.buildActivity(FriendListActivity.class, pick).setup().get();
        ListView follows = friends.findViewById(R.id.list_atten_gv);
        // The follow list loads in the background, so the first row is tapped only once the
        // adapter holds one.
        waitUntil("the followed", () -> follows.getAdapter() != null && follows.getAdapter().getCount() > 0);
        AppDriver.tapRow(follows, 0);
        shadowOf(squareA).receiveResult(pick, Activity.RESULT_OK, shadowOf(friends).getResultIntent());
        ((android.widget.EditText) AppDriver.usable(squareA.findViewById(R.id.edit_radio))).append("大家好");
        click(squareA, R.id.btn_post_radio);
        // Appending instead of typing keeps the mention the picker inserted, so the wall must show
        // the mention followed by the greeting.
        waitUntil("the broadcast on A's wall", () -> listA.getAdapter().getCount() > 0 && lastText(listA).equals("@小明大家好"));
        // the normal level's price from the price list, in silver
        assertEquals(SellEnum.AND_100.silver - RadioLevelEnum.NORMAL.silver, a.silver);
        // a top broadcast, chosen in the level sheet, is pinned above the wall and costs the top level's gold
        AppDriver.tap(squareA.trRadioView.postRadioView.findViewById(R.id.layout_radio_type));
        android.view.ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        // Child 2 of the level sheet is the top level; the wait on the radio_type label right
        // after confirms the choice took effect.
        AppDriver.tap(sheet.getChildAt(2));
        waitUntil("the top level", () -> "置顶广播".equals(((TextView) squareA.findViewById(R.id.radio_type)).getText().toString()));
        type(squareA, R.id.edit_radio, "置顶了");
        click(squareA, R.id.btn_post_radio);
        // Top broadcasts go into the radio_top container, not the list, so the check is on that
        // container's single child.
        android.view.ViewGroup topA = squareA.trRadioView.findViewById(R.id.radio_top);
        waitUntil("the pinned broadcast", () -> topA.getChildCount() == 1
                && "置顶了".equals(((TextView) topA.getChildAt(0).findViewById(R.id.content)).getText().toString()));
        // A's gold came only from the AND_100 purchase, so the top level's gold is the whole gold
        // spent so far.
        assertEquals(SellEnum.AND_100.gold - RadioLevelEnum.STICK.gold, a.gold);

        // B opens the square: A's broadcasts are listed and the top one is pinned; A's next one comes over the socket
        MainActivity mainB = AppDriver.logIn(start, phoneB);
        TabRadioActivity squareB = square(mainB);
        ListView listB = squareB.trRadioView.findViewById(R.id.list_post);
        android.view.ViewGroup topB = squareB.trRadioView.findViewById(R.id.radio_top);
        // B's wall loads A's earlier posts: the top one is last in the list and also pinned, the
        // mention post just before it.
        waitUntil("A's broadcasts on B's wall", () -> listB.getAdapter().getCount() > 1 && lastText(listB).equals("置顶了")
                && topB.getChildCount() == 1);
        assertEquals("@小明大家好", rowText(listB, listB.getAdapter().getCount() - 2));
        assertEquals("置顶了", ((TextView) topB.getChildAt(0).findViewById(R.id.content)).getText().toString());
        post(a, 1, "{\"text\":\"晚上好\"}");
        // B never reopens the square, so the new row can only arrive by push.
        waitUntil("the pushed broadcast", () -> lastText(listB).equals("晚上好"));
        // Two normal-level posts by A, the mention and this one, each took NORMAL.silver; the top
        // broadcast was paid in gold.
        assertEquals(SellEnum.AND_100.silver - 2 * RadioLevelEnum.NORMAL.silver, a.silver);
    }

    @Test
    public void aListenerSeesWhatAtsThemGivesFlowersAndForbidsABroadcaster() throws Exception {
        String phoneA = registered(), phoneB = registered();
        BackendServer.Account a = backend.accountByPhone(phoneA), b = backend.accountByPhone(phoneB);
        // B, the broadcaster, pays and from the other device @s A, sends a radio red bag and gives A a purple nick, the
        // prop that lets A forbid
        MainActivity mainB = AppDriver.logIn(start, phoneB);
        pay(mainB);
        // The same uid is mentioned twice in one text, each as its own [AT=uid]..[/AT] span, so
        // the @ filter later has to render both spans.
        post(b, 1, "{\"text\":\"[AT=" + a.uid() + "]@小明[/AT]看这里，[AT=" + a.uid() + "]@小明[/AT]快来\"}");
        // A red bag of 1000 silver in 5 shares; it shows on the wall as a red-bag row.
        assertTrue(AppDriver.post(b, "/mall/redbag/create", "gid", "0", "task", "1",
                "type", "0", "gold", "0", "silver", "1000", "num", "5", "text", "抢红包").getBooleanValue("ok"));
        assertTrue(AppDriver.post(b, "/mall/prop/buy", "id", "321", "tuid", "" + a.uid())
                .getBooleanValue("ok"));
        // B records a voice broadcast in the square; the voice is uploaded, then posted
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // External storage was marked mounted just above, before the recorder is opened, since the
        // recording is kept in a file.
        TRPostRadioView postB = square(mainB).trRadioView.postRadioView;
        AppDriver.tap(postB.findViewById(R.id.btn_post_recorder));
        waitUntil("the recorder's pages", () -> postB.findViewById(R.id.btn_voice_recording) != null);
        AppDriver.tap(postB.findViewById(R.id.btn_voice_recording));
        TextView seconds = postB.findViewById(R.id.text_record_time_1);
        // The record-time label begins with the elapsed seconds, so recording runs until it reads
        // 3/.
        waitUntil("three seconds of recording", () -> seconds.getText().toString().startsWith("3/"));
        // The view's recorder is a private field, read by reflection to learn the file path it
        // records to.
        java.lang.reflect.Field recorder = TRPostRadioView.class.getDeclaredField("mr");
        recorder.setAccessible(true);
        // A short file headed #!AMR is written to that path, so the upload that follows has a file
        // to send.
        java.nio.file.Files.write(new java.io.File(((com.selrono.pp.view.MyAudioRecorder) recorder.get(postB)).getPath()).toPath(),
                "#!AMR\n voice".getBytes("UTF-8"));
        // The second tap ends the recording; the label then reads the success text instead of a
        // time.
        AppDriver.tap(postB.findViewById(R.id.btn_voice_recording));
        assertEquals("录音成功", seconds.getText().toString());
        AppDriver.tap(postB.findViewById(R.id.btn_ok));
        // B's silver falls by the red bag's 1000, by 10000 and by two normal-level broadcasts, the
        // text one and the voice one; waiting on that sum confirms the voice post went through.
        waitUntil("the voice broadcast", () -> b.silver == SellEnum.AND_100.silver - 1000 - 10000 - 2 * RadioLevelEnum.NORMAL.silver);
        MainActivity mainA = AppDriver.logIn(start, phoneA);
        // A is funded too, since the flowers are paid in gold.
        pay(mainA);
        TabRadioActivity square = square(mainA);
        ListView list = square.trRadioView.findViewById(R.id.list_post);
        waitUntil("B's broadcasts", () -> list.getAdapter().getCount() > 1);
        // B's voice post is the latest, so it is the bottom row; the red bag's row sits just above
        // it.
        android.view.View voice = AppDriver.row(list, list.getAdapter().getCount() - 1);
        // B's radio red bag is broadcast on the wall
        assertEquals("抢红包", ((TextView) AppDriver.row(list, list.getAdapter().getCount() - 2).findViewById(R.id.redbag_message))
                .getText().toString());

        // 19 flowers on B's voice broadcast at the stand-in's 10 gold each, shown and charged as 190 gold: only the first
        // flower of a day is free
        AppDriver.tap(voice.findViewById(R.id.btn_send_flower));
        // The flower dialog is a field of the radio view, null until the first tap opens it.
        waitUntil("the flowers", () -> square.trRadioView.radioFlowerDialog != null && square.trRadioView.radioFlowerDialog.isShowing());
        ListView flowers = square.trRadioView.radioFlowerDialog.findViewById(R.id.list_radio_flower);
        // Row 0 is the free daily flower, row 1 the 19-flower bundle priced at 19 × 10 = 190 gold.
        assertEquals("免费(1)", ((TextView) AppDriver.row(flowers, 0).findViewById(R.id.btn_send)).getText().toString());
        TextView nineteen = (TextView) AppDriver.row(flowers, 1).findViewById(R.id.btn_send);
        assertEquals(19 * 10 + "金币", nineteen.getText().toString());
        AppDriver.tap(nineteen);
        // The flower count shows on the broadcast's row only after the server takes the payment.
        waitUntil("the flowers on the broadcast", () -> "19".equals(((TextView) AppDriver.row(list, list.getAdapter().getCount() - 1)
                .findViewById(R.id.radio_flower_amount_1)).getText().toString()));
        // A's gold came only from the purchase, so 190 is the whole charge and the free flower was
        // left unused.
        assertEquals(SellEnum.AND_100.gold - 19 * 10, a.gold);

        // @我 lists only the broadcast that @s A
        filter(square, R.id.layout_radio_at_me);
        // Of B's posts only the first text mentions A, so the @ list holds exactly one row.
        waitUntil("the @ list", () -> list.getAdapter().getCount() == 1);
        // the same user mentioned twice: the second mention showed as raw [AT=..] markup
        assertFalse(rowText(list, 0), rowText(list, 0).contains("[AT="));
        // Both spans render, giving the same @nick twice with the surrounding text unchanged.
        assertEquals("@小明看这里，@小明快来", rowText(list, 0));
        // 语音 lists the voice broadcasts
        filter(square, R.id.layout_radio_voice);
        // Because every passes on an empty list, the count check keeps the wait from passing
        // before the voice list loads.
        waitUntil("the voice list", () -> list.getAdapter().getCount() > 0
                && every(list, radio -> radio.getType() == com.selrono.pp.dao.domain.radio.RadioType.RADIO.type));

        // A forbids B from B's face on the wall: B's broadcasts, old and new, are no longer shown to A
        filter(square, R.id.layout_radio_all);
        waitUntil("the whole wall", () -> list.getAdapter().getCount() > 1);
        // With the filter back on all, the bottom row is again B's latest post, and tapping its
        // face opens B's card.
        AppDriver.tap(AppDriver.row(list, list.getAdapter().getCount() - 1).findViewById(R.id.face));
        assertEquals("禁言成功", AppDriver.toastAfter(() -> click(square, R.id.btn_forbidden)));
        // B posts again after the forbid, so the check below covers a new broadcast as well as the
        // old ones.
        post(b, 1, "{\"text\":\"还在吗\"}");
        // Selecting all again reloads the wall from the server, which must now leave out every
        // broadcast by B.
        filter(square, R.id.layout_radio_all);
        waitUntil("the wall without B", () -> every(list, radio -> radio.getUid() != b.uid()));
    }

    @Test
    public void aPostWithTooLittleBalanceIsStoppedWithTheRechargePrompt() throws Exception {
        String phone = registered();
        // A new account that never paid, so any post is over its balance.
        TabRadioActivity square = square(AppDriver.logIn(start, phone));
        type(square, R.id.edit_radio, "没钱也想说");
        click(square, R.id.btn_post_radio);
        // the prompt comes once /user/auth answers; until then a loading dialog may be the latest one showing
        waitUntil("the prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_special_content) != null);
        assertEquals("余额不足了，充点小钱玩玩吧！",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_special_content)).getText().toString());
        // The prompt's positive button starts the recharge screen; only the started intent's
        // component is checked, not a running screen.
        click(ShadowDialog.getLatestDialog(), R.id.btn_pos);
        // F.user is the client's signed-in user, whose uid and skey query the list below.
        assertEquals(RechargeActivity.class.getName(), startedFrom(square).getComponent().getClassName());
        // nothing was posted or charged
        assertEquals(0, AppDriver.post("/radio/list", "uid", "" + F.user.getUid(), "skey", F.user.getSkey(), "suid",
                "" + F.user.getUid()).getJSONArray("result").size());
    }

    /** B's broadcast for the panel tests: B pays and posts from B's other device. */
    private BackendServer.Account broadcaster(String phone) throws Exception {
        BackendServer.Account b = backend.accountByPhone(phone);
        // B pays through the UI first, since the post below needs a balance.
        pay(AppDriver.logIn(start, phone));
        assertTrue(AppDriver.post(b, "/radio/post", "level", "0", "type", "1",
                "content", "{\"text\":\"来送礼\"}").getBooleanValue("ok"));
        // The returned account is read later for B's uid and charm.
        return b;
    }

    /** A taps B's face on the wall of A's square: the gift and prop panel opens. */
    private static void openPanel(TabRadioActivity square) {
        ListView list = square.trRadioView.findViewById(R.id.list_post);
        // B's is the newest broadcast, at the bottom
        waitUntil("B's broadcast", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Tapping the face of the bottom row, B's broadcast, is what opens the panel on A's
        // square.
        AppDriver.tap(AppDriver.row(list, list.getAdapter().getCount() - 1).findViewById(R.id.face));
        // The panel is ready once the gift pager has built its first page.
        waitUntil("the panel", () -> ((ViewPager) square.findViewById(R.id.gift_pager)).getChildCount() > 0);
    }

    @Test
    public void aGiftFromTheRadioPanelIsPaidAndPushedAsAHitGift() throws Exception {
        String phoneA = registered();
        BackendServer.Account a = backend.accountByPhone(phoneA), b = broadcaster(registered());
        MainActivity mainA = AppDriver.logIn(start, phoneA);
        pay(mainA);
        TabRadioActivity squareA = square(mainA);
        openPanel(squareA);
        // The gift pager's first page is a GridView, and its first cell is the rose, as its price
        // label confirms.
        View rose = AppDriver.row((GridView) ((ViewPager) squareA.findViewById(R.id.gift_pager)).getChildAt(0), 0);
        // The label shows the rose's charm value in gold: A pays that much gold and B gains that
        // much charm.
        assertEquals(GiftEnum.ROSE.charm + "金", ((TextView) rose.findViewById(R.id.prop_price)).getText().toString());
        // Balances are taken before the tap, so the checks are on differences only.
        long gold = a.gold, charm = b.user.getLongValue("charm");
        AppDriver.tap(rose.findViewById(R.id.prop_picture));
        // The wait ends when the server has taken A's gold; B's charm is then read once, without
        // waiting.
        waitUntil("the gift paid", () -> a.gold == gold - GiftEnum.ROSE.charm);
        assertEquals(charm + GiftEnum.ROSE.charm, b.user.getLongValue("charm"));

        // B's gift back from B's other device comes to A's square as a hit gift
        AppDriver.post(b, "/mall/gift/buy", "id", "" + GiftEnum.ROSE.id, "tuid",
                "" + a.uid(), "count", "1", "ishid", "false", "isgr", "true");
        TextView[] tip = new TextView[1];
        // The one-element array lets the lambda keep the view it found; text_toast appears in the
        // gift layout only after the hit gift arrives.
        waitUntil("the hit gift", () -> (tip[0] = squareA.layout_radio_gift.findViewById(R.id.text_toast)) != null);
        // Every user registered here carries the same nick, so sender and receiver read alike in
        // the message.
        assertEquals("小明送出了玫瑰花给小明", tip[0].getText().toString());
    }

    @Test
    public void aPropThrownWithoutStockOrSilverIsRefusedAndOneThrownAtMePlays() throws Exception {
        String phoneA = registered();
        BackendServer.Account a = backend.accountByPhone(phoneA), b = broadcaster(registered());
        // A logs in without paying, so A has neither prop stock nor silver.
        TabRadioActivity squareA = square(AppDriver.logIn(start, phoneA));
        openPanel(squareA);
        // Switches the panel from gifts to the interaction props.
        click(squareA, R.id.text_interaction);
        // Throwing the first prop with no stock and no silver raises the balance prompt instead of
        // a charge.
        AppDriver.tapRow((GridView) ((ViewPager) squareA.findViewById(R.id.itc_pager)).getChildAt(0), 0);
        waitUntil("the prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("余额不足",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_special_content)).getText().toString());

        // B (other device) has no 便便 (the 2nd prop) in stock: B buys its first meal, throws one at A, whose square plays it
        long silver = b.silver;
        // Entry 1 of B's stock list is the second prop; its firstMeal gives the silver price and
        // the item count the first purchase brings.
        com.alibaba.fastjson.JSONObject meal = AppDriver.post("/mall/props/stock/mine", "uid", "" + b.uid(), "skey",
                b.skey).getJSONArray("result").getJSONObject(1).getJSONObject("firstMeal");
        assertTrue(AppDriver.post(b, "/mall/props/stock/throw", "id", "5", "tuid",
                "" + a.uid()).getBooleanValue("ok"));
        // The animation shows on A's square as visible text naming the thrower.
        waitUntil("the animation", () -> AppDriver.visibleTexts(squareA).contains("小明对你使用了便便"));
        // With no stock the throw bought the first meal, so B's silver dropped by exactly its
        // price.
        assertEquals(silver - meal.getLongValue("silver"), b.silver);
        // The throw used one of the meal's items, so num − 1 remain in stock.
        assertEquals(meal.getIntValue("num") - 1, AppDriver.post("/mall/props/stock/mine", "uid", "" + b.uid(), "skey",
                b.skey).getJSONArray("result").getJSONObject(1).getJSONObject("stock").getIntValue("count"));
    }
}
