/*
 * Drives the real settings screens under Robolectric against the BackendServer from AppDriver.
 * Each test starts with a freshly registered and logged-in user whose SettingActivity has been
 * reached through the Me tab. The tests then walk one path each: the push switch, the update check
 * on the About screen, logout, a web page link, and tag links in a group chat. They check push
 * registration, stored preferences, dialogs, the intents the screens start and the data kept on
 * the device. Because the app answers asynchronously, results are awaited with waitUntil rather
 * than read at once.
 */
package com.selrono.pp;

import static com.selrono.pp.AppDriver.click;
import static com.selrono.pp.AppDriver.startedFrom;
import static com.selrono.pp.AppDriver.tap;
import static com.selrono.pp.AppDriver.type;
import static com.selrono.pp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selrono.pp.activity.AboutUsActivity;
import com.selrono.pp.activity.ChatGroupActivity;
import com.selrono.pp.activity.DiceGameSimpleActivity;
import com.selrono.pp.activity.LoginActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.MessageSettingActivity;
import com.selrono.pp.activity.OthersPersonalInfoActivity;
import com.selrono.pp.activity.SettingActivity;
import com.selrono.pp.activity.StartActivity;
import com.selrono.pp.activity.TMMsgActivity;
import com.selrono.pp.activity.TabMeActivity;
import com.selrono.pp.activity.TabMessageActivity;
import com.selrono.pp.activity.WebViewActivity;
import com.selrono.pp.dao.ChatDao;
import com.selrono.pp.dao.GroupChatDao;
import com.selrono.pp.dao.domain.enums.SystemUid;
import com.selrono.pp.dao.domain.chat.ChatFo;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.util.PropertiesUtil;
import com.tencent.android.tpush.XGPushManager;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/** Settings (设置) from the Me tab: push on or off, the update check, logout; the in-app web pages and links. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Shared by every test; setup gives it a new account, and the tests use it to push messages,
     * set the offered app version and post as other users.
     */
    private BackendServer backend;
    /**
     * The logged-in user's id, compared with the registered push account and used to query the
     * stored chats.
     */
    private int uid;
    private MainActivity main;
    private SettingActivity setting;

    /** A new user logs in, taps the Me tab and its 设置 entry. */
    @Before
    public void openSettingFromTabMe() throws Exception {
        // Each test gets its own backend and account, so no state carries over between tests.
        backend = AppDriver.backend();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The intent StartActivity started at launch is taken off its queue before logging in; its
        // value is not needed.
        startedFrom(start);
        String phone = AccountTest.registered(backend, "secret1");
        uid = backend.accountByPhone(phone).uid();
        main = AppDriver.logIn(start, phone);
        click(main, R.id.tab_forum);
        // The test builds the Me tab's activity by hand from its spec's content intent, then taps
        // its 设置 entry on that instance.
        ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(main.tabHost).getSpecByTag(MainActivity.TAB_TAG_4));
        TabMeActivity me = Robolectric.buildActivity(TabMeActivity.class, tab.getContentAsIntent()).setup().get();
        click(me, R.id.layout_setting);
        setting = AppDriver.next(me, SettingActivity.class);
    }

    @Test
    public void pushOffUnregistersAndOnRegistersAgain() {
        // the main screen registered this account for push at the start
        assertEquals("" + uid, XGPushManager.registeredAccount);
        // The switch is tapped twice: once to turn push off and once to turn it back on, and each
        // state is checked.
        click(setting, R.id.layout_message);
        MessageSettingActivity messages = AppDriver.next(setting, MessageSettingActivity.class);
        click(messages, R.id.switch_notice_message);
        assertNull(XGPushManager.registeredAccount);
        // The default passed to getBoolean is the opposite of the expected value, so the assertion
        // only holds if the switch actually wrote the key.
        assertFalse(PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.RECEIVEPUSH, true));
        click(messages, R.id.switch_notice_message);
        assertEquals("" + uid, XGPushManager.registeredAccount);
        assertTrue(PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.RECEIVEPUSH, false));
        // sound and vibration go to the preferences the chat push reads
        click(messages, R.id.switch_shake);
        // The same opposite-default check applies to the vibration key.
        assertFalse(PropertiesUtil.getInstance().getBoolean("vibrate_on_off", true));
    }

    /** Taps 检查新版本 on the About screen and answers the update dialog it shows. */
    private Dialog checkForUpdate(AboutUsActivity about) {
        // The dialog showing before the tap is kept, so that the wait accepts only a dialog opened
        // by this tap.
        Dialog before = ShadowDialog.getLatestDialog();
        click(about, R.id.layout_check_new);
        // The dialog must also hold R.id.cancle, which tells the update dialog apart from any
        // other dialog the tap may open first.
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.cancle) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void forcedUpdateDownloadsAndInstalls() {
        // The second argument marks the version as forced; the dialog's tip then shows the version
        // string.
        backend.setAppVersion("1.1", true);
        click(setting, R.id.layout_about);
        AboutUsActivity about = AppDriver.next(setting, AboutUsActivity.class);
        Dialog update = checkForUpdate(about);
        assertEquals("1.1", ((TextView) update.findViewById(R.id.tip)).getText().toString());
        // forced: no "以后再说", and Back does not close the dialog
        assertEquals(View.GONE, update.findViewById(R.id.cancle).getVisibility());
        // In forced mode Back is ignored, so the dialog still shows afterwards.
        update.onBackPressed();
        assertTrue(update.isShowing());
        click(update, R.id.ok);
        // a progress bar while the APK downloads from the stand-in, then the offer to install it
        waitUntil("the download", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "安装".equals("" + ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText()));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent install = startedFrom(about);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file name carries the offered version, 1.1, and a non-empty file shows that the
        // download was written.
        assertEquals("qinqin_1.1.apk", new File(install.getData().getPath()).getName());
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void optionalUpdateCanWaitAndTheSameVersionIsCurrent() {
        // A non-forced offer shows the 以后再说 button, and tapping it closes the dialog.
        backend.setAppVersion("1.2", false);
        click(setting, R.id.layout_about);
        AboutUsActivity about = AppDriver.next(setting, AboutUsActivity.class);
        Dialog update = checkForUpdate(about);
        click(update, R.id.cancle);
        assertFalse(update.isShowing());
        // the app's own version (1.0.0 sent as 1.0) is the newest
        backend.setAppVersion("1.0", true);
        // The button is tapped directly instead of through checkForUpdate, because no update
        // dialog appears when the version is current; the answer is shown in text_version_remand.
        click(about, R.id.layout_check_new);
        TextView remand = (TextView) about.findViewById(R.id.text_version_remand);
        waitUntil("the answer", () -> remand.getText().length() > 0);
        assertEquals("已是最新版本！", remand.getText().toString());
    }

    @Test
    public void logoutReturnsToLoginAndTheNextStartShowsLogin() {
        // a system notice (动态通知) pushed to this user is stored on the device
        int notices = SystemUid.MESSAGE.uid;
        // Builds a type 1 chat from the notice uid to this user, in the shape the app's push
        // handler reads.
        JSONObject chat = new JSONObject();
        chat.put("fuid", notices);
        chat.put("tuid", uid);
        chat.put("type", 1);
        chat.put("content", "{\"content\":\"有人赞了你的动态\"}");
        chat.put("ctime", backend.nextCtime());
        JSONObject trans = new JSONObject();
        trans.put("chat", chat);
        trans.put("user", JSON.parseObject("{\"uid\":" + notices + ",\"nick\":\"动态通知\"}"));
        // The trans object is serialized to a string and then serialized again, so "data" carries
        // a JSON string literal rather than a nested object; send returns true once delivered.
        assertTrue(backend.push.send(uid, "{\"transType\":1,\"data\":" + JSON.toJSONString(trans.toJSONString()) + "}"));
        // Exactly one stored chat proves the push was handled before the logout runs.
        waitUntil("the stored notice", () -> new ChatDao(main).getAllChats(uid, notices).size() == 1);
        click(setting, R.id.login_out);
        // btn_pos confirms the logout dialog.
        click(ShadowDialog.getLatestDialog(), R.id.btn_pos);
        assertEquals(LoginActivity.class.getName(), startedFrom(setting).getComponent().getClassName());
        // The stored user and the notices are cleared asynchronously, so both are awaited rather
        // than asserted at once.
        waitUntil("the stored user cleared", () -> UserDao.getInstance(setting).getUser() == null);
        assertNull(XGPushManager.registeredAccount);
        waitUntil("the notices cleared", () -> new ChatDao(main).getAllChats(uid, notices).isEmpty());
        // A fresh start with no stored user goes straight to the login screen.
        StartActivity next = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), startedFrom(next).getComponent().getClassName());
    }

    @Test
    public void webPageAppLinkOpensItsScreen() {
        click(setting, R.id.layout_system);
        WebViewActivity web = AppDriver.next(setting, WebViewActivity.class);
        assertEquals("系统帮助", ((TextView) web.findViewById(R.id.title_name)).getText().toString());
        // a link of the help page to the app's dice game: the page starts to load it
        WebView view = web.findViewById(R.id.web_view);
        // The page client is called directly, since no page actually loads in the test; a started
        // page whose URL ends in gotoDicePage makes the app open the dice screen.
        shadowOf(view).getWebViewClient().onPageStarted(view, "http://app.example/gotoDicePage", null);
        assertEquals(DiceGameSimpleActivity.class.getName(), startedFrom(web).getComponent().getClassName());
    }

    @Test
    public void jumpAndAtInAChatOpenTheirScreens() throws Exception {
        BackendServer.Account friend = backend.accountByPhone(AccountTest.registered(backend, "secret2"));
        // The friend creates the group and invites this user; the group id comes back in "result".
        int gid = AppDriver.post(friend, "/group/create", "nick", "周末群", "introduce", "", "face", "").getIntValue("result");
        assertTrue(AppDriver.post(friend, "/group/invit/proc", "gid", "" + gid, "tuids", "[" + uid + "]").getBooleanValue("ok"));
        // The content carries [AT=uid]name[/AT] and [jump=12]text[/jump] tags; the row must show
        // only the inner words, as asserted below.
        assertTrue(AppDriver.post(friend, "/group/chat/post", "id", "" + gid, "type", "4",
                "content", "{\"content\":\"[AT=" + friend.uid() + "]小明[/AT] 邀你[jump=12]掷骰子[/jump]\"}").getBooleanValue("ok"));
        // The app's local store counting one unread message shows the group chat reached the
        // device.
        waitUntil("the group chat", () -> new GroupChatDao(main).getUnreadMessagesByGid(gid) == 1);
        click(main, R.id.tab_news);
        TabMessageActivity messages = AppDriver.tab(main, MainActivity.TAB_TAG_2, TabMessageActivity.class);
        TMMsgActivity chats = AppDriver.conversations(messages);
        ListView list = (ListView) chats.findViewById(R.id.list);
        // A one-element array lets the lambda store the found position; -1 means not found yet,
        // and if several rows match, the last one wins.
        int[] row = {-1};
        waitUntil("the group's row", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (((ChatFo) list.getAdapter().getItem(i)).getGid() == gid) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        AppDriver.tapRow(list, row[0]);
        ChatGroupActivity chat = AppDriver.next(chats, ChatGroupActivity.class);
        waitUntil("the chat text", () -> chatText(chat) != null);
        TextView text = chatText(chat);
        assertEquals("小明 邀你掷骰子", text.getText().toString());
        // Tapping inside the jump text starts the dice screen; tapping the at-name opens the
        // friend's profile, with their uid in the "Uid" extra.
        tapText(text, "掷骰子");
        assertEquals(DiceGameSimpleActivity.class.getName(), startedFrom(chat).getComponent().getClassName());
        tapText(text, "小明");
        Intent profile = startedFrom(chat);
        assertEquals(OthersPersonalInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(friend.uid(), profile.getIntExtra("Uid", 0));
    }

    /** The text of the rich chat row on the screen, or null before it shows. */
    private static TextView chatText(Activity chat) {
        List<View> found = new ArrayList<View>();
        // findViewsWithText takes an ArrayList<View>; the cast through List<?> passes the list,
        // which is an ArrayList. Any view whose text contains 掷骰子 matches, and the first one found
        // is returned.
        chat.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List<?>) found, "掷骰子", View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    /** Taps the text view where the given words show, as a finger would (down and up). */
    private static void tapText(TextView view, String words) {
        AppDriver.usable(view);
        // The +1 moves the touch point inside the word instead of onto its left edge. In "小明
        // 邀你掷骰子", 掷骰子 starts at 5, so offset 6 lies between 掷 and 骰. If the words are absent,
        // indexOf gives -1 and the offset becomes 0.
        int offset = view.getText().toString().indexOf(words) + 1;
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        // Layout coordinates become view coordinates by adding the total left padding and taking
        // off the horizontal scroll.
        float x = layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft() - view.getScrollX();
        // The vertical middle of the offset's line, shifted in the same way by the top padding and
        // the vertical scroll.
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop() - view.getScrollY();
        long now = SystemClock.uptimeMillis();
        // A down event and then an up event 50 ms later, at the same point, so the text view's
        // touch handling sees a complete tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the work the tap posted to the main looper before the caller checks which screen
        // was started.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
