/*
 * Drives two registered users through the anonymous voice-chat flow under Robolectric. The man
 * acts through the app's screens on the device, and the woman's side is played by form posts to
 * BackendServer through AppDriver.post. @Before logs everyone out, registers both users and stores
 * her voice intro. @After takes both off the server's matching and clears the matching flag kept
 * on the device, so the tests do not depend on their order. One test records an intro, matches for
 * free, chats both ways and clears the talk; the other spends the day's free matches, is refused
 * for lack of silver, recharges and pays for a match.
 */
package com.selrono.pp;

import static com.selrono.pp.AppDriver.click;
import static com.selrono.pp.AppDriver.drainStarted;
import static com.selrono.pp.AppDriver.startedFrom;
import static com.selrono.pp.AppDriver.type;
import static com.selrono.pp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.alibaba.fastjson.JSONObject;
import com.selrono.pp.activity.AnonymousActivity;
import com.selrono.pp.activity.AnonymousRecorderActivity;
import com.selrono.pp.activity.ChatAnonymousActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.StartActivity;
import com.selrono.pp.activity.TMAnonyMsgActivity;
import com.selrono.pp.activity.TMMsgActivity;
import com.selrono.pp.activity.TabMeActivity;
import com.selrono.pp.activity.TabMessageActivity;
import com.selrono.pp.dao.ChatAnonymousDao;
import com.selrono.pp.dao.domain.chat.ChatAnonymousDo;
import com.selrono.pp.dao.domain.chat.ChatFo;
import com.selrono.pp.dao.domain.enums.SellEnum;
import com.selrono.pp.service.UserService;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

/**
 * Anonymous voice chat between a man on the device and a woman whose app is played by form posts: the voice intro,
 * matching, its price and the anonymous chat. Nothing in the tree starts AnonymousRecorderActivity or
 * AnonymousActivity, so they are started from the intents the app builds for them.
 */
@RunWith(RobolectricTestRunner.class)
public class AnonymousTest {

    /**
     * Shared for the whole JVM through AppDriver.backend(), so accounts registered by earlier
     * tests are still there.
     */
    private BackendServer backend;
    /**
     * Built anew for each test and used as the context for logging out, logging in and building
     * intents; the login screen it starts later is what AppDriver passes over.
     */
    private StartActivity start;
    private String phoneMan;
    /**
     * The server's records of both users; the tests read their silver from these after each action
     * to see what the server charged, without going through the app.
     */
    private BackendServer.Account man, woman;

    @Before
    public void manAndWoman() throws Exception {
        backend = AppDriver.backend();
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The app keeps its signed-in user on the device between tests, so an earlier test's login
        // has to be undone before anyone registers.
        AppDriver.logOutAll(start);
        phoneMan = AccountTest.registered(backend, "secret1");
        String phoneWoman = AccountTest.newPhone();
        // She registers through the same UserService the app uses; register takes the code the
        // backend issued for her phone, read back with smsCode, and the other arguments are
        // profile values passed as they stand.
        assertTrue(UserService.getInstance().request(phoneWoman, true).isOk());
        assertTrue(UserService.getInstance().register(phoneWoman, backend.smsCode(phoneWoman), "secret1", "", "小红", 2,
                1, 2, 3, 631123200000L, 0, 0, null, "", "", "", "").isOk());
        man = backend.accountByPhone(phoneMan);
        woman = backend.accountByPhone(phoneWoman);
        // the woman's app records her intro
        assertTrue(AppDriver.post(woman, "/sns/preInfo/add", "type", "3", "content", "{\"url\":\"x.amr\",\"duration\":5}")
                .getBooleanValue("ok"));
    }

    /** Both leave the matching (/sns/offline), so that the next test's users do not meet them. */
    @After
    public void offlineAndPayStandInUnpaid() throws Exception {
        // Without this reset a later test could be answered as paid without going through
        // payByWechat, which sets the result to true just before its tap.
        WXAPIFactory.setNextResultPaid(false);
        AppDriver.post(woman, "/sns/offline");
        AppDriver.post(man, "/sns/offline");
        // a match left running (the app keeps that on the device) would restart on the next test's matching screen
        PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.Anonymous_Macthing, false);
    }

    private MainActivity logIn() {
        // Signs the man in through the login screen and returns only once the backend's push
        // channel reports him online, so her pushes reach the device.
        return AppDriver.logIn(start, phoneMan);
    }

    /** The matching screen as the app starts it (AnonymousRecorderActivity.addPreInfoSuccess's intent). */
    private AnonymousActivity matching(int from) {
        // Built from the same intent shape the app uses, with the From extra choosing the entry
        // point; the second test passes FROM_NORMAL.
        AnonymousActivity screen = Robolectric.buildActivity(AnonymousActivity.class,
                new Intent(start, AnonymousActivity.class).putExtra("From", from)).setup().get();
        // Waits until the free-tries text is non-empty, so the screen's first state has loaded
        // before the caller reads it or taps match.
        waitUntil("the free tries", () -> ((TextView) screen.findViewById(R.id.text_free)).getText().length() > 0);
        return screen;
    }

    private static String shown(Activity activity, int id) {
        // Reads the current text of a view by id; a view that is not a TextView makes the cast
        // throw.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void introMatchAndAnonymousChatOverTheSocketThenClear() throws Exception {
        // Logged in first so that the recorder and matching screens built below act as the man.
        MainActivity main = logIn();
        // 约前准备: a 3 s voice intro (the phone has its SD card; the microphone writes the file)
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        AnonymousRecorderActivity recorder = Robolectric.buildActivity(AnonymousRecorderActivity.class).setup().get();
        assertEquals("约前准备", shown(recorder, R.id.title_name));
        // stopped at once, the intro is too short and is dropped
        click(recorder, R.id.btn_update_recorder);
        // The second tap in a row stops the take at once, giving one shorter than the 3 s minimum.
        click(recorder, R.id.btn_update_recorder);
        assertEquals("亲，录音时间至少3秒~", shown(recorder, R.id.txt_msg));
        // The label back at its start state shows the short take was dropped and the next tap
        // records anew.
        assertEquals("开始录制", shown(recorder, R.id.btn_update_recorder));
        click(recorder, R.id.btn_update_recorder);
        // The shadow MediaRecorder writes nothing, so the test puts bytes at the output path the
        // app set; the recorder is reached through the activity's mr field and its recorder field.
        android.media.MediaRecorder mic = ReflectionHelpers.getField(ReflectionHelpers.getField(recorder, "mr"), "recorder");
        java.nio.file.Files.write(java.nio.file.Paths.get(((ShadowMediaRecorder) Shadow.extract(mic)).getOutputPath()),
                "#!AMR\n intro".getBytes("UTF-8"));
        // Real time, not looper time, passes here, so the take measured between the two taps is
        // over the 3 s minimum.
        Thread.sleep(3300);
        click(recorder, R.id.btn_update_recorder);
        assertEquals("录好了,开始呼叫", shown(recorder, R.id.btn_update_recorder));
        // the woman waits for a match while the man calls
        assertEquals(null, AppDriver.post(woman, "/sns/anonymity").get("result"));
        // Clears earlier starts so the wait below can only find the screen this tap starts.
        drainStarted(recorder);
        click(recorder, R.id.btn_update_recorder);
        Intent[] call = new Intent[1];
        // Pops started intents until one targets AnonymousActivity; any other intent popped in
        // between is dropped.
        waitUntil("the call", () -> (call[0] = shadowOf(recorder).getNextStartedActivity()) != null
                && call[0].getComponent().getClassName().equals(AnonymousActivity.class.getName()));
        // The controller is kept so the test can later pause and resume the screen, as coming back
        // from the chat does.
        ActivityController<AnonymousActivity> matchingController = Robolectric.buildActivity(AnonymousActivity.class, call[0]).setup();
        AnonymousActivity matching = matchingController.get();
        assertTrue(shown(matching, R.id.text_free), shown(matching, R.id.text_free).contains("今日剩余"));
        // The matching screen starts the chat on its own once the match arrives; AppDriver.next
        // waits for that start and builds the chat.
        ChatAnonymousActivity chat = AppDriver.next(matching, ChatAnonymousActivity.class);
        // a free match: neither pays; the woman's app is told the pair's anonymous nicks
        assertEquals(0, man.silver);
        assertEquals(0, woman.silver);
        // Her next poll carries the match: fuid is the man's uid and tnick is the anonymous nick
        // his chat shows as its title.
        JSONObject nick = AppDriver.post(woman, "/sns/anonymity").getJSONObject("result");
        assertEquals(man.uid(), nick.getIntValue("fuid"));
        // Kept to find her conversation by its visible text in 匿名消息 later.
        String hers = nick.getString("tnick");
        assertEquals(hers, shown(chat, R.id.title_name));

        // the man writes: stored anonymously and confirmed by the server
        type(chat, R.id.chat_textditor_eet_editer, "你好");
        click(chat, R.id.chat_textditor_btn_send);
        // The device's own store of anonymous chats, read by his uid and hers.
        ChatAnonymousDao dao = ChatAnonymousDao.getInstance(chat);
        // The wait ends only when the single stored row has state TRUE, so it covers the round
        // trip to the server.
        waitUntil("the text sent", () -> {
            List<ChatAnonymousDo> all = dao.getAllChats(man.uid(), woman.uid());
            return all.size() == 1 && Boolean.TRUE.equals(all.get(0).getState());
        });
        // the woman answers: pushed over the socket into his open chat, without her name
        assertTrue(AppDriver.post(woman, "/im/chat/anony/post", "tuid", "" + man.uid(), "type", "10", "content",
                "{\"type\":1,\"content\":\"{\\\"content\\\":\\\"你好呀\\\"}\"}").getBooleanValue("ok"));
        ListView messages = chat.findViewById(R.id.chat_clv_list);
        // A count of 2 is his message plus hers; hers comes in by push over the socket opened at
        // login, as the test does not poll for it.
        waitUntil("her answer", () -> messages.getAdapter().getCount() == 2);
        // Scrolls her row into view so its views are laid out before visibleTexts reads the
        // screen.
        AppDriver.row(messages, 1);
        List<String> texts = AppDriver.visibleTexts(chat);
        assertTrue(texts.toString(), texts.contains("你好呀"));
        // Her nickname from registration must not appear anywhere on the chat screen.
        assertFalse(texts.toString(), texts.contains("小红"));
        assertEquals(2, dao.getAllChats(man.uid(), woman.uid()).size());
        // back from the chat, the matching screen offers its match button again instead of matching anew
        waitUntil("the matching screen reset", () -> matching.findViewById(R.id.btn_match).isShown());
        // Pausing and resuming replays the return to this screen; the assertion checks that
        // resuming does not start another match.
        matchingController.pause().resume();
        assertTrue("matching started again: " + shown(matching, R.id.text_matching), matching.findViewById(R.id.btn_match).isShown());

        // the messages tab's anonymous row (fuid -1) opens 匿名消息, which lists her under her anonymous nick
        click(main, R.id.tab_news);
        // Builds the messages tab's activity as a child of main, as the tab host would.
        TabMessageActivity tab = AppDriver.currentTab(main, TabMessageActivity.class);
        TMMsgActivity messagesList = AppDriver.conversations(tab);
        ListView rows = messagesList.findViewById(R.id.list);
        // The anonymous row may come after the first load, so the test waits for it before
        // tapping.
        waitUntil("the anonymous row", () -> position(rows, -1) >= 0);
        drainStarted(messagesList);
        AppDriver.tapRow(rows, position(rows, -1));
        // Tapping the row starts 匿名消息; its intent is taken from the list's started screens and
        // built with its controller kept for the later resume.
        ActivityController<TMAnonyMsgActivity> anonyController =
                Robolectric.buildActivity(TMAnonyMsgActivity.class, startedFrom(messagesList)).setup();
        TMAnonyMsgActivity anonyList = anonyController.get();
        ListView talks = anonyList.findViewById(R.id.list);
        // Her conversation is found by her real uid while the text it shows is her anonymous nick.
        waitUntil("her conversation", () -> position(talks, woman.uid()) >= 0);
        assertTrue(AppDriver.visibleTexts(anonyList).contains(hers));
        drainStarted(anonyList);
        AppDriver.tapRow(talks, position(talks, woman.uid()));
        ChatAnonymousActivity again = AppDriver.next(anonyList, ChatAnonymousActivity.class);
        assertTrue(AppDriver.visibleTexts(again).contains("你好呀"));

        // 换一个 clears the talk for both: gone from his lists and from the server's, and her next message is refused
        assertEquals(1, AppDriver.post(woman, "/sns/alreadyTalk").getJSONArray("result").size());
        // The more button is the clear action here, and it finishes the chat screen.
        click(again, R.id.more);
        waitUntil("the chat closed", again::isFinishing);
        // Pausing and resuming 匿名消息 replays the return from the chat, after which its list must be
        // empty.
        anonyController.pause().resume();
        waitUntil("the talk gone from 匿名消息", () -> talks.getAdapter().getCount() == 0);
        // back on the messages tab (shown anew), the anonymous row is gone
        TMMsgActivity shownAgain = AppDriver.conversations(tab);
        // Waits until the latest dialog has closed before checking that no row has fuid -1.
        waitUntil("the conversations loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(-1, position(shownAgain.findViewById(R.id.list), -1));
        assertTrue(AppDriver.post(woman, "/sns/alreadyTalk").getJSONArray("result").isEmpty());
        // She posts to him again with empty content; the server refuses because the pair's talk
        // was cleared.
        JSONObject refused = AppDriver.post(woman, "/im/chat/anony/post", "tuid", "" + man.uid(), "type", "10", "content", "{}");
        assertEquals("对方已离开", refused.getString("errorMsg"));
    }

    /** The position of the conversation with fuid in the list, or -1. */
    private static int position(ListView list, int fuid) {
        // Scans every adapter item in order and returns the first match; every item is cast to
        // ChatFo.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ChatFo) list.getAdapter().getItem(i)).getFuid() == fuid) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void pastTheFreeTriesAManNeedsSilverAndPaysTheMatch() throws Exception {
        MainActivity main = logIn();
        // three free matches of the day, made from his other matching screen
        for (int i = 0; i < 3; i++) {
            assertEquals(null, AppDriver.post(woman, "/sns/anonymity").get("result"));
            assertTrue(AppDriver.post(man, "/sns/anonymity")
                    .getJSONObject("result") != null);
            assertTrue(AppDriver.post(woman, "/sns/anonymity").getJSONObject("result") != null);
        }
        // no silver: the screen's check stops the match with the recharge offer
        AnonymousActivity matching = matching(AnonymousActivity.FROM_NORMAL);
        assertTrue(shown(matching, R.id.text_free), shown(matching, R.id.text_free).contains("今日免费机会已用完"));
        // he is online in anonymous mode; with few women online the screen shows its simulated 50 to 80
        waitUntil("the online count", () -> !shown(matching, R.id.text_matching).equals("已有0人正在嗨聊了!"));
        // Keeps only the digits, so the number is read whatever words surround it; for example a
        // label holding 63 parses to 63.
        int count = Integer.parseInt(shown(matching, R.id.text_matching).replaceAll("[^0-9]", ""));
        assertTrue("" + count, count >= 50 && count <= 80);
        // She is put back to waiting so that his paid match below has someone to pair with.
        assertEquals(null, AppDriver.post(woman, "/sns/anonymity").get("result"));
        click(matching, R.id.btn_match);
        TextView offer = ShadowDialog.getLatestDialog().findViewById(R.id.txt_special_content);
        // With no silver the tap opens a dialog instead of matching, and its negative button
        // dismisses it.
        assertTrue(offer.getText().toString(), offer.getText().toString().startsWith("余额不足"));
        click(ShadowDialog.getLatestDialog(), R.id.btn_neg);
        // The match button must still be usable once the offer is dismissed.
        assertTrue(AppDriver.usable(matching.findViewById(R.id.btn_match)).isShown());

        // he buys gold (with its silver) in the wallet, paid by WeChat
        click(main, R.id.tab_forum);
        // The spec registered under TAB_TAG_4 holds the intent of the screen with the account
        // entry; it is built directly from that intent.
        ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(main.tabHost).getSpecByTag(MainActivity.TAB_TAG_4));
        TabMeActivity me = Robolectric.buildActivity(TabMeActivity.class, tab.getContentAsIntent()).setup().get();
        // Clears earlier starts so startedFrom below returns the wallet started by the account
        // tap.
        drainStarted(me);
        click(me, R.id.layout_account);
        // He had no silver, so afterwards his silver is the AND_100 tier's silver.
        AppDriver.payByWechat(AppDriver.wallet(startedFrom(me)), SellEnum.AND_100);

        // now the match goes through and costs him 10000 silver; the woman pays nothing
        drainStarted(matching);
        click(matching, R.id.btn_match);
        AppDriver.next(matching, ChatAnonymousActivity.class);
        // The paid match takes 10000 from his silver: with a tier worth S silver he keeps S -
        // 10000.
        assertEquals(SellEnum.AND_100.silver - 10000, man.silver);
        assertEquals(0, woman.silver);
    }
}
