/*
 * Drives two registered users through the app's feed screens on Robolectric against a
 * BackendServer, with the backend set up so that each user follows the other. Each test logs one
 * user in from the shared StartActivity and reaches the friends' feed through the messages tab. It
 * then acts through views, dialogs and toasts, checking results both in the adapters' data and in
 * what the screens show. Screens that the app starts are picked up from their intents, and started
 * intents are drained first so that a wait finds only the screen the next tap opens. The backend
 * is also called directly where the app has no path, such as one user deleting another's post.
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
import android.view.View;
import android.widget.ListView;
import backend.BackendServer;
import com.selrono.pp.activity.DynamicDetailActivity;
import com.selrono.pp.activity.EditDynamicActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.MyDTMessageActivity;
import com.selrono.pp.activity.StartActivity;
import com.selrono.pp.activity.TMMsgActivity;
import com.selrono.pp.activity.TRDynamicActivity;
import com.selrono.pp.activity.TabMessageActivity;
import com.selrono.pp.dao.domain.MessageContentDo;
import com.selrono.pp.dao.domain.MessageWrap;
import com.selrono.pp.dao.domain.chat.ChatFo;
import com.selrono.pp.dao.domain.enums.SystemUid;
import com.selrono.pp.util.JsonUtil;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The feed ("dynamics"): posting, the friends' feed, likes, comments and the new-messages list, between two users. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    private BackendServer backend;
    private StartActivity start;
    private String phoneA, phoneB;
    private BackendServer.Account a, b;

    @Before
    public void twoFriends() throws Exception {
        // One shared backend for the whole run; every test registers fresh phone numbers, so
        // earlier accounts do not meet these two.
        backend = AppDriver.backend();
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Logs out whoever an earlier test left signed in, then waits for the splash screen to
        // finish before any login.
        AppDriver.logOutAll(start);
        waitUntil("the splash's end", start::isFinishing);
        // Discards screens the splash started, so later lookups find only those started by this
        // test's steps.
        drainStarted(start);
        phoneA = AccountTest.registered(backend, "secret1");
        phoneB = AccountTest.registered(backend, "secret1");
        a = backend.accountByPhone(phoneA);
        b = backend.accountByPhone(phoneB);
        // mutual friends: each follows the other
        for (BackendServer.Account[] pair : new BackendServer.Account[][] {{a, b}, {b, a}}) {
            // The app side is not used for the follow, so each test begins with the friendship
            // already in place on the backend.
            assertTrue(AppDriver.post(pair[0], "/sns/follow", "tuid", "" + pair[1].uid()).getBooleanValue("ok"));
        }
    }

    @Test
    public void aPostsBLikesAndCommentsAReads() throws Exception {
        // A posts a text with a photo from the camera
        TRDynamicActivity feed = feed(AppDriver.logIn(start, phoneA));
        // Drained before tapping "more", so the next screen found is the editor that the tap
        // opens.
        drainStarted(feed);
        click(feed, R.id.more);
        EditDynamicActivity edit = AppDriver.next(feed, EditDynamicActivity.class);
        write(edit, R.id.edit_dynamic, "今天天气好");
        click(edit, R.id.edit_dynamic_camera_ll);
        // The camera tap's intent names an output Uri; a 40×30 JPEG written at that path stands in
        // for the photo taken.
        Intent camera = startedFrom(edit);
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(output.getPath())) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data; the file at the output path is the only picture supplied.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        // One picture out of a limit of nine after the single camera shot.
        assertEquals("图片：1/9", ((android.widget.TextView) edit.findViewById(R.id.text_image_num)).getText().toString());
        assertEquals("动态发布成功！", toastAfter(() -> click(edit, R.id.more)));
        assertTrue(edit.isFinishing());

        // B, A's friend, sees it in the feed, likes it and comments on it
        feed = feed(AppDriver.logIn(start, phoneB));
        ListView list = feed.findViewById(R.id.list_dynamic);
        // Holds the reassigned `feed` in a variable that the lambda below can capture, since
        // captured locals must be effectively final.
        TRDynamicActivity bFeed = feed;
        waitUntil("A's post", () -> post(bFeed, a.uid()) >= 0);
        // Looked up again rather than read from the lambda, because the post's row is needed after
        // the wait.
        int row = post(feed, a.uid());
        MessageWrap wrap = (MessageWrap) list.getAdapter().getItem(row);
        MessageContentDo content = JsonUtil.Json2T(wrap.getMessage().getContent(), MessageContentDo.class);
        assertEquals("今天天气好", content.getTextContent());
        assertEquals(1, content.getPhotoDos().size());
        // The photo's URL must point at the backend, showing the picture was uploaded rather than
        // kept as a local path.
        assertTrue(content.getPhotoDos().get(0).getUrl(), content.getPhotoDos().get(0).getUrl().startsWith(backend.baseUrl()));
        View item = AppDriver.row(list, row);
        // not B's post: no delete button
        assertFalse(item.findViewById(R.id.btn_cancel).isShown());
        tap(item.findViewById(R.id.dynamic_praise_ll));
        // The like is sent asynchronously, so the test polls the adapter item's flag instead of
        // checking once.
        waitUntil("the like", () -> ((MessageWrap) list.getAdapter().getItem(row)).isHasLike());
        // Drained so that the row tap below is what opens DynamicDetailActivity.
        drainStarted(feed);
        tap(AppDriver.row(list, row));
        DynamicDetailActivity detail = AppDriver.next(feed, DynamicDetailActivity.class);
        write(detail, R.id.send_dynamic_comment_et, "真好看");
        assertEquals("评论成功", toastAfter(() -> click(detail, R.id.send_dynamic_comment_btn)));

        // A's new-messages list shows the like and the comment; A's detail screen shows them too
        feed = feed(AppDriver.logIn(start, phoneA));
        // the feed's first row tells of new messages
        drainStarted(feed);
        // Row 0 of A's feed carries the new-messages entry; tapping its dt_view opens
        // MyDTMessageActivity.
        tap(AppDriver.row(feed.findViewById(R.id.list_dynamic), 0).findViewById(R.id.dt_view));
        MyDTMessageActivity news = AppDriver.next(feed, MyDTMessageActivity.class);
        ListView newsList = news.findViewById(R.id.list_dynamic);
        // Two entries: B's single like plus B's single comment.
        assertEquals(2, newsList.getAdapter().getCount());
        String texts = AppDriver.visibleTexts(news).toString();
        assertTrue(texts, texts.contains("真好看"));
        drainStarted(news);
        tap(AppDriver.row(newsList, 0).findViewById(R.id.clickLayout));
        DynamicDetailActivity mine = AppDriver.next(news, DynamicDetailActivity.class);
        ListView detailList = mine.findViewById(R.id.dynamic_detial_lv);
        // The detail list loads asynchronously; once the comment shows, the post text and the
        // counters "赞 (1)" and "评论 (1)" are checked in the same list.
        waitUntil("the comment", () -> shows(detailList, "真好看"));
        assertTrue(shows(detailList, "今天天气好"));
        assertTrue(shows(detailList, "赞 (1)"));
        assertTrue(shows(detailList, "评论 (1)"));
        // back from the detail screen while no field holds the focus: the app crashed instead of closing the screen
        click(mine, R.id.back);
        assertTrue(mine.isFinishing());
    }

    @Test
    public void emptyPostAndOthersDeleteAreRefused() throws Exception {
        TRDynamicActivity feed = feed(AppDriver.logIn(start, phoneA));
        drainStarted(feed);
        click(feed, R.id.more);
        EditDynamicActivity edit = AppDriver.next(feed, EditDynamicActivity.class);
        // Tapping "more" with an empty text field gives the empty-content toast rather than
        // publishing.
        assertEquals("动态内容不能为空！", toastAfter(() -> click(edit, R.id.more)));
        assertFalse(edit.isFinishing());
        type(edit, R.id.edit_dynamic, "只有字");
        assertEquals("动态发布成功！", toastAfter(() -> click(edit, R.id.more)));

        // B's app asks to delete A's post: refused, and the post stays in B's feed
        int mid = AppDriver.post(a, "/feed/list", "ctime", "" + Long.MAX_VALUE, "size", "10").getJSONArray("result")
                .getJSONObject(0).getJSONObject("message").getIntValue("id");
        com.alibaba.fastjson.JSONObject del = AppDriver.post(b, "/feed/del", "mid", "" + mid);
        // The refusal comes back as ok false with a readable errorMsg, not as a transport failure.
        assertFalse(del.getBooleanValue("ok"));
        assertEquals("只能删除自己的动态", del.getString("errorMsg"));
        TRDynamicActivity bFeed = feed(AppDriver.logIn(start, phoneB));
        // B's feed still lists A's post, so the refused delete removed nothing.
        waitUntil("A's post", () -> post(bFeed, a.uid()) >= 0);
    }

    /**
     * The user taps into the text field, which takes the focus (Robolectric's activity keeps the focus it is told),
     * and types.
     */
    private static void write(Activity activity, int id, String text) {
        View field = AppDriver.usable(activity.findViewById(id));
        field.requestFocus();
        // The shadow's focus is set as well, so the activity reports this field as focused.
        shadowOf(activity).setCurrentFocus(field);
        type(activity, id, text);
    }

    /** Whether a row of the list, scrolled into view, shows the text. */
    private static boolean shows(ListView list, String text) {
        // Each row is brought into view by AppDriver.row, then checked with a fresh text list, so
        // a match must lie within a single row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<String>();
            collect(AppDriver.row(list, i), texts);
            // Matches whole texts only: "赞 (1)" must be a TextView's entire text, not part of one.
            if (texts.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the view tree depth-first and adds the text of every TextView that is actually shown;
     * hidden views are skipped, but their shown descendants are still searched.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof android.widget.TextView && view.isShown()) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The messages tab's feed row (好友动态), tapped: the friends' feed. */
    private TRDynamicActivity feed(MainActivity main) {
        click(main, R.id.tab_news);
        TabMessageActivity tab = AppDriver.currentTab(main, TabMessageActivity.class);
        TMMsgActivity list = AppDriver.conversations(tab);
        ListView view = list.findViewById(R.id.list);
        // The one-element array lets the polling lambda hand back the row it found; -1 until the
        // system feed conversation (SystemUid.MESSAGE) appears.
        int[] row = {-1};
        waitUntil("the feed row", () -> {
            for (int i = 0; i < view.getAdapter().getCount(); i++) {
                if (((ChatFo) view.getAdapter().getItem(i)).getFuid() == SystemUid.MESSAGE.uid) {
                    row[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Drained so that the row tap is the source of the next TRDynamicActivity.
        drainStarted(list);
        AppDriver.tapRow(view, row[0]);
        TRDynamicActivity feed = AppDriver.next(list, TRDynamicActivity.class);
        return feed;
    }

    /** The row of the feed that holds the user's post, or -1. */
    private static int post(TRDynamicActivity feed, int uid) {
        ListView list = feed.findViewById(R.id.list_dynamic);
        // Returns the first match, and skips adapter items that are not MessageWrap, which the
        // feed list can hold alongside posts.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MessageWrap && ((MessageWrap) item).getMessage().getUid() == uid) {
                return i;
            }
        }
        return -1;
    }
}
