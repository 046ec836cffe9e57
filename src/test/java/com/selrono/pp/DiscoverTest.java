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
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.selrono.pp.activity.LoginActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.OthersPersonalInfoActivity;
import com.selrono.pp.activity.StartActivity;
import com.selrono.pp.activity.TabMainActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab: new and nearby users with the sex filter, and the four rankings, from the stand-in's users. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    private static int names;
    private BackendServer backend;
    private MainActivity main;

    /** The app's location fix (Shanghai), read when the application starts. */
    @BeforeClass
    public static void location() {
        System.setProperty("pp.location.lat", "31.2304");
        System.setProperty("pp.location.lon", "121.4737");
    }

    /** A new man logs in; his home tab lists women first. */
    @Before
    public void logIn() throws Exception {
        backend = AppDriver.backend();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitUntil("a new screen", () -> shadowOf(start).getNextStartedActivity() != null);
        AppDriver.logOutAll(start);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String phone = AccountTest.registered(backend, "secret1");
        AppDriver.type(login, R.id.loginAccount, phone);
        AppDriver.type(login, R.id.loginPassword, "secret1");
        click(login, R.id.login_btn);
        main = AppDriver.next(login, MainActivity.class);
    }

    @Test
    public void newAndNearbyUsersFilteredBySex() throws Exception {
        String far = user(2, 39.9042, 116.4074), near = user(2, 31.2400, 121.4800), mid = user(2, 30.2741, 120.1551);
        String man = user(1, 31.2300, 121.4700);
        TabMainActivity home = AppDriver.currentTab(main, TabMainActivity.class);
        ListView list = home.findViewById(R.id.list_find);
        // latest login first
        assertEquals(Arrays.asList(mid, near, far), shown(list, far, near, mid, man));

        filter(home, R.id.choose_near);
        assertEquals(Arrays.asList(near, mid, far), shown(list, far, near, mid, man));
        assertTrue(distance(list, near), distance(list, near).matches("[0-9.,]+km"));

        filter(home, R.id.choose_boy);
        assertEquals(Arrays.asList(man), shown(list, far, near, mid, man));
        AppDriver.tapRow(list, 0);
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(OthersPersonalInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(man, ((UserWrap) profile.getSerializableExtra("UserWrap")).getUser().getNick());
    }

    /** Registers a user of a sex at a place, through the app's own service calls; answers the nick. */
    private String user(int sex, double lat, double lon) {
        String phone = AccountTest.newPhone(), nick = "用户" + (++names);
        assertTrue(UserService.getInstance().request(phone, true).isOk());
        assertTrue(UserService.getInstance().register(phone, backend.smsCode(phone), "secret", "", nick, sex, 1, 2, 3,
                631123200000L, lon, lat, null, "", "", "", "").isOk());
        return nick;
    }

    private int uid(String nick) {
        for (int uid = 100000; backend.account(uid) != null; uid++) {
            if (nick.equals(backend.account(uid).user.getString("nick"))) {
                return uid;
            }
        }
        throw new AssertionError(nick);
    }

    /** Picks an option in the home tab's filter popup ("返回") and confirms it. */
    private void filter(TabMainActivity home, int option) {
        click(home, R.id.back);
        Dialog popup = ShadowDialog.getLatestDialog();
        click(popup, option);
        click(popup, R.id.btn_ok);
        // the progress dialog shown on OK closes with the answer
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil("the filtered list", () -> !popup.isShowing() && !progress.isShowing());
    }

    /** The nicks the list's rows show, of the given users only, top to bottom, once the list has loaded. */
    private static List<String> shown(ListView list, String... ours) {
        List<String> mine = Arrays.asList(ours);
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
        return null;
    }

    /** Noon yesterday, in epoch ms: within the day rankings (昨日). */
    private static long yesterday() {
        return LocalDate.now().minusDays(1).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
