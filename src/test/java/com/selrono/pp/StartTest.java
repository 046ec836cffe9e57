/*
 * Drives the app under Robolectric against the BackendServer from AppDriver.backend(), following
 * each screen to the activity it starts and checking both the screen and the backend. F.user holds
 * the logged-in user once the login has passed. startWithSplashAd needs two starts in order: the
 * first fetches the ad and its picture, the second shows it. report is also used by WalletTest.
 */
package com.selrono.pp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import backend.BackendServer;
import com.selrono.pp.activity.LoginActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.RechargeActivity;
import com.selrono.pp.activity.StartActivity;
import com.selrono.pp.activity.TabMainActivity;
import com.selrono.pp.dao.domain.enums.JumpEnum;
import com.selrono.pp.service.ComService;
import com.selrono.pp.util.PropertiesUtil;
import java.util.Locale;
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
        // a device whose locale writes decimals with a comma: the app crashed at start on its first location fix
        Locale before = Locale.getDefault();
        // Only the start runs under this locale. The finally block restores the old default even
        // if the start throws, so the login below and later tests use the usual locale.
        Locale.setDefault(Locale.GERMANY);
        LoginActivity login;
        try {
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            login = AppDriver.next(start, LoginActivity.class);
        } finally {
            Locale.setDefault(before);
        }
        report(login, "start-login");

        // registered gives back the phone of a new account. Its password must match the one typed
        // below.
        String phone = AccountTest.registered(backend, "secret1");
        AppDriver.type(login, R.id.loginAccount, phone);
        AppDriver.type(login, R.id.loginPassword, "secret1");
        AppDriver.click(login, R.id.login_btn);
        MainActivity main = AppDriver.next(login, MainActivity.class);
        // Waits for the push socket first, so that the message posted below goes to a client that
        // is already connected.
        AppDriver.waitUntil("the push socket", () -> backend.push.isOnline(F.user.getUid()));
        System.out.println("push socket: connected as uid " + F.user.getUid());
        // another user writes: the push reaches the unread badge
        BackendServer.Account friend = backend.accountByPhone(AccountTest.registered(backend, "secret2"));
        // Name and value pairs: tuid is the logged-in user's uid and content is a JSON string.
        AppDriver.post(friend, "/im/chat/post", "tuid", "" + F.user.getUid(),
                "type", "1", "content", "{\"content\":\"你好\"}");
        android.widget.TextView badge = main.findViewById(R.id.newMsg);
        // Exactly one message was posted, so the badge must read "1".
        AppDriver.waitUntil("the unread badge", () -> "1".equals(badge.getText().toString()));
        System.out.println("unread badge: " + badge.getText());
        report(main, "start-main");
        report(AppDriver.currentTab(main, TabMainActivity.class), "start-main-tab");
        // The user the login stored carries the phone it was registered with.
        assertEquals(phone, F.user.getPhone());
    }

    @Test
    public void splashAdOpensItsJump() throws Exception {
        StartActivity start = startWithSplashAd(AppDriver.backend(), "splash.png", "[jump=" + JumpEnum.MALL.id + "]我的钱包[/jump]");
        AppDriver.click(start, R.id.image_special);
        // getNextStartedActivity gives the intent that tapping the splash image started. Here the
        // MALL jump must lead to RechargeActivity.
        assertEquals(RechargeActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    /** Adds a splash ad with that jump to the stand-in; the first start fetches it and its picture, the next shows it. */
    static StartActivity startWithSplashAd(BackendServer backend, String file, String jump) throws Exception {
        // A blank 40x60 PNG is written under target/ so there is a real file to upload as the ad
        // picture.
        java.io.File logo = new java.io.File("target", file);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(logo)) {
            android.graphics.Bitmap.createBitmap(40, 60, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        com.alibaba.fastjson.JSONObject screen = new com.alibaba.fastjson.JSONObject();
        screen.put("dtime", 1L);
        screen.put("logo", ComService.getInstance().uploadPic(logo.getPath()).getResult().toString());
        screen.put("seconds", 2000);
        screen.put("jump", jump);
        backend.addScreen(screen);
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The stored Start_Special_Logo stays empty until the first start has fetched the picture.
        AppDriver.waitUntil("the splash picture", () -> !PropertiesUtil.getInstance()
                .getString(PropertiesUtil.SpKey.Start_Special_Logo, "").isEmpty());
        // The first start must also have moved on, so its work is done before the second start
        // reads the stored ad.
        AppDriver.waitUntil("the start to go on", () -> shadowOf(first).getNextStartedActivity() != null);
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    static void report(Activity screen, String name) throws Exception {
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println("texts: " + AppDriver.visibleTexts(screen));
        System.out.println("png: " + AppDriver.screenshot(screen, name).getPath());
    }
}
