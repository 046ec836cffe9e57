/*
 * Plays morra between two fresh users through the app's screens under Robolectric, checking both
 * what the screens show and the balances the in-process BackendServer keeps. twoUsers registers A
 * and B before each test, and the helpers then log one user in at a time to open the Me tab's
 * wallet, the games page or the chat with the other user, where rounds are posted or robbed. Every
 * helper waits on the UI or on the local ChatDao before it returns, so the next step sees settled
 * state. The single test runs its steps in order, because each step's silver amounts and message
 * counts build on the previous ones. After each test, WXAPIFactory is reset so that the next
 * payment is not paid.
 */
package com.selrono.pp;

import static com.selrono.pp.AppDriver.click;
import static com.selrono.pp.AppDriver.drainStarted;
import static com.selrono.pp.AppDriver.startedFrom;
import static com.selrono.pp.AppDriver.tap;
import static com.selrono.pp.AppDriver.type;
import static com.selrono.pp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.MorraHistoryActivity;
import com.selrono.pp.activity.MyPersonalInfoActivity;
import com.selrono.pp.activity.PostMorraActivity;
import com.selrono.pp.activity.RechargeActivity;
import com.selrono.pp.activity.StartActivity;
import com.selrono.pp.activity.TMMsgActivity;
import com.selrono.pp.activity.TabMainActivity;
import com.selrono.pp.activity.TabMeActivity;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.activity.TabMessageActivity;
import com.selrono.pp.dao.ChatDao;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatFo;
import com.selrono.pp.dao.domain.chat.ChatMorraDo;
import com.selrono.pp.dao.domain.enums.SellEnum;
import com.selrono.pp.dao.domain.morra.MorraRuleEnum;
import com.selrono.pp.service.UserService;
import com.selrono.pp.util.JsonUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTabHost;

/** Morra (rock-paper-scissors) between two users in a private chat, from the start, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class MorraTest {

    /**
     * The same server whose accounts the test reads directly to check silver and gold after each
     * step.
     */
    private BackendServer backend;
    private StartActivity start;
    private String phoneA, phoneB;
    /**
     * Fetched once, but the test reads their silver fields again after later steps to compare
     * balances.
     */
    private BackendServer.Account a, b;
    /**
     * The intent the chat started for the morra screen, kept so postRounds can hand the result
     * back to the chat under that same intent.
     */
    private Intent morraIntent;

    @Before
    public void twoUsers() throws Exception {
        backend = AppDriver.backend();
        // Built once, and every later logIn for A or B goes through this same start screen.
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // the start screen goes on to the login screen
        startedFrom(start);
        AppDriver.logOutAll(start);
        // Each call takes a new phone from AccountTest.newPhone, so A and B are distinct users.
        phoneA = registered();
        phoneB = registered();
        a = backend.accountByPhone(phoneA);
        b = backend.accountByPhone(phoneB);
    }

    @After
    public void payStandInUnpaid() {
        // pay() makes WeChat payments succeed, so the flag is put back here and the next test
        // starts with unpaid payments.
        WXAPIFactory.setNextResultPaid(false);
    }

    /** A new user of 北京市东城区 (a region of the app's location table, as the registration screen offers). */
    private String registered() {
        String phone = AccountTest.newPhone();
        // The code is requested first, and register then passes the code the server holds for that
        // phone.
        assertTrue(UserService.getInstance().request(phone, true).isOk());
        assertTrue(UserService.getInstance().register(phone, backend.smsCode(phone), "secret1", "", "小明", 1, 4001, 4002,
                4003, 631123200000L, 0, 0, null, "", "", "", "").isOk());
        return phone;
    }

    /** Buys the first gold tier (it also gives silver) in the Me tab's wallet by WeChat Pay, made paid here. */
    private MainActivity pay(MainActivity main) {
        TabMeActivity me = tabMe(main);
        click(me, R.id.layout_account);
        ActivityController<RechargeActivity> controller = AppDriver.wallet(startedFrom(me));
        AppDriver.payByWechat(controller, SellEnum.AND_100);
        // Ends the wallet screen's lifecycle once the purchase is done, leaving main as the screen
        // in front.
        controller.pause().stop().destroy();
        return main;
    }

    /** The Me tab, as the TabHost would start it. */
    private static TabMeActivity tabMe(MainActivity main) {
        click(main, R.id.tab_forum);
        // Takes the spec tagged TAB_TAG_4 so the Me tab's activity is built from the same intent
        // the tab carries.
        ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(main.tabHost).getSpecByTag(MainActivity.TAB_TAG_4));
        TabMeActivity me = Robolectric.buildActivity(TabMeActivity.class, tab.getContentAsIntent()).setup().get();
        // Drops whatever the tab started while being created, so a later startedFrom(me) returns
        // the screen opened by the next click.
        drainStarted(me);
        return me;
    }

    /** The home tab's 游戏, which opens the square on its games page. */
    private static TabRadioActivity gamesPage(MainActivity main) {
        click(main, R.id.tab_recent);
        TabMainActivity home = AppDriver.currentTab(main, TabMainActivity.class);
        // Clears earlier starts so that AppDriver.next(main, ...) finds the square opened by
        // go_game.
        drainStarted(main);
        click(home, R.id.go_game);
        return AppDriver.next(main, TabRadioActivity.class);
    }

    /** The messages tab, and the chat with the user opened from its row. */
    private ChatActivity openChat(MainActivity main, int fuid) {
        click(main, R.id.tab_news);
        TabMessageActivity tab = AppDriver.currentTab(main, TabMessageActivity.class);
        TMMsgActivity list = AppDriver.conversations(tab);
        ListView rows = list.findViewById(R.id.list);
        // A one-element array lets the lambda record the row; it stays -1 until some row's fuid
        // matches, and the last matching row wins.
        int[] position = {-1};
        // Polled because the conversation list fills in after the tab opens.
        waitUntil("the conversation", () -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                if (((ChatFo) rows.getAdapter().getItem(i)).getFuid() == fuid) {
                    position[0] = i;
                }
            }
            return position[0] >= 0;
        });
        drainStarted(list);
        AppDriver.tapRow(rows, position[0]);
        ChatActivity chat = AppDriver.next(list, ChatActivity.class);
        // Returns only once the latest dialog has closed, so callers' clicks reach the chat and
        // not the dialog.
        waitUntil("the chat permission", () -> !ShadowDialog.getLatestDialog().isShowing());
        return chat;
    }

    /** The chat's "+", 猜拳: the morra screen the chat starts for its result. */
    private PostMorraActivity postMorraScreen(ChatActivity chat) {
        click(chat, R.id.chat_textditor_ib_plus);
        waitUntil("the plus bar", () -> chat.findViewById(R.id.message_plus_layout_bar).isShown());
        drainStarted(chat);
        click(chat, R.id.message_plus_layout_morra);
        // Stored in the field for the receiveResult call in postRounds.
        morraIntent = startedFrom(chat);
        PostMorraActivity post = Robolectric.buildActivity(PostMorraActivity.class, morraIntent).setup().get();
        // The screen shows a dialog while it loads, and posting is only tried after that dialog
        // closes.
        waitUntil("the hand counts", () -> !ShadowDialog.getLatestDialog().isShowing());
        return post;
    }

    /**
     * A posts silver rounds of 1000 with the hands (1 stone, 2 scissors, 3 paper) to the chat with B; answers the
     * rounds' ids.
     */
    private int[] postRounds(ChatActivity chat, int... hands) {
        PostMorraActivity post = postMorraScreen(chat);
        ListView rounds = post.findViewById(R.id.list_morra);
        for (int i = 0; i < hands.length; i++) {
            if (i > 0) {
                // the last row adds a round
                tap(AppDriver.row(rounds, i).findViewById(R.id.morra_post_add));
            }
            // Maps 1 to morra_1, 2 to morra_2 and anything else to morra_3 in row i.
            tap(AppDriver.row(rounds, i).findViewById(hands[i] == 1 ? R.id.morra_1 : hands[i] == 2 ? R.id.morra_2 : R.id.morra_3));
        }
        // Each round stakes 1000 silver, so hands (1, 2) must show "2000银".
        assertEquals(hands.length * 1000 + "银", ((TextView) post.findViewById(R.id.text_amount_whole)).getText().toString());
        click(post, R.id.post_morra);
        waitUntil("the rounds posted", post::isFinishing);
        // The post screen was built apart from the chat, so its result code and intent are handed
        // back by hand, as Android would do when the screen finishes.
        shadowOf(chat).receiveResult(morraIntent, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        ChatDao dao = new ChatDao(chat);
        waitUntil("the challenges sent", () -> {
            List<ChatDo> all = dao.getAllChats(a.uid(), b.uid());
            int sent = 0;
            for (ChatDo c : all) {
                // Counts the type 8 chats whose state is TRUE, and the wait ends when there is
                // exactly one per hand.
                sent += c.getType() == 8 && Boolean.TRUE.equals(c.getState()) ? 1 : 0;
            }
            return sent == hands.length;
        });
        // The round ids come from the "ChatMorra" list in the result intent, in the order the
        // rounds were posted.
        List<ChatMorraDo> posted = (List<ChatMorraDo>) shadowOf(post).getResultIntent().getSerializableExtra("ChatMorra");
        int[] mids = new int[posted.size()];
        for (int i = 0; i < mids.length; i++) {
            mids[i] = posted.get(i).getMid();
        }
        return mids;
    }

    /** In B's chat with A, robs A's challenge of the round id with the hand; waits for the result. */
    private void rob(ChatActivity chat, int mid, int hand) {
        ListView messages = chat.findViewById(R.id.chat_clv_list);
        // The result count is taken before robbing, so the wait below ends on exactly one new
        // result.
        int results = resultCount(chat), position = 0;
        // the rounds are sent at once, so they may arrive in either order
        while (((ChatDo) messages.getAdapter().getItem(position)).getType() != 8 || JsonUtil.Json2T(
                ((ChatDo) messages.getAdapter().getItem(position)).getContent(), ChatMorraDo.class).getMid() != mid) {
            position++;
        }
        View row = AppDriver.row(messages, position);
        // Maps 1 to image_bao, 2 to image_jian and anything else to image_bu; the challenge button
        // then sends the chosen hand.
        tap(row.findViewById(hand == 1 ? R.id.image_bao : hand == 2 ? R.id.image_jian : R.id.image_bu));
        tap(row.findViewById(R.id.btn_challenge));
        waitUntil("the result", () -> resultCount(chat) == results + 1);
        // Builds the newest row, the result, so that the callers' visibleTexts checks can find its
        // text.
        AppDriver.row(messages, messages.getAdapter().getCount() - 1);
    }

    /** The morra results (type 9) of the signed-in user's conversation on the device. */
    private int resultCount(ChatActivity chat) {
        return count(chat, 9);
    }

    /** The chats of a type between A and B on the device of the signed-in one. */
    private int count(ChatActivity chat, int type) {
        // me is the signed-in uid, and the other party is whichever of A and B it is not, so the
        // same count works on either device.
        int me = F.user.getUid(), n = 0;
        for (ChatDo c : new ChatDao(chat).getAllChats(me, me == a.uid() ? b.uid() : a.uid())) {
            n += c.getType() == type ? 1 : 0;
        }
        return n;
    }

    private void greet(BackendServer.Account from, BackendServer.Account to) throws Exception {
        // Sends a plain text chat (type 1) straight to the server, so the receiver has a
        // conversation row for openChat to find.
        assertTrue(AppDriver.post(from, "/im/chat/post", "tuid", "" + to.uid(),
                "type", "1", "content", "{\"content\":\"来猜拳\"}").getBooleanValue("ok"));
    }

    @Test
    public void aPostsRockAndScissorsWhichBRobsWithPaperAndScissors() throws Exception {
        // B buys first so that B has silver to match A's 1000 stakes when robbing, then sends the
        // greeting that gives A the conversation.
        pay(AppDriver.logIn(start, phoneB));
        greet(b, a);
        MainActivity mainA = AppDriver.logIn(start, phoneA);
        ChatActivity chatA = openChat(mainA, b.uid());
        // with no money the screen's check stops the stake and offers the wallet
        PostMorraActivity post = postMorraScreen(chatA);
        click(post, R.id.post_morra);
        assertEquals("余额不足了，充点小钱玩玩吧！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_special_content))
                .getText().toString());
        // The refusal sent no challenge into the chat.
        assertEquals(0, count(chatA, 8));
        click(ShadowDialog.getLatestDialog(), R.id.btn_neg);
        click(post, R.id.back);

        // After this purchase, A holds SellEnum.AND_100.silver.
        pay(mainA);
        // the square's games page (the home tab's 游戏): A posts a round to the radio (猜拳) and cannot rob it
        TabRadioActivity square = gamesPage(mainA);
        click(square, R.id.more);
        PostMorraActivity toRadio = Robolectric.buildActivity(PostMorraActivity.class, startedFrom(square)).setup().get();
        waitUntil("the hand counts", () -> !ShadowDialog.getLatestDialog().isShowing());
        click(toRadio, R.id.post_morra);
        waitUntil("the radio round posted", toRadio::isFinishing);
        // The radio round's 1000 leaves A's silver as soon as it is posted.
        assertEquals(SellEnum.AND_100.silver - 1000, a.silver);
        click(square, R.id.back);
        ListView games = gamesPage(mainA).trGameView.findViewById(R.id.list_post);
        waitUntil("the round on the games page", () -> games.getAdapter() != null && games.getAdapter().getCount() == 1);
        assertEquals("不能挑战自己哦~~~", AppDriver.toastAfter(() -> tap(AppDriver.row(games, 0).findViewById(R.id.go_challenge))));

        // Snapshots both balances, so each later change is checked against the balances from just
        // before the chat rounds.
        long silverA = a.silver, silverB = b.silver;
        int[] rounds = postRounds(chatA, 1, 2);
        // Both stakes of 1000 are taken when posting, so A drops by 2000 before B answers.
        assertEquals(silverA - 2000, a.silver);
        // A's own challenges still show A's hands (stone, then scissors)
        ListView sent = chatA.findViewById(R.id.chat_clv_list);
        // The last two rows are the two challenges, in the order they were sent.
        ImageView hand1 = AppDriver.row(sent, sent.getAdapter().getCount() - 2).findViewById(R.id.image_morra_send);
        assertEquals(R.drawable.morra_bao_p, shadowOf(hand1.getDrawable()).getCreatedFromResId());
        ImageView hand2 = AppDriver.row(sent, sent.getAdapter().getCount() - 1).findViewById(R.id.image_morra_send);
        assertEquals(R.drawable.morra_jian_p, shadowOf(hand2.getDrawable()).getCreatedFromResId());

        // B: paper beats rock (B wins A's stake), scissors against scissors is a draw (both stakes back)
        MainActivity mainB = AppDriver.logIn(start, phoneB);
        ChatActivity chatB = openChat(mainB, a.uid());
        // B could read A's hand from the challenge before answering it
        assertEquals(2, count(chatB, 8));
        for (ChatDo c : new ChatDao(chatB).getAllChats(b.uid(), a.uid())) {
            if (c.getType() == 8) {
                assertEquals("A's hand in " + c.getContent(), 0, JsonUtil.Json2T(c.getContent(), ChatMorraDo.class).getType());
            }
        }
        rob(chatB, rounds[0], 3);
        assertTrue(AppDriver.visibleTexts(chatB).contains(MorraRuleEnum.WIN.desc));
        // B's paper beats A's stone and B gains A's 1000 (silverB + 1000), while A stays at
        // silverA - 2000.
        assertEquals(silverB + 1000, b.silver);
        assertEquals(silverA - 2000, a.silver);
        rob(chatB, rounds[1], 2);
        assertTrue(AppDriver.visibleTexts(chatB).contains(MorraRuleEnum.EQUAL.desc));
        assertEquals(silverB + 1000, b.silver);
        // The draw returns A's second stake, so A is at silverA - 1000 and B is unchanged at
        // silverB + 1000.
        assertEquals(silverA - 1000, a.silver);

        // B's record: the Me tab's profile, 猜拳记录
        TabMeActivity me = tabMe(mainB);
        click(me, R.id.layout_userinfo);
        MyPersonalInfoActivity profile = Robolectric.buildActivity(MyPersonalInfoActivity.class, startedFrom(me)).setup().get();
        waitUntil("the morra record on the profile", () -> profile.findViewById(R.id.history_morra).isShown());
        // One win, one draw and no losses for B.
        assertEquals("胜1/平1/负0", ((TextView) profile.findViewById(R.id.my_morra_status)).getText().toString());
        drainStarted(profile);
        click(profile, R.id.history_morra);
        MorraHistoryActivity history = Robolectric.buildActivity(MorraHistoryActivity.class, startedFrom(profile)).setup().get();
        ListView records = history.findViewById(R.id.list_my_morra);
        // Three rows means the header plus the two records, and one win out of two games gives
        // 50.00%.
        waitUntil("the records", () -> records.getAdapter().getCount() == 3);
        assertEquals("50.00%", ((TextView) history.findViewById(R.id.my_morra_win_percent)).getText().toString());
        // newest first, below the header
        assertEquals("平了小明", ((TextView) AppDriver.row(records, 1).findViewById(R.id.morra_result)).getText().toString());
        assertEquals("赢了小明", ((TextView) AppDriver.row(records, 2).findViewById(R.id.morra_result)).getText().toString());

        // A sees both results pushed into A's chat with B
        ChatActivity chatA2 = openChat(AppDriver.logIn(start, phoneA), b.uid());
        // The results reach A's device by push, so the test waits until both are stored.
        waitUntil("the results on A's device", () -> resultCount(chatA2) == 2);
        ListView messages = chatA2.findViewById(R.id.chat_clv_list);
        AppDriver.row(messages, messages.getAdapter().getCount() - 2);
        assertTrue(AppDriver.visibleTexts(chatA2).contains(MorraRuleEnum.FAIL.desc));
        AppDriver.row(messages, messages.getAdapter().getCount() - 1);
        assertTrue(AppDriver.visibleTexts(chatA2).contains(MorraRuleEnum.EQUAL.desc));

        // A stakes all A has from another phone while the morra screen is open: the server refuses the round, and
        // the screen would post again and again under the progress dialog instead of giving up
        PostMorraActivity refused = postMorraScreen(chatA2);
        // Uses the server directly to stake A's whole balance, silver plus gold multiplied by
        // F.Div, leaving nothing for the open screen's post.
        assertTrue(AppDriver.post(a, "/game/morra/create", "type", "1", "silver", "" + (a.silver + a.gold * F.Div))
                .getBooleanValue("ok"));
        click(refused, R.id.post_morra);
        waitUntil("the refused round given up", refused::isFinishing);
        // The screen gives up and reports the failure in a toast.
        assertEquals("你有个1猜拳发起不成功!", ShadowToast.getTextOfLatestToast());
    }
}
