/*
 * Tests the mission screens reached from the Me tab against the in-process backend: one-time and
 * daily task lists, claiming a task's prize, the invite points list and the consecutive-login
 * reward dialog. Setup registers two accounts and waits for the start screen to launch its next
 * screen. Helpers build the Me tab's activity from its tab spec's intent, open MissionActivity
 * from the intent the Me tab started, and keep its controller in screen so a test can pause and
 * resume it. Rows are found by mission type and dialogs by a view only they contain. Prizes are
 * checked both in the server account and in the user stored on the device.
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

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.activity.EditDynamicActivity;
import com.selrono.pp.activity.InviteListActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.MissionActivity;
import com.selrono.pp.activity.RewardHistoryActivity;
import com.selrono.pp.activity.StartActivity;
import com.selrono.pp.activity.TMMsgActivity;
import com.selrono.pp.activity.TabMessageActivity;
import com.selrono.pp.activity.TabMeActivity;
import com.selrono.pp.adapter.MissionLogic;
import com.selrono.pp.dao.ChatDao;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatFo;
import com.selrono.pp.dao.domain.MissionDo;
import com.selrono.pp.dao.domain.enums.TaskEnum;
import com.selrono.pp.service.UserService;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** Missions (赏金任务) from the Me tab: the task list, a done task's prize, and the consecutive-login reward. */
@RunWith(RobolectricTestRunner.class)
public class MissionTest {

    /**
     * One day in milliseconds: 24 * 3600 * 1000 = 86,400,000, used to move the backend clock to
     * the next day.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /** The points an invite brings in the stand-in. */
    private static final long INVITE_POINT = 500;

    private BackendServer backend;
    private StartActivity start;
    private String phone, friend;

    @Before
    public void twoUsers() throws Exception {
        backend = AppDriver.backend();
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Waits for the splash to start its next screen before any test logs in.
        waitUntil("the login screen", () -> shadowOf(start).getNextStartedActivity() != null);
        phone = AccountTest.registered(backend, "secret1");
        friend = AccountTest.registered(backend, "secret1");
    }

    /**
     * Set by each missions() call; a test pauses and resumes it to make the screen fetch its task
     * lists again.
     */
    private ActivityController<MissionActivity> screen;

    /** The Me tab of the main screen. */
    private static TabMeActivity meTab(MainActivity main) {
        click(main, R.id.tab_forum);
        // The Me tab's spec carries an intent, and a TabMeActivity of its own is built and set up
        // from it.
        ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(main.tabHost).getSpecByTag(MainActivity.TAB_TAG_4));
        return Robolectric.buildActivity(TabMeActivity.class, tab.getContentAsIntent()).setup().get();
    }

    /** The Me tab's 赏金任务, with the task lists loaded. */
    private MissionActivity missions(MainActivity main) {
        TabMeActivity me = meTab(main);
        click(me, R.id.layout_mission);
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the assignment inside the
        // lambda keeps the one it found.
        waitUntil("the missions", () -> (started[0] = shadowOf(me).getNextStartedActivity()) != null);
        assertEquals(MissionActivity.class.getName(), started[0].getComponent().getClassName());
        screen = Robolectric.buildActivity(MissionActivity.class, started[0]).setup();
        MissionActivity mission = screen.get();
        // The one-time list getting an adapter marks the task lists as loaded.
        waitUntil("the tasks", () -> list(mission, R.id.mission_new_lv).getAdapter() != null);
        return mission;
    }

    private static AbsListView list(MissionActivity mission, int id) {
        return (AbsListView) mission.findViewById(id);
    }

    /** The row's position of the mission type in the list, or -1. */
    private static int position(AbsListView list, int type) {
        // Returns the first row whose MissionDo has the type; -1 also follows once a claimed task
        // has left the list, which the tests wait for.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MissionDo) list.getAdapter().getItem(i)).getType() == type) {
                return i;
            }
        }
        return -1;
    }

    /** The row's button of the mission type. */
    private static TextView button(AbsListView list, int type) {
        // The row is looked up again on every call because positions shift once a claimed task
        // leaves the list.
        return (TextView) AppDriver.row(list, position(list, type)).findViewById(R.id.mission_item_go_tv);
    }

    /** The other user greets; the user answers in the chat opened from the messages tab. */
    private void chatBack(MainActivity main, BackendServer.Account me, BackendServer.Account other) throws Exception {
        // The greeting puts a conversation row for the other user on the messages tab; answering
        // it is the user's first private chat.
        assertTrue(AppDriver.post(other, "/im/chat/post", "tuid", "" + me.uid(),
                "type", "1", "content", "{\"content\":\"在吗\"}").getBooleanValue("ok"));
        click(main, R.id.tab_news);
        TabMessageActivity tab = AppDriver.currentTab(main, TabMessageActivity.class);
        TMMsgActivity conversations = AppDriver.conversations(tab);
        ListView rows = conversations.findViewById(R.id.list);
        int[] row = {-1};
        // Rows fill asynchronously, so the scan is retried until a ChatFo from the other uid
        // appears.
        waitUntil("the greeting", () -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                if (((ChatFo) rows.getAdapter().getItem(i)).getFuid() == other.uid()) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        // Empties the queue of activities started earlier so next() below is handed the chat this
        // tap opens.
        while (shadowOf(conversations).getNextStartedActivity() != null) {
            // earlier screens
        }
        AppDriver.tapRow(rows, row[0]);
        ChatActivity chat = next(conversations, ChatActivity.class);
        // Typing waits until the latest dialog is no longer showing.
        waitUntil("the chat permission", () -> !ShadowDialog.getLatestDialog().isShowing());
        type(chat, R.id.chat_textditor_eet_editer, "你好");
        click(chat, R.id.chat_textditor_btn_send);
        ChatDao chats = new ChatDao(chat);
        // Done when the last chat between the two is the user's own (getReceive false) and has
        // state TRUE.
        waitUntil("the chat posted", () -> {
            List<ChatDo> all = chats.getAllChats(me.uid(), other.uid());
            ChatDo last = all.get(all.size() - 1);
            return Boolean.TRUE.equals(last.getState()) && !last.getReceive();
        });
    }

    @Test
    public void firstChatsPrizeIsPaidOnce() throws Exception {
        MainActivity main = AppDriver.logIn(start, phone);
        BackendServer.Account me = backend.accountByPhone(phone);
        MissionActivity mission = missions(main);
        AbsListView once = list(mission, R.id.mission_new_lv);
        // Thirteen one-time tasks, and the loop checks that none is done yet: every button shows
        // the go label.
        assertEquals(13, once.getAdapter().getCount());
        for (int i = 0; i < once.getAdapter().getCount(); i++) {
            assertEquals("前往", ((TextView) AppDriver.row(once, i).findViewById(R.id.mission_item_go_tv)).getText().toString());
        }
        // The talk task's text shows the prize from TaskEnum.N_TALK.silver.
        assertEquals("奖励：" + TaskEnum.N_TALK.silver + "银币", ((TextView) AppDriver.row(once, position(once, MissionLogic.TYPE_N_TALK))
                .findViewById(R.id.mission_item_content_tv)).getText().toString());

        // the user's first private chat
        chatBack(main, me, backend.accountByPhone(friend));
        // back on the missions screen, it asks again
        screen.pause().resume();
        // The task must be listed and complete before its button switches to the claim label
        // checked next.
        waitUntil("the done task", () -> position(once, MissionLogic.TYPE_N_TALK) >= 0
                && ((MissionDo) once.getAdapter().getItem(position(once, MissionLogic.TYPE_N_TALK))).isComplete());
        TextView claim = button(once, MissionLogic.TYPE_N_TALK);
        assertEquals("领取", claim.getText().toString());
        assertEquals("领取成功", toastAfter(() -> AppDriver.tap(claim)));
        // The stored user's silver catching up to exactly one N_TALK prize shows the claim reached
        // the device.
        waitUntil("the new wealth", () -> UserDao.getInstance(mission).getUser().getSilver() == TaskEnum.N_TALK.silver);
        waitUntil("the claimed task gone", () -> position(once, MissionLogic.TYPE_N_TALK) < 0);
        // The server account also holds exactly one prize.
        assertEquals(TaskEnum.N_TALK.silver, me.silver);
        // its 500 exp take the user to v1: the pushed level-up shows the privileges
        waitUntil("the level-up", () -> privilegeDialog() != null);
        // The level-up dialog counts one privilege.
        assertEquals("您当前共拥有1个特权", shown(privilegeDialog().getWindow().getDecorView(), R.id.text_privilege));

        // a second claim (as a second tap before the list was refreshed would send) is refused
        assertEquals("领取失败！", toastAfter(() -> new MissionLogic().getPrize(MissionLogic.TYPE_N_TALK, mission)));
        // The refused claim leaves the server's silver unchanged.
        assertEquals(TaskEnum.N_TALK.silver, me.silver);

        // a first feed post from its task's 前往 (the screen closes for the feed): done today and once, paid once
        AppDriver.tap(button(once, MissionLogic.TYPE_N_MESSAGE));
        EditDynamicActivity edit = next(mission, EditDynamicActivity.class);
        type(edit, R.id.edit_dynamic, "第一条动态");
        assertEquals("动态发布成功！", toastAfter(() -> click(edit, R.id.more)));
        assertTrue(mission.isFinishing());
        AppDriver.drainStarted(mission);
        // A fresh missions screen is opened after the old one closed, so the lists reflect the
        // post.
        MissionActivity again = missions(main);
        AbsListView after = list(again, R.id.mission_new_lv);
        assertEquals("领取", button(after, MissionLogic.TYPE_N_MESSAGE).getText().toString());
        // The same post also completes the daily post task.
        assertEquals("领取", button(list(again, R.id.mission_day_lv), MissionLogic.TYPE_MESSAGE).getText().toString());
        assertEquals("领取成功", toastAfter(() -> AppDriver.tap(button(after, MissionLogic.TYPE_N_MESSAGE))));
        waitUntil("the claimed post task gone", () -> position(after, MissionLogic.TYPE_N_MESSAGE) < 0);
        // Silver is now the two prizes added together, N_TALK.silver plus N_MESSAGE.silver, with
        // nothing counted twice.
        assertEquals(TaskEnum.N_TALK.silver + TaskEnum.N_MESSAGE.silver, me.silver);
        assertEquals("领取失败！", toastAfter(() -> new MissionLogic().getPrize(MissionLogic.TYPE_N_MESSAGE, again)));
        assertEquals(TaskEnum.N_TALK.silver + TaskEnum.N_MESSAGE.silver, me.silver);
    }

    @Test
    public void shareToMomentsReachesTheShareSdkAndIsReported() {
        MissionActivity mission = missions(AppDriver.logIn(start, phone));
        AbsListView daily = list(mission, R.id.mission_day_lv);
        TextView go = button(daily, MissionLogic.TYPE_WX_SHARE);
        assertEquals("前往", go.getText().toString());
        // The wait ends once the share has gone through and the TYPE_WX_SHARE task shows complete.
        AppDriver.tap(go);
        waitUntil("the reported share", () -> position(daily, MissionLogic.TYPE_WX_SHARE) >= 0
                && ((MissionDo) daily.getAdapter().getItem(position(daily, MissionLogic.TYPE_WX_SHARE))).isComplete());
        assertTrue(ShadowToast.showedToast("分享成功"));
        assertEquals("领取", button(daily, MissionLogic.TYPE_WX_SHARE).getText().toString());
        // Only the shared task changes; TYPE_QQ_SHARE still shows the go label.
        assertEquals("前往", button(daily, MissionLogic.TYPE_QQ_SHARE).getText().toString());
    }

    @Test
    public void invitedUserShowsInTheInvitersListAndItsPointsAreClaimedOnce() {
        BackendServer.Account inviter = backend.accountByPhone(phone);
        String invitee = AccountTest.newPhone();
        // The invitee registers through the app's own UserService, with the SMS code read from the
        // backend and the inviter's uid passed as a string among the register arguments.
        assertTrue(UserService.getInstance().request(invitee, true).isOk());
        assertTrue(UserService.getInstance().register(invitee, backend.smsCode(invitee), "secret1", "", "小红", 2, 1, 2, 3,
                631123200000L, 0, 0, "" + inviter.uid(), "", "", "", "").isOk());

        TabMeActivity me = meTab(AppDriver.logIn(start, phone));
        click(me, R.id.layout_point);
        InviteListActivity invites = next(me, InviteListActivity.class);
        AbsListView list = (AbsListView) invites.findViewById(R.id.list);
        // The inviter's list holds exactly the one invited user.
        waitUntil("the invited list", () -> list.getAdapter().getCount() == 1);
        assertEquals("小红", shown(AppDriver.row(list, 0), R.id.text_user_nickname));
        assertEquals(INVITE_POINT + "积分", shown(AppDriver.row(list, 0), R.id.text_get_point));
        assertEquals("可领取：" + INVITE_POINT + "积分", shown(invites.getWindow().getDecorView(), R.id.text_can_get));

        // The first claim pays INVITE_POINT once; the claimable total then shows 0 and a second
        // claim is refused with the points unchanged.
        assertEquals("领取成功", toastAfter(() -> click(invites, R.id.btn_get)));
        waitUntil("the claimed reward", () -> shown(invites.getWindow().getDecorView(), R.id.text_can_get).equals("可领取：0积分"));
        assertEquals(INVITE_POINT, inviter.point);
        assertEquals("暂无可领取的奖励", toastAfter(() -> click(invites, R.id.btn_get)));
        assertEquals(INVITE_POINT, inviter.point);

        click(invites, R.id.more);
        RewardHistoryActivity record = next(invites, RewardHistoryActivity.class);
        AbsListView rows = (AbsListView) record.findViewById(R.id.point_history_lv);
        // The claim leaves exactly one entry in the reward history.
        waitUntil("the reward record", () -> rows.getAdapter().getCount() == 1);
        assertEquals("邀请奖励（积分）", shown(AppDriver.row(rows, 0), R.id.text_name));
    }

    private static String shown(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The PrivilegeDialog shown, or null. */
    private static Dialog privilegeDialog() {
        // Picks a showing dialog by text_privilege, a view only the privilege dialog holds, so
        // other open dialogs are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.text_privilege) != null) {
                return d;
            }
        }
        return null;
    }

    /** The AutoLoginDialog shown, or null. */
    private static Dialog autoLoginDialog() {
        // Same search as privilegeDialog, keyed on day_2, which only the login reward dialog
        // holds.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.day_2) != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * Native graphics mode lets the reward dialog's window be captured by AppDriver.screenshot
     * below.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void secondDaysLoginShowsDayTwoAndCreditsItsRewardOnce() throws Exception {
        BackendServer.Account me = backend.accountByPhone(phone);
        AppDriver.logIn(start, phone);
        // First day: no reward dialog and no silver yet.
        assertEquals(null, autoLoginDialog());
        assertEquals(0, me.silver);

        // Moves the backend clock one day ahead so the next login counts as the second consecutive
        // day.
        backend.moveClock(DAY);
        AppDriver.logIn(start, phone);
        waitUntil("the login reward", () -> autoLoginDialog() != null);
        Dialog reward = autoLoginDialog();
        // Day two's slot shows its 200 silver.
        assertEquals("200银币", ((TextView) reward.findViewById(R.id.day_2)).getText().toString());
        // days 1 and 2 are marked 领取, the days to come are not
        int[] marks = {R.id.get_1, R.id.get_2, R.id.get_3, R.id.get_4, R.id.get_5, R.id.get_6, R.id.get_7};
        for (int day = 1; day <= 7; day++) {
            // isShown needs the mark and all its parents visible; it must be true for days 1 and 2
            // and false for days 3 to 7.
            assertEquals("day " + day, day <= 2, reward.findViewById(marks[day - 1]).isShown());
        }
        AppDriver.screenshot(reward.getWindow(), "login-reward-day2");
        // The server credits the 200 at once, while the device's stored user catches up later,
        // hence the wait.
        assertEquals(200, me.silver);
        waitUntil("the new wealth", () -> UserDao.getInstance(start).getUser().getSilver() == 200);
        click(reward, R.id.btn_dismiss);

        // the same day's next login shows it no more and pays nothing
        AppDriver.logIn(start, phone);
        // A second login on the same day shows no dialog and leaves silver at 200.
        assertEquals(null, autoLoginDialog());
        assertEquals(200, me.silver);
    }
}
