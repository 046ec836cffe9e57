/*
 * Plays a two-user social graph under Robolectric. User A is logged in on the device, and B's side
 * is played through AppDriver.post calls made with B's session. The helpers walk A's screens: the
 * messages tab, its friends page, search, B's profile, and the friends list's long-press sheet.
 * Each test checks what the screens show and what the server stored or refuses: follows and fan
 * counts, a remark, search results, a report with a blacklist that blocks B's chats until removed,
 * and the dark room's ban list. Every asynchronous result is awaited with waitUntil.
 */
package com.selrono.pp;

import static com.selrono.pp.AppDriver.click;
import static com.selrono.pp.AppDriver.tap;
import static com.selrono.pp.AppDriver.toastAfter;
import static com.selrono.pp.AppDriver.type;
import static com.selrono.pp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.selrono.pp.activity.AccusationActivity;
import com.selrono.pp.activity.BlackListActivity;
import com.selrono.pp.activity.DarkRoomActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.MyRelationShipActivity;
import com.selrono.pp.activity.My_A_F_G_Activity;
import com.selrono.pp.activity.OthersPersonalInfoActivity;
import com.selrono.pp.activity.SearchActivity;
import com.selrono.pp.activity.StartActivity;
import com.selrono.pp.activity.TabMeActivity;
import com.selrono.pp.activity.TabMessageActivity;
import com.selrono.pp.dao.domain.RelationUserWrap;
import com.selrono.pp.dao.domain.enums.ReportEnum;
import com.selrono.pp.dao.domain.user.UserDo;
import com.alibaba.fastjson.JSONObject;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The social graph between two users on the stand-in, from the start: follows, friends, remark, search, blacklist. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    private BackendServer backend;
    /**
     * Both accounts use the same password; only A logs in on the device, and B exists only on the
     * server.
     */
    private BackendServer.Account a, b;
    private MainActivity main;

    @Before
    public void aLogsIn() throws Exception {
        backend = AppDriver.backend();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // A's phone number is kept because logIn needs it, while B is looked up from its phone at
        // once.
        String phoneA = AccountTest.registered(backend, "secret1");
        b = backend.accountByPhone(AccountTest.registered(backend, "secret1"));
        a = backend.accountByPhone(phoneA);
        main = AppDriver.logIn(start, phoneA);
    }

    /** The messages tab on its friends page, as the TabHosts would start them. */
    private TabMessageActivity friendsTab() {
        click(main, R.id.tab_news);
        TabMessageActivity tab = AppDriver.currentTab(main, TabMessageActivity.class);
        click(tab, R.id.tab_friend);
        return tab;
    }

    /** Searches with the key on the friends page's search screen. */
    private SearchActivity search(TabMessageActivity tab, String key) {
        // btn_what opens the search screen, and the key is typed but not submitted, so callers
        // choose when to tap search.
        click(tab, R.id.btn_what);
        SearchActivity search = AppDriver.next(tab, SearchActivity.class);
        type(search, R.id.search_et, key);
        return search;
    }

    /** B's profile, found by id on the search screen. */
    private OthersPersonalInfoActivity bsProfile() {
        // Searching by B's uid as the key must give exactly one row, which opens the profile.
        SearchActivity search = search(friendsTab(), "" + b.uid());
        click(search, R.id.search_start_tv);
        ListView list = search.findViewById(R.id.search_lv);
        waitUntil("B found", () -> list.getAdapter().getCount() == 1);
        AppDriver.tapRow(list, 0);
        OthersPersonalInfoActivity profile = AppDriver.next(search, OthersPersonalInfoActivity.class);
        // The wait ends when the follow button reads 关注, which shows the profile has loaded and A
        // does not yet follow B.
        waitUntil("B's profile", () -> "关注".equals(text(profile, R.id.text_atten)));
        return profile;
    }

    /** The name shown in the first row of the friends list, or null without one. */
    private static String firstFriend(ListView list) {
        // Position 0 never holds the friend; a friend exists only when position 1 holds a
        // RelationUserWrap, so a list of one item or fewer gives null.
        if (list.getAdapter().getCount() <= 1 || !(list.getAdapter().getItem(1) instanceof RelationUserWrap)) {
            return null;
        }
        return ((TextView) AppDriver.row(list, 1).findViewById(R.id.text_user_nickname)).getText().toString();
    }

    /** Long-presses the first friend and taps the action sheet's item. */
    private static void friendAction(ListView list, int item) {
        // Long-presses position 1, the first friend. The sheet's children are indexed by item: the
        // tests use 0 for the remark and 1 to unfollow.
        list.getOnItemLongClickListener().onItemLongClick(list, AppDriver.row(list, 1), 1, 1);
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        tap(sheet.getChildAt(item));
    }

    @Test
    public void mutualFollowsAreFriendsWithARemarkUntilOneUnfollows() throws Exception {
        OthersPersonalInfoActivity profile = bsProfile();
        // toastAfter runs the action and returns the toast text it produced.
        assertEquals("关注成功！", toastAfter(() -> click(profile, R.id.btn_atten)));
        // B's app follows A back
        assertTrue(AppDriver.post(b, "/sns/follow", "tuid", "" + a.uid())
                .getBooleanValue("ok"));

        MyRelationShipActivity friends = AppDriver.currentTab(friendsTab(), MyRelationShipActivity.class);
        ListView list = friends.findViewById(R.id.list_attens_fans);
        waitUntil("B as a friend", () -> b.user.getString("nick").equals(firstFriend(list)));
        waitUntil("the counts", () -> "(1)".equals(text(friends, R.id.text_num_atten)));
        // The fans count of 1 is B following A.
        assertEquals("(1)", text(friends, R.id.text_num_fans));

        // the remark
        friendAction(list, 0);
        Dialog remark = ShadowDialog.getLatestDialog();
        ((TextView) AppDriver.usable(remark.findViewById(R.id.edit_usernick))).setText("老同学");
        click(remark, R.id.btn_nick_pos);
        waitUntil("the remark", () -> "老同学".equals(firstFriend(list)));

        // A's follows (关注) list B under the remark
        click(friends, R.id.layout_atten);
        My_A_F_G_Activity follows = AppDriver.next(friends, My_A_F_G_Activity.class);
        ListView followList = follows.findViewById(R.id.list_friends_gv);
        // Header views come first in the list, so the first user row sits at the header count.
        int first = followList.getHeaderViewsCount();
        waitUntil("B followed", () -> followList.getAdapter().getCount() > first
                && followList.getAdapter().getItem(first) instanceof RelationUserWrap);
        assertEquals("老同学", ((TextView) AppDriver.row(followList, first).findViewById(R.id.text_user_nickname)).getText().toString());

        // the unfollow ends the friendship
        friendAction(list, 1);
        waitUntil("no friend", () -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount());
        waitUntil("the counts", () -> "(0)".equals(text(friends, R.id.text_num_atten)));
        // A's follows fall to 0, while fans stay at 1, because B still follows A.
        assertEquals("(1)", text(friends, R.id.text_num_fans));
    }

    @Test
    public void searchFindsByNickAndShowsNobody() throws Exception {
        // B's app renames B
        assertTrue(AppDriver.post(b, "/user/edit", "nick", "小红" + b.uid())
                .getBooleanValue("ok"));
        SearchActivity search = search(friendsTab(), "小红" + b.uid());
        click(search, R.id.search_start_tv);
        ListView list = search.findViewById(R.id.search_lv);
        waitUntil("B found", () -> list.getAdapter().getCount() == 1);
        assertEquals(b.uid(), ((UserDo) list.getAdapter().getItem(0)).getUid());
        // An unknown name shows the 搜索不到此人 toast and clears the previous results down to 0 rows.
        type(search, R.id.search_et, "没有这个人");
        assertEquals("搜索不到此人", toastAfter(() -> click(search, R.id.search_start_tv)));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void blacklistAndReportRefuseBsChatsUntilRemoved() throws Exception {
        OthersPersonalInfoActivity profile = bsProfile();
        click(profile, R.id.dynamic_accusation);
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        // Item 1 of the accusation sheet opens the report screen.
        tap(sheet.getChildAt(1));
        // 拉黑并举报: the report screen; a report needs its screenshot and reason
        AccusationActivity report = AppDriver.next(profile, AccusationActivity.class);
        // Each missing part is refused with its own toast, in this order: screenshot, then reason;
        // the type is picked in the dialog between.
        assertEquals("请上传截图", toastAfter(() -> click(report, R.id.btn_submit)));
        pickScreenshot(report);
        click(report, R.id.accusation_type);
        click(ShadowDialog.getLatestDialog(), R.id.text_abuse);
        assertEquals("请输入举报原因", toastAfter(() -> click(report, R.id.btn_submit)));
        type(report, R.id.accusation_reason, "骂人");
        assertEquals("举报成功！", toastAfter(() -> click(report, R.id.btn_submit)));
        // The server keeps reports in order, so the last entry is this one.
        JSONObject kept = backend.social.reports.get(backend.social.reports.size() - 1);
        assertEquals(b.uid(), kept.getIntValue("tuid"));
        assertEquals(ReportEnum.ABUSE.type, kept.getIntValue("type"));
        assertEquals("骂人", kept.getString("content"));
        // While B is blacklisted, a chat posted by B to A is refused; once B is removed from the
        // blacklist it is accepted again.
        assertFalse(chat(b, a).getBooleanValue("ok"));

        click(main, R.id.tab_forum);
        TabMeActivity me = AppDriver.currentTab(main, TabMeActivity.class);
        click(me, R.id.layout_black_list);
        BlackListActivity blacks = AppDriver.next(me, BlackListActivity.class);
        ListView list = blacks.findViewById(R.id.list_my_black);
        waitUntil("B in the blacklist", () -> list.getAdapter().getCount() == 1);
        // The button on B's row removes B from the blacklist, and the list then empties.
        tap(AppDriver.row(list, 0).findViewById(R.id.btn_cancel_black));
        waitUntil("B removed", () -> list.getAdapter().getCount() == 0);
        assertTrue(chat(b, a).getBooleanValue("ok"));
    }

    @Test
    public void darkRoomListsABan() {
        // The ban is recorded on the server directly, for B.
        backend.social.ban(b.uid(), 1, 3600000L, 2);
        click(main, R.id.tab_forum);
        TabMeActivity me = AppDriver.currentTab(main, TabMeActivity.class);
        click(me, R.id.layout_darkroom);
        DarkRoomActivity room = AppDriver.next(me, DarkRoomActivity.class);
        ListView list = room.findViewById(R.id.darkroom_lv);
        // Row 0 is not the ban; the wait ends once row 1 exists, and row 1 shows B's nick and the
        // reason text.
        waitUntil("the ban", () -> list.getAdapter().getCount() > 1);
        assertEquals(b.user.getString("nick"), ((TextView) AppDriver.row(list, 1).findViewById(R.id.text_nick)).getText().toString());
        assertEquals("因恶意辱骂被禁言", ((TextView) AppDriver.row(list, 1).findViewById(R.id.text_reason)).getText().toString());
    }

    /** Picks a screenshot from the album, as the gallery answers the screen's pick. */
    private static void pickScreenshot(AccusationActivity report) throws Exception {
        // A real 40×30 JPEG is written to the temp file, so the screen can read and decode the
        // picked file.
        File shot = File.createTempFile("shot", ".jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The single DATA column holds the file's path; the provider below answers every query
        // with this row, whatever the URI.
        MatrixCursor row = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        row.addRow(new Object[] {shot.getPath()});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return row; }
            @Override public String getType(Uri uri) { return "image/jpeg"; }
            @Override public Uri insert(Uri uri, ContentValues v) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        // External storage is reported as mounted before the image is tapped.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        click(report, R.id.image_accusation);
        // the started screens share one queue: the pick is the last of them
        Intent pick = null;
        // Every queued started-for-result intent is drained, and the last ACTION_PICK one is kept;
        // if none was started, pick stays null.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(report).getNextStartedActivityForResult()) != null; ) {
            pick = Intent.ACTION_PICK.equals(next.intent.getAction()) ? next.intent : pick;
        }
        // The returned URI's last segment "1" is arbitrary, because the registered provider
        // ignores the URI and always returns the temp file's row.
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
    }

    /** A text chat posted with the sender's session, as their app sends it. */
    private static com.alibaba.fastjson.JSONObject chat(BackendServer.Account from, BackendServer.Account to) throws Exception {
        // Type 1 with a JSON content body; the server's "ok" is true only when it accepts the
        // chat.
        return AppDriver.post(from, "/im/chat/post", "tuid", "" + to.uid(),
                "type", "1", "content", "{\"content\":\"你好\"}");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
