/*
 * Exercises private chat and the message centre with two accounts, registered before each test
 * after every user is logged out of the device. Each test logs one user in through AppDriver and
 * lets the other act only by posting to the BackendServer with its session: greetings, a
 * blacklist, a chat threshold. It then follows the effect through the messages tab, its
 * conversation list and ChatActivity. Results are checked in the list's ChatFo rows, in the local
 * ChatDao and in the backend's account and read records. Sends, pushes and server answers arrive
 * asynchronously, so nearly every step polls with waitUntil.
 */
package com.selrono.pp;

import static com.selrono.pp.AppDriver.click;
import static com.selrono.pp.AppDriver.drainStarted;
import static com.selrono.pp.AppDriver.startedFrom;
import static com.selrono.pp.AppDriver.tap;
import static com.selrono.pp.AppDriver.toastAfter;
import static com.selrono.pp.AppDriver.type;
import static com.selrono.pp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.RechargeActivity;
import com.selrono.pp.activity.StartActivity;
import com.selrono.pp.activity.TMMsgActivity;
import com.selrono.pp.activity.TabMessageActivity;
import com.selrono.pp.activity.WebViewActivity;
import com.selrono.pp.dao.ChatDao;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatFo;
import com.selrono.pp.dao.domain.chat.ChatPhotoDo;
import com.selrono.pp.dao.domain.chat.ChatTextDo;
import com.selrono.pp.dao.domain.chat.ChatVoiceDo;
import com.selrono.pp.dao.domain.enums.GiftEnum;
import com.selrono.pp.dao.domain.enums.SellEnum;
import com.selrono.pp.util.JsonUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Private chat and the message centre, between two users on the stand-in, from the start. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private BackendServer backend;
    private StartActivity start;
    /**
     * Phones of the two users; a and b are their backend accounts, looked up by phone after
     * registration.
     */
    private String phoneA, phoneB;
    private BackendServer.Account a, b;

    @Before
    public void twoUsers() throws Exception {
        backend = AppDriver.backend();
        // Kept so a test can log either user in from it, one after the other.
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Removes any user an earlier test left stored, so each test logs in fresh.
        AppDriver.logOutAll(start);
        phoneA = AccountTest.registered(backend, "secret1");
        phoneB = AccountTest.registered(backend, "secret1");
        // Tests read these objects again after acting (a.gold, b.user) and expect them to show the
        // backend's current values.
        a = backend.accountByPhone(phoneA);
        b = backend.accountByPhone(phoneB);
    }

    @After
    public void payStandInUnpaid() {
        // Resets WeChat payments to unpaid, so a paid result used by the threshold test does not
        // carry into the next test.
        WXAPIFactory.setNextResultPaid(false);
    }

    /** The messages tab and its conversation list, as the TabHosts would start them. */
    private TMMsgActivity conversations(MainActivity main) {
        click(main, R.id.tab_news);
        TabMessageActivity tab = AppDriver.currentTab(main, TabMessageActivity.class);
        TMMsgActivity list = AppDriver.conversations(tab);
        // Passing uid 0 to row matches any row, so this waits until the list has at least one
        // conversation.
        waitUntil("the conversations", () -> row(list, 0) != null);
        return list;
    }

    /** The conversation of the list with the user, or null. */
    private static ChatFo row(TMMsgActivity list, int fuid) {
        ListView view = list.findViewById(R.id.list);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            ChatFo fo = (ChatFo) view.getAdapter().getItem(i);
            // A fuid of 0 takes the first row whatever its user; otherwise the first row with that
            // user, falling through to null.
            if (fuid == 0 || fo.getFuid() == fuid) {
                return fo;
            }
        }
        return null;
    }

    /** Taps the user's row and opens the chat the app starts for it. */
    private ChatActivity openChat(TMMsgActivity list, int fuid) {
        ListView view = list.findViewById(R.id.list);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (((ChatFo) view.getAdapter().getItem(i)).getFuid() == fuid) {
                // Clears earlier starts so next() finds the chat started by this tap, not an older
                // intent.
                drainStarted(list);
                AppDriver.tapRow(view, i);
                ChatActivity chat = AppDriver.next(list, ChatActivity.class);
                // the permission check shows its progress dialog until the server answers
                waitUntil("the chat permission", () -> !ShadowDialog.getLatestDialog().isShowing());
                return chat;
            }
        }
        // Reached only when no row has that user.
        throw new AssertionError("no conversation with " + fuid);
    }

    /** B's app greets A: a chat posted with B's session. */
    private void greet(BackendServer.Account from, BackendServer.Account to, String text) throws Exception {
        // Type 1 with a JSON content field is a plain text. The text is spliced into the JSON
        // unescaped, so it must hold no quote or backslash.
        assertTrue(AppDriver.post(from, "/im/chat/post", "tuid", "" + to.uid(),
                "type", "1", "content", "{\"content\":\"" + text + "\"}").getBooleanValue("ok"));
    }

    private static String text(ChatDo chat) {
        // Parses the stored content as a text message, so it only fits type-1 chats.
        return JsonUtil.Json2T(chat.getContent(), ChatTextDo.class).getContent();
    }

    /** Taps the link over the words of a rich row's text: the url the web page it opens is given. */
    private static String openLink(Activity chat, TextView text, String words) {
        Spanned shown = (Spanned) text.getText();
        // Takes the first occurrence. A missing word gives -1, and the span lookup then finds no
        // link, which fails the count check below.
        int at = shown.toString().indexOf(words);
        ClickableSpan[] links = shown.getSpans(at, at + words.length(), ClickableSpan.class);
        assertEquals("links over " + words + " in " + shown, 1, links.length);
        // Clears earlier starts so startedFrom returns the page this link opens.
        drainStarted(chat);
        links[0].onClick(text);
        Intent web = startedFrom(chat);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        return web.getStringExtra("url");
    }

    /** Types into the chat's editor and taps send. */
    private static void send(ChatActivity chat, String text) {
        type(chat, R.id.chat_textditor_eet_editer, text);
        click(chat, R.id.chat_textditor_btn_send);
    }

    @Test
    public void textReachesTheReceiverOverTheSocketAndIsRead() throws Exception {
        MainActivity main = AppDriver.logIn(start, phoneA);
        greet(b, a, "在吗");
        TMMsgActivity list = conversations(main);
        // Waits for B's row to exist with exactly one unread message.
        waitUntil("B's greeting in the list", () -> row(list, b.uid()) != null && row(list, b.uid()).getNews() == 1);
        ChatActivity chat = openChat(list, b.uid());
        // Opening the chat marks the greeting read in ChatDao, which may happen only after the
        // screen is up.
        waitUntil("the greeting read", () -> new ChatDao(chat).getUnreadMessagesByUid(b.uid()) == 0);
        // a text with an emoticon from the emoticon panel
        type(chat, R.id.chat_textditor_eet_editer, "你好，我在");
        click(chat, R.id.chat_textditor_ib_emote);
        waitUntil("the emoticon panel", () -> chat.findViewById(R.id.chat_eiv_inputview).isShown());
        // The panel's first child is the emoticon grid; item 0's string is what the tap must
        // insert into the editor.
        GridView emoticons = (GridView) ((ViewGroup) chat.findViewById(R.id.chat_eiv_inputview)).getChildAt(0);
        String emoticon = (String) emoticons.getAdapter().getItem(0);
        AppDriver.tapRow(emoticons, 0);
        String sent = ((TextView) chat.findViewById(R.id.chat_textditor_eet_editer)).getText().toString();
        assertTrue(sent + " / " + emoticon, sent.contains("你好，我在") && sent.contains(emoticon));
        click(chat, R.id.chat_textditor_btn_send);
        ChatDao daoA = new ChatDao(chat);
        // Boolean.TRUE.equals is false for both null and FALSE, so the wait ends only when the
        // newest stored chat is A's outgoing copy of the text with state set to TRUE.
        waitUntil("the sent text", () -> {
            List<ChatDo> all = daoA.getAllChats(a.uid(), b.uid());
            ChatDo last = all.get(all.size() - 1);
            return text(last).equals(sent) && Boolean.TRUE.equals(last.getState()) && !last.getReceive();
        });
        // A completed send empties the editor.
        assertEquals("", ((TextView) chat.findViewById(R.id.chat_textditor_eet_editer)).getText().toString());
        // B's answer is pushed to A's open chat, which shows it; A leaves the chat, which marks it read (the mark
        // made as it arrives may come before the main screen has stored it)
        greet(b, a, "好的");
        ListView messages = chat.findViewById(R.id.chat_clv_list);
        // Three rows: B's greeting, A's text and B's answer, so a count of 3 means the push
        // arrived.
        waitUntil("B's answer in A's chat", () -> messages.getAdapter().getCount() == 3);
        AppDriver.row(messages, 2);
        assertTrue(AppDriver.visibleTexts(chat).contains("好的"));
        // The stored chats must reach three as well, apart from what the screen shows.
        waitUntil("the answer stored", () -> daoA.getAllChats(a.uid(), b.uid()).size() == 3);
        // B's rich message with two links: the one to another host opens without A's session, the one to the app's
        // server with it; a long press on the message (its action menu then closed) leaves the links in it
        String server = backend.baseUrl() + "/page";
        // Type 4 is the rich message: each [url=...]words[/url] becomes a link over its words, and
        // the shown text keeps only the words, as asserted next.
        assertTrue(AppDriver.post(b, "/im/chat/post", "tuid", "" + a.uid(), "type", "4", "content",
                "{\"content\":\"看[url=http://other.example/page]别处[/url]和[url=" + server + "]活动[/url]\"}")
                .getBooleanValue("ok"));
        waitUntil("B's links in A's chat", () -> messages.getAdapter().getCount() == 4);
        TextView rich = AppDriver.row(messages, 3).findViewById(R.id.message_etv_msgtext);
        assertEquals("看别处和活动", rich.getText().toString());
        assertEquals("http://other.example/page", openLink(chat, rich, "别处"));
        // A link to the app's server gets A's uid and skey appended, for example a uid of 7 gives
        // the server page with ?uid=7&skey= and A's key appended. The other host's link opens
        // unchanged.
        assertEquals(server + "?uid=" + a.uid() + "&skey=" + a.skey, openLink(chat, rich, "活动"));
        assertTrue(rich.performLongClick());
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.dismiss();
        // The stored content still holds the raw markup and plain server URL after the long press.
        String content = ((ChatDo) messages.getAdapter().getItem(3)).getContent();
        assertTrue(content, content.contains("[url=" + server + "]活动[/url]"));
        // A row drawn afresh from the adapter must rebuild the same session link, so the query is
        // added when the row is shown, not stored in the content.
        TextView redrawn = messages.getAdapter().getView(3, null, messages).findViewById(R.id.message_etv_msgtext);
        assertEquals(server + "?uid=" + a.uid() + "&skey=" + a.skey, openLink(chat, redrawn, "活动"));
        // Calls Activity's hidden performPause by reflection, so the chat's pause handling runs
        // without a lifecycle controller.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(android.app.Activity.class, chat, "performPause");
        waitUntil("the answer read", () -> new ChatDao(chat).getUnreadMessagesByUid(b.uid()) == 0);

        // B's app: the chat comes over the socket (the sync at B's login) into ChatDao and the list, unread
        MainActivity mainB = AppDriver.logIn(start, phoneB);
        ChatDao daoB = new ChatDao(mainB);
        // Exactly one unread message from A must reach B's local store.
        waitUntil("A's text on B's device", () -> daoB.getUnreadMessagesByUid(a.uid()) == 1);
        // The test expects A's text as the first chat stored for the pair on B's device.
        ChatDo got = daoB.getAllChats(b.uid(), a.uid()).get(0);
        assertEquals(sent, text(got));
        // getReceive is true for incoming messages, unlike A's own copy checked earlier.
        assertTrue(got.getReceive());
        TMMsgActivity listB = conversations(mainB);
        waitUntil("A's row", () -> row(listB, a.uid()) != null);
        assertEquals(1, row(listB, a.uid()).getNews());
        // "+" then 全部已读 (mark all read)
        TabMessageActivity tabB = BaseActivity.getActivity(TabMessageActivity.class);
        click(tabB, R.id.btn_what);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_message_readed));
        // The backend's read mark for B's chat with A must reach at least the text's ctime, so the
        // mark-all-read reached the server.
        waitUntil("read on the server", () -> backend.chat.readUpTo(b.uid(), a.uid()) >= got.getCtime());
        assertEquals(0, daoB.getUnreadMessagesByUid(a.uid()));
        assertEquals(0, row(listB, a.uid()).getNews());
        // Opening the chat from B's list must show A's text.
        assertTrue(AppDriver.visibleTexts(openChat(listB, a.uid())).contains(sent));
    }

    @Test
    public void blankTextIsNotSentAndABlacklistedSenderGetsTheServersRefusal() throws Exception {
        MainActivity main = AppDriver.logIn(start, phoneA);
        greet(b, a, "在吗");
        TMMsgActivity list = conversations(main);
        waitUntil("B's greeting", () -> row(list, b.uid()) != null);
        ChatActivity chat = openChat(list, b.uid());
        ChatDao dao = new ChatDao(chat);
        int before = dao.getAllChats(a.uid(), b.uid()).size();
        // Three spaces count as blank: nothing is stored, so the count stays as it was.
        send(chat, "   ");
        assertEquals(before, dao.getAllChats(a.uid(), b.uid()).size());

        // B blacklists A while A's chat is open: the server refuses the text, and the app shows its errorMsg
        assertTrue(AppDriver.post(b, "/sns/black", "tuid", "" + a.uid())
                .getBooleanValue("ok"));
        // The toast text is the server's errorMsg for the refused send.
        assertEquals("对方已将你拉黑，消息发送失败", toastAfter(() -> send(chat, "还在吗")));
        List<ChatDo> all = dao.getAllChats(a.uid(), b.uid());
        // The refused text is still stored, with its state FALSE.
        assertFalse(all.get(all.size() - 1).getState());

        // back on the list, a swipe to the left opens the row's delete button, which deletes the conversation
        ListView rows = list.findViewById(R.id.list);
        // Scans every row and keeps the last index whose user is B; it stays -1 if there is none.
        int position = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            position = ((ChatFo) rows.getAdapter().getItem(i)).getFuid() == b.uid() ? i : position;
        }
        ViewGroup row = (ViewGroup) AppDriver.row(rows, position);
        // The press starts 10 px left of the row's right edge at its vertical centre, so on a 1080
        // px row it begins at x 1070.
        float x = row.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves of 50 px each, 20 ms apart, followed by a release 200 px left of the start
        // after 100 ms: 1070 to 870 on a 1080 px row.
        for (int step = 1; step <= 4; step++) {
            rows.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + step * 20,
                    android.view.MotionEvent.ACTION_MOVE, x - step * 50, y, 0));
        }
        rows.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, x - 200, y, 0));
        // After the swipe, child 1 of the row holds the revealed buttons, and its first child is
        // delete.
        tap(((ViewGroup) row.getChildAt(1)).getChildAt(0));
        assertEquals(null, row(list, b.uid()));
        // Deleting the conversation also removes its chats from A's local store.
        assertTrue(dao.getAllChats(a.uid(), b.uid()).isEmpty());
    }

    @Test
    public void chatToAUserWithAThresholdStaysLockedUntilTheGiftIsBought() throws Exception {
        // B sets a threshold: "+" on the messages tab, 设置门槛, the rose (10 charm)
        MainActivity mainB = AppDriver.logIn(start, phoneB);
        click(mainB, R.id.tab_news);
        TabMessageActivity tabB = AppDriver.currentTab(mainB, TabMessageActivity.class);
        click(tabB, R.id.btn_what);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_message_sill));
        ListView sills = ShadowDialog.getLatestDialog().findViewById(R.id.list_sill);
        // Index 1 of the threshold list, checked next to be the rose.
        int rose = 1;
        assertEquals(GiftEnum.ROSE.name, ((com.selrono.pp.dao.domain.gift.GiftDo) sills.getAdapter().getItem(rose)).getName());
        assertEquals("设置成功", toastAfter(() -> AppDriver.tapRow(sills, rose)));
        // B's backend record now holds a threshold equal to the rose's charm.
        assertEquals(GiftEnum.ROSE.charm, b.user.getLongValue("sill"));

        // A logs in on the same device, replacing B.
        MainActivity main = AppDriver.logIn(start, phoneA);
        greet(b, a, "送我花吧");
        TMMsgActivity list = conversations(main);
        waitUntil("B's greeting", () -> row(list, b.uid()) != null);
        ChatActivity chat = openChat(list, b.uid());
        // The editor stays hidden while the chat is locked behind B's threshold.
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.chat_layout_editor).getVisibility());
        assertEquals("主人设置了门槛：" + GiftEnum.ROSE.name, ((TextView) chat.findViewById(R.id.text_sill)).getText().toString());

        // no gold: the balance check sends A to the wallet, where A pays for gold by WeChat (made paid here)
        click(chat, R.id.btn_send_gift);
        click(ShadowDialog.getLatestDialog(), R.id.btn_present);
        // Without gold the gift fails and a recharge offer appears; its positive button is awaited
        // before tapping.
        waitUntil("the recharge offer", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).isShown());
        // Clears earlier starts so startedFrom gives the wallet intent started by the offer.
        drainStarted(chat);
        click(ShadowDialog.getLatestDialog(), R.id.btn_pos);
        ActivityController<RechargeActivity> walletController = AppDriver.wallet(startedFrom(chat));
        AppDriver.payByWechat(walletController, SellEnum.AND_100);
        // Ends the wallet's lifecycle before the test returns to the chat.
        walletController.pause().stop().destroy();

        // the gift unlocks the chat: gold charged, B gets the gift and its charm, A can write
        click(chat, R.id.btn_send_gift);
        // With gold in hand the same gift now succeeds.
        assertEquals("赠送成功！", toastAfter(() -> click(ShadowDialog.getLatestDialog(), R.id.btn_present)));
        waitUntil("the unlocked editor", () -> chat.findViewById(R.id.chat_layout_editor).getVisibility() == View.VISIBLE
                && chat.findViewById(R.id.layout_sill).getVisibility() == View.GONE);
        // A's gold is the tier's gold less the rose's charm, the gift being charged at its charm.
        assertEquals(SellEnum.AND_100.gold - GiftEnum.ROSE.charm, a.gold);
        assertEquals(GiftEnum.ROSE.charm, b.user.getLongValue("charm"));
        send(chat, "花送到了");
        ChatDao dao = new ChatDao(chat);
        waitUntil("the text sent", () -> {
            List<ChatDo> all = dao.getAllChats(a.uid(), b.uid());
            return Boolean.TRUE.equals(all.get(all.size() - 1).getState());
        });

        // a photo from the camera ("+", 拍照): uploaded, then posted with the uploaded url
        click(chat, R.id.chat_textditor_ib_plus);
        waitUntil("the plus bar", () -> chat.findViewById(R.id.message_plus_layout_bar).isShown());
        drainStarted(chat);
        // The plus bar's camera item starts the capture; its intent names the output file.
        click(chat, R.id.message_plus_layout_camera);
        Intent camera = startedFrom(chat);
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(output.getPath())) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the camera with RESULT_OK and no data, after the test wrote a 40 by 30 JPEG to
        // the named file.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        waitUntil("the photo sent", () -> {
            List<ChatDo> all = dao.getAllChats(a.uid(), b.uid());
            ChatDo last = all.get(all.size() - 1);
            // Type 2 is the photo chat; its state TRUE means the upload and the post both went
            // through.
            return last.getType() == 2 && Boolean.TRUE.equals(last.getState());
        });
        List<ChatDo> all = dao.getAllChats(a.uid(), b.uid());
        ChatPhotoDo photo = JsonUtil.Json2T(all.get(all.size() - 1).getContent(), ChatPhotoDo.class);
        // The posted content carries the uploaded URL under the backend's picture path.
        assertTrue(photo.getUrl(), photo.getUrl().startsWith(backend.baseUrl() + "/res/img/picture/"));

        // a voice clip (the phone has its SD card): the voice key shows the record button, held for over a second
        // while the microphone writes
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        click(chat, R.id.chat_textditor_iv_audio);
        View record = AppDriver.usable(chat.findViewById(R.id.chat_audioditor_iv_audiobtn));
        long now = android.os.SystemClock.uptimeMillis();
        // Presses the record button at (5, 5) inside it; recording runs while the press is held.
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Reaches the MediaRecorder through the button's audioRecorder field and that object's
        // recorder field, to learn where it writes.
        android.media.MediaRecorder mic = org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.getField(record, "audioRecorder"), "recorder");
        // The test fills the recorder's output file itself, with an AMR header and a few bytes, so
        // the app has a file to upload.
        java.nio.file.Files.write(java.nio.file.Paths.get(
                ((org.robolectric.shadows.ShadowMediaRecorder) org.robolectric.shadow.api.Shadow.extract(mic)).getOutputPath()),
                "#!AMR\n voice".getBytes("UTF-8"));
        // Real time must pass for the hold to count as over a second; the up event's own timestamp
        // is 1100 ms later too.
        Thread.sleep(1100);
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1100, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        waitUntil("the voice sent", () -> {
            List<ChatDo> chats = dao.getAllChats(a.uid(), b.uid());
            ChatDo last = chats.get(chats.size() - 1);
            // Type 3 is the voice chat, awaited until its state is TRUE.
            return last.getType() == 3 && Boolean.TRUE.equals(last.getState());
        });
        all = dao.getAllChats(a.uid(), b.uid());
        ChatVoiceDo voice = JsonUtil.Json2T(all.get(all.size() - 1).getContent(), ChatVoiceDo.class);
        assertTrue(voice.getUrl(), voice.getUrl().startsWith(backend.baseUrl() + "/res/img/picture/"));
        // A 1.1 s hold is stored as a duration of 1.
        assertEquals(1, voice.getDuration());
    }
}
