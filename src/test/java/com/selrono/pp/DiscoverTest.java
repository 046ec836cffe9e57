/*
 * Checks the home tab's user lists and rankings. Users are registered through UserService at
 * chosen places and sexes, and the test reads the nicks and values that the rows show. Only the
 * rows of the test's own users are compared, since the server may hold users from other tests.
 * Robolectric neither draws nor animates on its own, so touch, frames and settle draw the decor
 * view onto a bitmap canvas in a polling loop until ripples and pager slides end. Ranking values
 * are seeded with backend.discover.gain at chosen epoch times, so each expected row is a sum over
 * a time window.
 */
package com.selrono.pp;

import static com.selrono.pp.AppDriver.click;
import static com.selrono.pp.AppDriver.tap;
import static com.selrono.pp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.alibaba.fastjson.JSONObject;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.OthersPersonalInfoActivity;
import com.selrono.pp.activity.RechargeActivity;
import com.selrono.pp.activity.StartActivity;
import com.selrono.pp.activity.TabMainActivity;
import com.selrono.pp.dao.domain.enums.AdvertEnum;
import com.selrono.pp.dao.domain.user.UserWrap;
import com.selrono.pp.service.UserService;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab: new and nearby users with the sex filter, and the four rankings, from the stand-in's users. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    /**
     * Static, so the counter keeps climbing across tests and nicks 用户1, 用户2 and so on stay
     * distinct; uid looks users up by nick and returns the first match.
     */
    private static int names;
    private BackendServer backend;
    private MainActivity main;

    /** The app's location fix (Shanghai), read when the application starts. */
    @BeforeClass
    public static void location() {
        // Set before any activity is built, which places the logged-in user in central Shanghai
        // for the distance order below.
        System.setProperty("pp.location.lat", "31.2304");
        System.setProperty("pp.location.lon", "121.4737");
    }

    /** A new man logs in; his home tab lists women first. */
    @Before
    public void logIn() throws Exception {
        backend = AppDriver.backend();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Waits for the start screen to launch its next screen before logging in, so the login
        // begins from a settled start.
        waitUntil("a new screen", () -> shadowOf(start).getNextStartedActivity() != null);
        String phone = AccountTest.registered(backend, "secret1");
        // This new account is the man whose home tab lists women first.
        main = AppDriver.logIn(start, phone);
    }

    @Test
    public void newAndNearbyUsersFilteredBySex() throws Exception {
        // Three women (sex 2): far in Beijing, near about a kilometre from the device's fix, mid
        // in Hangzhou; man is sex 1 and stays out of the women's lists.
        String far = user(2, 39.9042, 116.4074), near = user(2, 31.2400, 121.4800), mid = user(2, 30.2741, 120.1551);
        String man = user(1, 31.2300, 121.4700);
        TabMainActivity home = AppDriver.currentTab(main, TabMainActivity.class);
        ListView list = home.findViewById(R.id.list_find);
        // latest login first
        assertEquals(Arrays.asList(mid, near, far), shown(list, far, near, mid, man));

        // Sorted by distance from the fix: near (about 1 km), then mid, then far.
        filter(home, R.id.choose_near);
        assertEquals(Arrays.asList(near, mid, far), shown(list, far, near, mid, man));
        // The message argument prints the shown distance; the pattern accepts digits with dots or
        // commas before km.
        assertTrue(distance(list, near), distance(list, near).matches("[0-9.,]+km"));

        filter(home, R.id.choose_boy);
        assertEquals(Arrays.asList(man), shown(list, far, near, mid, man));
        // The boy filter leaves the man as the only one of ours, and the test expects him in row
        // 0, checked through the profile's UserWrap extra.
        AppDriver.tapRow(list, 0);
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(OthersPersonalInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(man, ((UserWrap) profile.getSerializableExtra("UserWrap")).getUser().getNick());

        // the sex menu (MainSexMenuView) over the list switches back to women
        touch(home, home.trOnlineView.findViewById(R.id.ripple));
        // The menu opens on the ripple touch and the option is picked by a second touch; the list
        // then reloads without an OK, hence the wait.
        touch(home, home.trOnlineView.findViewById(R.id.rl_female));
        waitUntil("the women nearby", () -> Arrays.asList(near, mid, far).equals(shown(list, far, near, mid, man)));

        // a banner to the wallet takes the third row once the list reloads
        JSONObject advert = new JSONObject();
        // The banner's picture is served by the backend itself, so the image load stays local.
        advert.put("imgUrl", backend.baseUrl() + "/res/img/banner.png");
        advert.put("targetId", AdvertEnum.FOCUS.id);
        backend.discover.addAdvert(advert);
        // Picking the girls filter again reloads the list, which is when the new advert is
        // fetched.
        filter(home, R.id.choose_girl);
        waitUntil("the banner", () -> AppDriver.row(list, 2).findViewById(R.id.advert).isShown());
        // Tapping the pager's first child follows the advert's FOCUS target, which opens the
        // wallet screen.
        tap(((ViewGroup) AppDriver.row(list, 2).findViewById(R.id.vp)).getChildAt(0));
        assertEquals(RechargeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rankingsFromWhatUsersGained() throws Exception {
        // All four are at 0, 0, so place plays no part here; g1 and g2 are women, r1 and r2 men.
        String g1 = user(2, 0, 0), g2 = user(2, 0, 0), r1 = user(1, 0, 0), r2 = user(1, 0, 0);
        backend.discover.gain(uid(r1), "exp", 30, System.currentTimeMillis()); // today: in all time (总计) alone
        TabMainActivity home = rankPage();
        // no morra game was played: the morra ranking is empty, without an error
        int toasts = ShadowToast.shownToastCount();
        // Captured before the tap so the wait can tell the page's new progress dialog from an old
        // one; an error would raise a toast, so an unchanged count shows the empty answer was
        // handled quietly.
        Dialog before = ShadowDialog.getLatestDialog();
        ListView morra = rankTab(home, R.id.text4);
        // the progress dialog shown for the page closes with the answer
        waitUntil("the morra ranking", () -> ShadowDialog.getLatestDialog() != before
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, morra.getAdapter().getCount());
        assertEquals(toasts, ShadowToast.shownToastCount());
        // the riches of all time list today's gain; refreshed to the seven days, whose answer is empty, no row is left
        ListView riches = rankTab(home, R.id.text2);
        // Lets the first riches load, for yesterday, close before the span menu is used.
        waitUntil("yesterday's riches", () -> !ShadowDialog.getLatestDialog().isShowing());
        touch(home, home.trRankView.findViewById(R.id.ripple));
        touch(home, home.trRankView.findViewById(R.id.rl_total));
        waitUntil("the riches of all time", () -> riches.getAdapter().getCount() > 0);
        touch(home, home.trRankView.findViewById(R.id.ripple));
        touch(home, home.trRankView.findViewById(R.id.rl_week));
        // The adapter is empty and no stale row with a value remains in the list view.
        waitUntil("no rows", () -> riches.getAdapter().getCount() == 0 && riches.findViewById(R.id.text_user_value) == null);
        AppDriver.screenshot(home, "ranking-empty-span");
        touch(home, home.trRankView.findViewById(R.id.ripple));
        // Puts the span back on the day, which the riches assertions after the page reopens
        // expect.
        touch(home, home.trRankView.findViewById(R.id.rl_day));

        // Worked sums for yesterday: charm g2 80 and g1 50, with r1's 500 left out as a man;
        // riches r2 300 and r1 100; earnings r1 200 and r2 100 - 50 = 50.
        long yesterday = yesterday();
        backend.discover.gain(uid(g1), "charm", 50, yesterday);
        backend.discover.gain(uid(g2), "charm", 80, yesterday);
        backend.discover.gain(uid(r1), "charm", 500, yesterday); // a man is no goddess
        backend.discover.gain(uid(r1), "exp", 100, yesterday);
        backend.discover.gain(uid(r2), "exp", 300, yesterday);
        // Eight days before today, so outside the seven days: the seven-day riches are r1 100 +
        // 400 = 500 and r2 300, and r1's 30 from today counts in neither span.
        backend.discover.gain(uid(r2), "exp", 900, yesterday - 7L * 86400000); // before the seven days
        backend.discover.gain(uid(r1), "exp", 400, yesterday - 2L * 86400000);
        backend.discover.gain(uid(r1), "earn", 200, yesterday);
        backend.discover.gain(uid(r2), "earn", 100, yesterday);
        backend.discover.gain(uid(r2), "earn", -50, yesterday);
        // Reopened so the page fetches the rankings again with the new gains.
        home = rankPage();
        assertEquals(Arrays.asList("昨日魅力：80", "昨日魅力：50"), values(rankTab(home, R.id.text1), g1, g2, r1, r2));
        ListView rich = rankTab(home, R.id.text2);
        assertEquals(Arrays.asList("昨日财富：300", "昨日财富：100"), values(rich, g1, g2, r1, r2));
        // the ranking menu (MainRankMenuView) picks the seven days
        touch(home, home.trRankView.findViewById(R.id.ripple));
        touch(home, home.trRankView.findViewById(R.id.rl_week));
        List<String> week = Arrays.asList("七日财富：500", "七日财富：300");
        waitUntil("the seven days' ranking", () -> week.equals(values(rich, g1, g2, r1, r2)));
        // newest first
        assertEquals(Arrays.asList(r2, r1, g2, g1), shown(rankTab(home, R.id.text3), g1, g2, r1, r2));
        // The fourth tab lists the two men who had earnings, r1 first with 200.
        assertEquals(Arrays.asList(r1, r2), shown(rankTab(home, R.id.text4), g1, g2, r1, r2));
        assertEquals(Arrays.asList("昨日盈亏：200", "昨日盈亏：50"), values(rankTab(home, R.id.text4), g1, g2, r1, r2));
    }

    /** Opens the home tab and its ranking page (排行). */
    private TabMainActivity rankPage() {
        TabMainActivity home = AppDriver.currentTab(main, TabMainActivity.class);
        // Here text3 is the home pager's tab that opens the ranking page, not the ranking page's
        // own third tab.
        click(home, R.id.text3);
        settle(home, home.findViewById(R.id.main_view_pager));
        return home;
    }

    /** Taps a tab of the ranking page and answers its list once shown. */
    private static ListView rankTab(TabMainActivity home, int tab) {
        // trRankView holds the ranking page, with its own tabs and pager.
        View rank = home.trRankView;
        tap(rank.findViewById(tab));
        ViewPager pager = rank.findViewById(R.id.rank_view_pager);
        settle(home, pager);
        // A ViewPager's children need not be in page order, so the page on screen is the child
        // whose left edge equals the pager's scroll.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i).findViewById(R.id.list_rank);
            }
        }
        // Reached when no child lines up with the scroll, for example in the middle of a slide.
        throw new AssertionError("no ranking page shown");
    }

    /** Touches the view as a finger would, down and up at its centre, and draws the frames its ripple takes. */
    private static void touch(Activity screen, View view) {
        AppDriver.usable(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates, since the events go to the decor view: a view at (100,
        // 40) sized 200 by 60 is touched at (200, 70).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = screen.getWindow().getDecorView();
        // Down and up at the same time and spot make a tap, not a long press or a drag.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // 700 ms of frames lets the ripple run through its drawing.
        frames(screen, 700);
    }

    /** Draws the screen's frames for a time, as a display would: Robolectric draws none. */
    private static void frames(Activity screen, long ms) {
        View window = screen.getWindow().getDecorView();
        // The bitmap takes the window's size, which must be laid out: Bitmap.createBitmap rejects
        // a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        long end = SystemClock.uptimeMillis() + ms;
        // Each poll draws one frame, and the loop ends once uptime passes end, so the number of
        // frames depends on how far the clock moves between polls.
        waitUntil("the frames", () -> {
            window.draw(canvas);
            return SystemClock.uptimeMillis() > end;
        });
    }

    /**
     * Draws the screen's frames, as a display would (Robolectric draws none), until the pager's slide to its current
     * page has ended.
     */
    private static void settle(Activity screen, ViewPager pager) {
        View window = screen.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        waitUntil("the page", () -> {
            window.draw(canvas);
            // The page is in place when the scroll equals the current index times the width: page
            // 2 of a 1080-pixel pager settles at 2160.
            return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
        });
        // a slide lasts at most 600 ms; its last frames end it
        frames(screen, 700);
    }

    /** The values the ranking's rows show for the given users, top to bottom. */
    private static List<String> values(ListView list, String... ours) {
        // Called only for its wait on a non-empty list; its answer is dropped.
        shown(list, ours);
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = AppDriver.row(list, i);
            // Only the rows of the given users count, kept in list order.
            if (Arrays.asList(ours).contains(((TextView) row.findViewById(R.id.text_user_nickname)).getText().toString())) {
                values.add(((TextView) row.findViewById(R.id.text_user_value)).getText().toString());
            }
        }
        return values;
    }

    /** Registers a user of a sex at a place, through the app's own service calls; answers the nick. */
    private String user(int sex, double lat, double lon) {
        // The counter is incremented before use, so the first nick made is 用户1.
        String phone = AccountTest.newPhone(), nick = "用户" + (++names);
        // The code request comes first, because register needs the code that the server issued for
        // this phone, read through backend.smsCode.
        assertTrue(UserService.getInstance().request(phone, true).isOk());
        // This call takes longitude before latitude, so lon and lat are passed in that order.
        assertTrue(UserService.getInstance().register(phone, backend.smsCode(phone), "secret", "", nick, sex, 1, 2, 3,
                631123200000L, lon, lat, null, "", "", "", "").isOk());
        return nick;
    }

    private int uid(String nick) {
        // Scans uids upward from 100000 and stops at the first uid without an account, so it finds
        // only users among consecutive uids from there.
        for (int uid = 100000; backend.account(uid) != null; uid++) {
            if (nick.equals(backend.account(uid).user.getString("nick"))) {
                return uid;
            }
        }
        // Fails with the nick when no scanned account carries it.
        throw new AssertionError(nick);
    }

    /** Picks an option in the home tab's filter popup ("返回") and confirms it. */
    private void filter(TabMainActivity home, int option) {
        click(home, R.id.back);
        Dialog popup = ShadowDialog.getLatestDialog();
        click(popup, option);
        // OK sends the filter; the progress dialog it opens is taken as the latest dialog right
        // after.
        click(popup, R.id.btn_ok);
        // the progress dialog shown on OK closes with the answer
        Dialog progress = ShadowDialog.getLatestDialog();
        // Both the filter popup and the progress dialog must be closed before the list is read.
        waitUntil("the filtered list", () -> !popup.isShowing() && !progress.isShowing());
    }

    /** The nicks the list's rows show, of the given users only, top to bottom, once the list has loaded. */
    private static List<String> shown(ListView list, String... ours) {
        List<String> mine = Arrays.asList(ours);
        // Waits only for some row to appear; the test's own users may still be missing, which the
        // callers' equality checks catch.
        waitUntil("the list", () -> list.getAdapter().getCount() > 0);
        List<String> nicks = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String nick = ((TextView) AppDriver.row(list, i).findViewById(R.id.text_user_nickname)).getText().toString();
            if (mine.contains(nick)) {
                nicks.add(nick);
            }
        }
        return nicks;
    }

    private static String distance(ListView list, String nick) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = AppDriver.row(list, i);
            if (nick.equals(((TextView) row.findViewById(R.id.text_user_nickname)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.text_user_distance)).getText().toString();
            }
        }
        // Null when the nick is not listed, so the caller's matches call then throws.
        return null;
    }

    /** Noon yesterday, in epoch ms: within the day rankings (昨日). */
    private static long yesterday() {
        // Noon keeps the time well inside yesterday across clock shifts: on a day D it answers D -
        // 1 at 12:00 local time.
        return LocalDate.now().minusDays(1).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
