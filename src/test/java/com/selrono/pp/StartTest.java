package com.selrono.pp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import backend.BackendServer;
import com.selrono.pp.activity.LoginActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.StartActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start as a user meets it (README): the backend stand-in, then the launcher screen, followed to the
 * screen it reaches (the login screen on a fresh install), then a login to the main screen. Each screen's
 * class and texts are printed and a PNG of it saved under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startReachesLoginThenMain() throws Exception {
        BackendServer backend = AppDriver.backend();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        LoginActivity login = AppDriver.next(start, LoginActivity.class);
        report(login, "start-login");

        String phone = AccountTest.registered(backend, "secret1");
        AppDriver.type(login, R.id.loginAccount, phone);
        AppDriver.type(login, R.id.loginPassword, "secret1");
        AppDriver.click(login, R.id.login_btn);
        MainActivity main = AppDriver.next(login, MainActivity.class);
        report(main, "start-main");
        assertEquals(phone, F.user.getPhone());
    }

    static void report(Activity screen, String name) throws Exception {
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println("texts: " + AppDriver.visibleTexts(screen));
        System.out.println("png: " + AppDriver.screenshot(screen, name).getPath());
    }
}
