/*
 * Robolectric tests of the main screen and the live session that starts from a user already stored
 * on the device. The @Before step goes through the start and login screens only when UserDao holds
 * no user. It then rebuilds the start screen so that it goes straight to MainActivity, and waits
 * until the in-process backend sees the user's socket online. Each test then acts on the backend
 * as other accounts, or stops the socket or the server. It waits on the screen, the DAOs or the
 * SocketManager state with AppDriver.waitUntil, since pushes and reconnects arrive on other
 * threads.
 */
package com.selrono.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import backend.BackendServer;
import com.selrono.pp.activity.LoginActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.StartActivity;
import com.selrono.pp.activity.TabMainActivity;
import com.selrono.pp.activity.TabMeActivity;
import com.selrono.pp.dao.ChatDao;
import com.selrono.pp.dao.GroupChatDao;
import com.selrono.pp.dao.GroupInfoDao;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.socket.SocketManager;
import com.tencent.android.tpush.XGPushManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen and the session, from a stored user: tabs, auto-login, socket, push. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private BackendServer backend;
    private MainActivity main;
    private int uid;

    @Before
    public void startWithStoredUser() throws Exception {
        backend = AppDriver.backend();
        // A LoginActivity is built here only to give UserDao a context. When a user is already
        // stored, the login branch is skipped and only the auto-login path below runs.
        if (UserDao.getInstance(Robolectric.buildActivity(LoginActivity.class).get()).getUser() == null) {
            // a fresh install: the start leads to the login screen, and a login stores the user
            LoginActivity login = AppDriver.next(Robolectric.buildActivity(StartActivity.class).setup().get(), LoginActivity.class);
            String phone = AccountTest.registered(backend, "secret1");
            AppDriver.type(login, R.id.loginAccount, phone);
            AppDriver.type(login, R.id.loginPassword, "secret1");
            AppDriver.click(login, R.id.login_btn);
            // The wait ends once the login screen has started its next activity, which the test
            // takes as the login having gone through and stored the user.
            AppDriver.waitUntil("the login", () -> shadowOf(login).getNextStartedActivity() != null);
        }
        F.user = null;
        // the start finds the stored user and goes straight to the main screen
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        main = AppDriver.next(start, MainActivity.class);
        // uid is read only after MainActivity has been reached, following the null assignment
        // above. The socket wait then makes every test begin with the user online on the backend.
        uid = F.user.getUid();
        AppDriver.waitUntil("the socket", () -> backend.push.isOnline(uid));
    }

    @Test
    public void mainScreenShowsTabsAndTheUsersBalances() {
        TabHost tabHost = main.findViewById(android.R.id.tabhost);
        // Only tags 1, 2 and 4 are checked, and each must have a tab spec.
        for (String tag : new String[] {MainActivity.TAB_TAG_1, MainActivity.TAB_TAG_2, MainActivity.TAB_TAG_4}) {
            assertNotNull(shadowOf(tabHost).getSpecByTag(tag));
        }
        AppDriver.currentTab(main, TabMainActivity.class);
        // onTab4 is called directly with a null view rather than through a click, and the Me tab
        // must then be the current tab.
        main.onTab4(null);
        TabMeActivity me = AppDriver.currentTab(main, TabMeActivity.class);
        BackendServer.Account account = backend.account(uid);
        assertEquals(account.user.getString("nick"), ((TextView) me.findViewById(R.id.text_user_nick)).getText().toString());
        assertEquals(String.valueOf(account.gold), ((TextView) me.findViewById(R.id.text_gold)).getText().toString());
        assertEquals(String.valueOf(account.silver), ((TextView) me.findViewById(R.id.text_silver)).getText().toString());
        // The push manager's registered account must be the uid as a decimal string.
        assertEquals(String.valueOf(uid), XGPushManager.registeredAccount);
    }

    @Test
    public void pushedChatRaisesTheBadgeAndIsStored() throws Exception {
        String friendPhone = AccountTest.registered(backend, "secret2");
        BackendServer.Account friend = backend.accountByPhone(friendPhone);
        // The friend posts a type 1 chat whose content is itself a JSON string, addressed by tuid
        // to the logged-in user. An ok reply does not yet mean delivery, so the test then waits
        // for ChatDao to count exactly one unread message from that friend.
        assertTrue(AppDriver.post(friend, "/im/chat/post", "tuid", "" + uid,
                "type", "1", "content", "{\"content\":\"你好\"}").getBooleanValue("ok"));
        AppDriver.waitUntil("the stored chat", () -> new ChatDao(main).getUnreadMessagesByUid(friend.uid()) == 1);
        assertBadgeCountsTheUnread();
    }

    /** The badge shows every unread private and group message. */
    private void assertBadgeCountsTheUnread() {
        TextView badge = main.findViewById(R.id.newMsg);
        // The expected text is computed once, before waiting: private unread plus group unread.
        // For example, 1 chat and 0 group messages gives "1".
        String unread = "" + (new ChatDao(main).getUnreadMessages() + new GroupChatDao(main).getUnreadMessages());
        AppDriver.waitUntil("the unread badge " + unread,
                () -> badge.getVisibility() == View.VISIBLE && unread.equals(badge.getText().toString()));
    }

    @Test
    public void pushedGroupChatIsStoredWithItsGroup() throws Exception {
        BackendServer.Account friend = backend.accountByPhone(AccountTest.registered(backend, "secret3"));
        // The group's gid comes from the create reply's result. The invite passes a JSON array
        // holding one uid, and the post uses that gid, so each step needs the one before.
        int gid = AppDriver.post(friend, "/group/create", "nick", "周末群", "introduce", "", "face", "")
                .getIntValue("result");
        assertTrue(AppDriver.post(friend, "/group/invit/proc", "gid", "" + gid, "tuids", "[" + uid + "]")
                .getBooleanValue("ok"));
        assertTrue(AppDriver.post(friend, "/group/chat/post", "id", "" + gid, "type", "1",
                "content", "{\"content\":\"大家好\"}").getBooleanValue("ok"));
        AppDriver.waitUntil("the group chat", () -> new GroupChatDao(main).getUnreadMessagesByGid(gid) == 1);
        // The group's name must also reach GroupInfoDao, not only the message.
        assertEquals("周末群", new GroupInfoDao(main).queryById((long) gid).getGnick());
        assertBadgeCountsTheUnread();
    }

    @Test
    public void socketLoginIsRefusedForAWrongSkey() throws Exception {
        SocketManager socket = SocketManager.getInstance();
        // The backend must see the user go offline before the skey is replaced, so the restart
        // below is a fresh login.
        socket.stop(false);
        AppDriver.waitUntil("the socket to close", () -> !backend.push.isOnline(uid));
        F.user.setSkey("wrong");
        // restart runs on its own thread, so the test thread can keep polling the socket state
        // until it falls back to NONE after the refused login.
        Thread retry = new Thread(socket::restart);
        retry.start();
        AppDriver.waitUntil("the refused login", () -> socket.getState() == SocketManager.SocketStat.NONE);
        // stop(true) ends the retries, and join gives the thread up to ten seconds before both
        // sides are checked as disconnected.
        socket.stop(true);
        retry.join(10000);
        assertFalse(backend.push.isOnline(uid));
        assertFalse(socket.isConnected());
    }

    @Test
    public void socketComesBackOnceTheServerIsUpAgain() throws Exception {
        // Both ports are kept so that the backend comes back on the same addresses the app already
        // uses.
        int httpPort = java.net.URI.create(backend.baseUrl()).getPort();
        int socketPort = backend.socketPort();
        backend.stop();
        // the read thread finds the socket closed and restarts it, and the first connect fails
        AppDriver.waitUntil("the socket to close", () -> SocketManager.getInstance().getState() == SocketManager.SocketStat.NONE);
        // The one-second pause leaves time for the failing first connect while the server is still
        // down.
        Thread.sleep(1000);
        backend.start(httpPort, socketPort);
        AppDriver.waitUntil("the socket again", () -> backend.push.isOnline(uid));
    }
}
