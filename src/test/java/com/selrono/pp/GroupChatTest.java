/*
 * Checks group chats in the app under Robolectric, driving the screens through AppDriver and
 * checking results against the BackendServer it returns. The setup registers three accounts A, B
 * and C and makes A follow each other with both B and C. B and C do not follow each other, so A is
 * the only account with two mutual friends. Each test logs one account in at a time through the
 * shared StartActivity, so the group store that the helpers read belongs to whoever logged in
 * last. The helpers open a group from the messages tab, send a text and wait for the server to
 * accept it, and read texts back from that store.
 */
package com.selrono.pp;

import static com.selrono.pp.AppDriver.click;
import static com.selrono.pp.AppDriver.drainStarted;
import static com.selrono.pp.AppDriver.tap;
import static com.selrono.pp.AppDriver.toastAfter;
import static com.selrono.pp.AppDriver.type;
import static com.selrono.pp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatGroupActivity;
import com.selrono.pp.activity.GroupCreatActivity;
import com.selrono.pp.activity.GroupInfoActivity;
import com.selrono.pp.activity.GroupMemberActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.StartActivity;
import com.selrono.pp.activity.TMMsgActivity;
import com.selrono.pp.activity.TabMessageActivity;
import com.selrono.pp.dao.GroupChatDao;
import com.selrono.pp.dao.domain.chat.ChatFo;
import com.selrono.pp.dao.domain.group.GroupChatDo;
import com.selrono.pp.dao.domain.group.GroupUserWrap;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Group chat among three mutual friends on the stand-in, from the messages tab. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /**
     * Shared by both tests; also used to look up accounts by phone and as the target of direct API
     * posts.
     */
    private BackendServer backend;
    /**
     * Every AppDriver.logIn starts from this one activity, which is how a test switches between
     * accounts.
     */
    private StartActivity start;
    private String phoneA, phoneB, phoneC;
    private BackendServer.Account a, b, c;

    @Before
    public void threeMutualFriends() throws Exception {
        backend = AppDriver.backend();
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        AppDriver.logOutAll(start);
        // the splash's next screen (after its two seconds) is started now, not in the middle of a job
        waitUntil("the splash's end", start::isFinishing);
        drainStarted(start);
        phoneA = AccountTest.registered(backend, "secret1");
        phoneB = AccountTest.registered(backend, "secret1");
        phoneC = AccountTest.registered(backend, "secret1");
        a = backend.accountByPhone(phoneA);
        b = backend.accountByPhone(phoneB);
        c = backend.accountByPhone(phoneC);
        // Each pair is a follow posted by the first account toward the second, in both directions
        // for A–B and A–C. The creation screen's friend list relies on this and expects exactly
        // two entries for A.
        for (BackendServer.Account[] pair : new BackendServer.Account[][] {{a, b}, {b, a}, {a, c}, {c, a}}) {
            assertTrue(AppDriver.post(pair[0], "/sns/follow", "tuid", "" + pair[1].uid()).getBooleanValue("ok"));
        }
    }

    /** The group's row on the messages tab, tapped: the group chat it opens. */
    private ChatGroupActivity openGroup(MainActivity main, int gid) {
        click(main, R.id.tab_news);
        TabMessageActivity tab = AppDriver.currentTab(main, TabMessageActivity.class);
        TMMsgActivity list = AppDriver.conversations(tab);
        ListView rows = list.findViewById(R.id.list);
        // Uses a one-element array because the lambda cannot assign a local. It stays at -1 until
        // the group's row appears, and if several rows match, the last index wins.
        int[] at = {-1};
        waitUntil("the group's row", () -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                // Assumes every adapter item is a ChatFo; rows are matched by group id, not by
                // position.
                if (((ChatFo) rows.getAdapter().getItem(i)).getGid() == gid) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        drainStarted(list);
        AppDriver.tapRow(rows, at[0]);
        return AppDriver.next(list, ChatGroupActivity.class);
    }

    /** Types into the group chat's editor and taps send; waits until the server took it. */
    private static GroupChatDo send(ChatGroupActivity chat, int gid, String text) {
        type(chat, R.id.chat_textditor_eet_editer, text);
        click(chat, R.id.chat_textditor_btn_send);
        GroupChatDao dao = GroupChatDao.getInstance(chat);
        GroupChatDo[] sent = new GroupChatDo[1];
        waitUntil("the sent text", () -> {
            for (GroupChatDo chatDo : texts(dao, gid)) {
                // A row counts only when its text matches and its state is TRUE. A copy that is
                // still pending keeps the wait going. With duplicate texts, the last accepted row
                // is returned.
                if (text.equals(text(chatDo)) && Boolean.TRUE.equals(chatDo.getState())) {
                    sent[0] = chatDo;
                }
            }
            return sent[0] != null;
        });
        return sent[0];
    }

    private static List<GroupChatDo> texts(GroupChatDao dao, int gid) {
        // Long.MAX_VALUE as the ctime bound reads the newest rows, at most 100 of them, so an
        // older text would not be found. A null result becomes an empty list so callers can loop
        // without a check.
        List<GroupChatDo> chats = dao.getChatsByCtime(gid, Long.MAX_VALUE, 100);
        return chats == null ? new ArrayList<GroupChatDo>() : chats;
    }

    /**
     * Yields null for every non-text type, so the text.equals checks in the callers never match an
     * @ message or any other kind.
     */
    private static String text(GroupChatDo chat) {
        // a text (type 4) is a ChatRichDo: {"content":..,"bubble":..}
        return chat.getType() == 4 ? com.alibaba.fastjson.JSON.parseObject(chat.getContent()).getString("content") : null;
    }

    /** Waits until the device of the user now logged in holds the text in the group. */
    private static boolean holds(Activity on, int gid, String text) {
        // Reads the store once for the given activity's context. Callers wrap it in waitUntil when
        // they need to wait.
        for (GroupChatDo chat : texts(GroupChatDao.getInstance(on), gid)) {
            if (text.equals(text(chat))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aCreatesAGroupWithBAndCAndTheMessageReachesThem() throws Exception {
        MainActivity main = AppDriver.logIn(start, phoneA);
        click(main, R.id.tab_news);
        TabMessageActivity tab = AppDriver.currentTab(main, TabMessageActivity.class);
        click(tab, R.id.btn_what);
        drainStarted(tab);
        // The group-creation entry lives in the popup that btn_what opens, so the test takes the
        // newest popup window from the application's shadow.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_message_creat_group));
        GroupCreatActivity creat = AppDriver.next(tab, GroupCreatActivity.class);
        ListView friends = creat.findViewById(R.id.list_creat_group);
        waitUntil("the mutual friends", () -> friends.getAdapter().getCount() == 2);
        // no member chosen: the screen refuses
        assertEquals("请选择群成员", toastAfter(() -> click(creat, R.id.more)));
        AppDriver.tapRow(friends, 0);
        AppDriver.tapRow(friends, 1);
        // The confirm button's label counts the chosen members: two tapped rows give "(2)".
        assertEquals("确定(2)", ((TextView) creat.findViewById(R.id.more)).getText().toString());
        drainStarted(creat);
        click(creat, R.id.more);
        ChatGroupActivity chat = AppDriver.next(creat, ChatGroupActivity.class);
        // The open group is read from a static field of ChatGroupActivity, not from the server's
        // reply.
        int gid = ChatGroupActivity.group.getId();
        LinearLayout teamers = chat.findViewById(R.id.layout_teamer);
        waitUntil("the members", () -> teamers.getChildCount() == 2);
        send(chat, gid, "大家好");

        // Each login replaces the previous account. The test first waits for the local store to
        // hold the text, then checks that the opened chat displays it.
        for (String phone : new String[] {phoneB, phoneC}) {
            MainActivity other = AppDriver.logIn(start, phone);
            waitUntil("the text on " + phone, () -> holds(other, gid, "大家好"));
            ChatGroupActivity otherChat = openGroup(other, gid);
            assertTrue(AppDriver.visibleTexts(otherChat).contains("大家好"));
        }
        // C quits in the group's info (删除并退出群聊): the server no longer counts C in
        ChatGroupActivity chatC = BaseActivity.getActivity(ChatGroupActivity.class);
        drainStarted(chatC);
        click(chatC, R.id.more);
        GroupInfoActivity info = AppDriver.next(chatC, GroupInfoActivity.class);
        TextView quit = info.findViewById(R.id.btn_quit);
        waitUntil("the group info", () -> "删除并退出群聊".equals(quit.getText().toString()));
        tap(quit);
        // Confirms the quit in the dialog that the quit button opens.
        click(ShadowDialog.getLatestDialog(), R.id.btn_pos);
        waitUntil("the info closed", info::isFinishing);
        // Quitting also closes the chat behind the info screen, not only the info screen.
        assertTrue(chatC.isFinishing());
        // Asked as C directly, the server refuses the group's info, which proves C is no longer a
        // member.
        assertEquals("你不是该群成员", AppDriver.post(c, "/group/info", "id", "" + gid).getString("errorMsg"));
    }

    @Test
    public void onlyTheOwnerKicksAndRenamesAndAKickedMemberGetsNoMore() throws Exception {
        // The create call's result field carries the new group id.
        int gid = AppDriver.post(a, "/group/create", "nick", "三人群", "introduce", "", "face", "").getIntValue("result");
        // tuids is a JSON array of uids, built here as "[uidB,uidC]".
        assertTrue(AppDriver.post(a, "/group/invit/proc", "gid", "" + gid, "tuids", "[" + b.uid() + "," + c.uid() + "]")
                .getBooleanValue("ok"));
        assertTrue(AppDriver.post(a, "/group/chat/post", "id", "" + gid, "type", "4", "content", "{\"content\":\"开会\"}")
                .getBooleanValue("ok"));
        // B (renamed 小红) mentions A in the group, an @ message (type 7) that A's chat shows with B's nick
        assertTrue(AppDriver.post(b, "/user/edit", "nick", "小红").getBooleanValue("ok"));
        // The [AT=uid]…[/AT] markup is not shown in the chat; the assertion below expects only the
        // inner text followed by the rest of the message.
        assertTrue(AppDriver.post(b, "/group/chat/post", "id", "" + gid, "type", "7", "content",
                "{\"uid\":" + b.uid() + ",\"content\":\"[AT=" + a.uid() + "]群主[/AT] 记得带本子\"}").getBooleanValue("ok"));
        // B, a member, may not kick
        assertEquals("只有群主可以操作", AppDriver.post(b, "/group/kick", "id", "" + gid, "tuid", "" + c.uid()).getString("errorMsg"));

        // A, in the group chat's info, renames the group
        ChatGroupActivity chat = openGroup(AppDriver.logIn(start, phoneA), gid);
        waitUntil("B's mention", () -> AppDriver.visibleTexts(chat).containsAll(java.util.Arrays.asList("小红：", "群主 记得带本子")));
        drainStarted(chat);
        click(chat, R.id.more);
        GroupInfoActivity info = AppDriver.next(chat, GroupInfoActivity.class);
        TextView name = info.findViewById(R.id.text_group_name);
        waitUntil("the group info", () -> "三人群".equals(name.getText().toString()));
        click(info, R.id.layout_group_name);
        typeIn(ShadowDialog.getLatestDialog(), R.id.edit_usernick, "新名字");
        click(ShadowDialog.getLatestDialog(), R.id.btn_nick_pos);
        waitUntil("the new name", () -> "新名字".equals(name.getText().toString()));

        // and kicks C from the member list (踢出 on C's row)
        drainStarted(info);
        click(info, R.id.layout_group_members);
        GroupMemberActivity members = AppDriver.next(info, GroupMemberActivity.class);
        ListView rows = members.findViewById(R.id.list_creat_group);
        // The owner is listed as a member here too: A, B and C give three rows.
        waitUntil("the members", () -> rows.getAdapter().getCount() == 3);
        int rowOfC = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Keeps the last row whose uid is C's. It would stay -1 if C were missing.
            rowOfC = ((GroupUserWrap) rows.getAdapter().getItem(i)).getUser().getUid() == c.uid() ? i : rowOfC;
        }
        tap(AppDriver.row(rows, rowOfC).findViewById(R.id.btn_shot_off));
        waitUntil("C kicked", () -> rows.getAdapter().getCount() == 2);
        LinearLayout teamers = chat.findViewById(R.id.layout_teamer);
        // The chat still open behind the member list drops from two entries to one in its member
        // strip.
        waitUntil("the chat's members", () -> teamers.getChildCount() == 1);
        send(chat, gid, "C走了");

        // C's device is not sent what is said after the kick; a text of another group of A and C, sent once C is
        // online, comes after anything the login's sync would have sent
        MainActivity mainC = AppDriver.logIn(start, phoneC);
        // A second group containing only A and C. Its text serves as a marker that C's device has
        // received everything sent after login.
        int other = AppDriver.post(a, "/group/create", "nick", "二人群", "introduce", "", "face", "").getIntValue("result");
        AppDriver.post(a, "/group/invit/proc", "gid", "" + other, "tuids", "[" + c.uid() + "]");
        AppDriver.post(a, "/group/chat/post", "id", "" + other, "type", "4", "content", "{\"content\":\"只给C\"}");
        waitUntil("the other group's text on C's device", () -> holds(mainC, other, "只给C"));
        // C had not logged in since the group was made. Once the marker has arrived, neither the
        // later text nor the earlier one can still be on its way.
        assertFalse(holds(mainC, gid, "C走了"));
        assertFalse(holds(mainC, gid, "开会"));
    }

    /**
     * Sets the dialog field's text directly, where the type helper works on an activity.
     */
    private static void typeIn(android.app.Dialog dialog, int id, String text) {
        ((TextView) AppDriver.usable(dialog.findViewById(id))).setText(text);
    }
}
