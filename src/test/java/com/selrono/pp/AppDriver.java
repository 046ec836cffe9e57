/*
 * Test helpers that act on the app's screens the way a user would, and talk to BackendServer for
 * the other side of a conversation. One BackendServer is started per JVM and its URL is published
 * as a system property for the app to read. waitUntil pumps the main looper and sleeps in real
 * time so the app's worker threads can finish, and most other helpers build on it. Robolectric
 * records started screens as intents in one queue, so next, startedFrom, drainStarted and the
 * log-out and payment helpers pop from it in order, and callers drain it before an action whose
 * started screen they want to read. Every tap goes through usable, which first checks that the
 * view is shown, has a size and lies on screen.
 */
package com.selrono.pp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.TextView;
import backend.BackendServer;
import com.selrono.pp.activity.LoginActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.RechargeActivity;
import com.selrono.pp.activity.SettingActivity;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.enums.SellEnum;
import com.selrono.pp.dao.domain.user.UserDo;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as a user would, against one backend stand-in per JVM on 127.0.0.1. */
public final class AppDriver {

    /**
     * Created on first use by backend() and kept for the JVM, so all tests share its accounts and
     * state.
     */
    private static BackendServer backend;

    private AppDriver() {
    }

    /** The backend stand-in; the app is pointed at it by the pp.server setting before it first loads. */
    public static synchronized BackendServer backend() throws Exception {
        // The property has to be set before the app reads its server address, so tests call
        // backend() before building any screen, as AnonymousTest's @Before does.
        if (backend == null) {
            backend = new BackendServer().start(0, 0);
            System.setProperty("pp.server", backend.baseUrl());
        }
        return backend;
    }

    /** Runs the main looper (with its clock) and the app's worker threads until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // A 20 s real-time deadline; each pass advances the looper clock by 100 ms and sleeps 20
        // ms, so a main-thread task posted 1 s ahead runs after about 10 passes while worker
        // threads get real time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs whatever the change that met the condition posted, so callers see a
        // settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the screen to start another and answers its intent. */
    public static Intent startedFrom(Activity activity) {
        Intent[] next = new Intent[1];
        // Pops one intent, and the oldest comes first, so a caller that wants this screen's start
        // drains the queue beforehand.
        waitUntil("a new screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Forgets the screens started so far (the record is one for the whole app). */
    public static void drainStarted(Activity activity) {
        // Each call pops one recorded intent; the loop ends when the queue is empty.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drained
        }
    }

    /** Waits for the screen to start another and builds that one from the intent, as the host would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Robolectric records every started screen in one queue: the splash's delayed hand-on to the login screen
        // (StartActivity, one second after it starts) may stand before the one this screen starts
        Intent[] started = new Intent[1];
        // Records each skipped component so a failure names what was started instead.
        List<String> others = new ArrayList<String>();
        // This deadline comes 500 ms before waitUntil's own, so the failure listing the skipped
        // screens is reported instead of the plain timeout.
        long end = System.currentTimeMillis() + 20000;
        waitUntil(expected.getSimpleName(), () -> {
            while ((started[0] = shadowOf(from).getNextStartedActivity()) != null) {
                // Intents without a component are skipped as well.
                if (started[0].getComponent() != null && started[0].getComponent().getClassName().equals(expected.getName())) {
                    return true;
                }
                others.add(String.valueOf(started[0].getComponent()));
            }
            if (System.currentTimeMillis() > end - 500) {
                fail("started " + others + ", expected " + expected.getName());
            }
            return false;
        });
        // The intent found is taken through setup, the full create, start and resume, as the
        // system would.
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /** Starts a tab's activity from the intent in its spec inside its host, as the host (ActivityGroup) would. */
    public static <T extends Activity> T tab(Activity host, String tag, Class<T> cls) {
        android.widget.TabHost tabHost = host.findViewById(android.R.id.tabhost);
        org.robolectric.shadows.ShadowTabHost.ShadowTabSpec spec = org.robolectric.shadow.api.Shadow
                .extract(shadowOf(tabHost).getSpecByTag(tag));
        ActivityController<T> controller = Robolectric.buildActivity(cls, spec.getContentAsIntent());
        // The parent is set before setup, so the activity already has its host during onCreate.
        shadowOf(controller.get()).setParent(host);
        return controller.setup().get();
    }

    /** Starts the current tab's activity from the intent in its spec, as the host (TabHost) would. */
    public static <T extends Activity> T currentTab(Activity main, Class<T> cls) {
        android.widget.TabHost tabHost = main.findViewById(android.R.id.tabhost);
        Intent intent = ((org.robolectric.shadows.ShadowTabHost.ShadowTabSpec) org.robolectric.shadow.api.Shadow
                .extract(shadowOf(tabHost).getCurrentTabSpec())).getContentAsIntent();
        // Fails at once if the current tab holds another screen, naming the one it does hold.
        if (!intent.getComponent().getClassName().equals(cls.getName())) {
            fail("tab " + intent.getComponent().getClassName() + ", expected " + cls.getName());
        }
        // the host starts a tab's activity as a child of the tab screen
        org.robolectric.android.controller.ActivityController<T> child = Robolectric.buildActivity(cls, intent);
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(child, "attach",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.os.Bundle.class, null));
        shadowOf(child.get()).setParent(main);
        return child.setup().get();
    }

    /**
     * The messages tab's conversations (TMMsgActivity), once its first load has shown: that load puts the feed's
     * 动态消息 row on top, so the rows found before it would move.
     */
    public static com.selrono.pp.activity.TMMsgActivity conversations(Activity messagesTab) {
        com.selrono.pp.activity.TMMsgActivity list = currentTab(messagesTab, com.selrono.pp.activity.TMMsgActivity.class);
        AbsListView rows = list.findViewById(R.id.list);
        waitUntil("the conversations", () -> {
            // Scans every item for the system MESSAGE uid; only once that row is present are the
            // rows in their final order.
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                if (((com.selrono.pp.dao.domain.chat.ChatFo) rows.getAdapter().getItem(i)).getFuid()
                        == com.selrono.pp.dao.domain.enums.SystemUid.MESSAGE.uid) {
                    return true;
                }
            }
            return false;
        });
        return list;
    }

    /** A form POST to the stand-in, as another user's app would send it; answers the envelope. */
    public static com.alibaba.fastjson.JSONObject post(String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder();
        // Builds key=value pairs joined by &, encoding only values; ("tuid", "5", "content", "a
        // b") gives tuid=5&content=a+b, and an odd number of arguments makes the read at i + 1
        // throw.
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(java.net.URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend().baseUrl() + path).openConnection();
        // Enabling output and writing the body makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes("UTF-8"));
        // For a status of 400 or above getInputStream throws an IOException, so a failing call
        // surfaces as an exception rather than an envelope.
        try (java.io.InputStream in = c.getInputStream()) {
            return com.alibaba.fastjson.JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /** A form POST to the stand-in from the user's app, with its session (uid, skey); answers the envelope. */
    public static com.alibaba.fastjson.JSONObject post(BackendServer.Account as, String path, String... keyValues)
            throws Exception {
        // Puts uid and skey first; for example post(woman, "/sns/offline") sends only her uid and
        // skey.
        String[] all = new String[keyValues.length + 4];
        all[0] = "uid";
        all[1] = "" + as.uid();
        all[2] = "skey";
        all[3] = as.skey;
        System.arraycopy(keyValues, 0, all, 4, keyValues.length);
        return post(path, all);
    }

    /** Does what a user does and returns the text of the toast the app shows for it. */
    public static String toastAfter(Runnable action) {
        // The count is taken before the action so that a toast shown earlier does not end the
        // wait.
        int shown = ShadowToast.shownToastCount();
        action.run();
        waitUntil("a toast", () -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Logs out every user an earlier test left signed in, through Settings (注销登录) as a user does, so that the
     * next login is the only signed-in user of the device; the screens started so far are passed over.
     */
    public static void logOutAll(Activity from) {
        UserDo me;
        // Repeats until no user is stored on the device, in case one log-out leaves another user
        // stored.
        while ((me = UserDao.getInstance(from).getUser()) != null) {
            int uid = me.getUid();
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            click(setting, R.id.login_out);
            click(ShadowDialog.getLatestDialog(), R.id.btn_pos);
            // Done once no user is stored or the stored one has a different uid.
            waitUntil("the log-out", () -> {
                UserDo stored = UserDao.getInstance(from).getUser();
                return stored == null || stored.getUid() != uid;
            });
            // the log-out shows the login screen
            waitUntil("the login screen", () -> shadowOf(setting).getNextStartedActivity() != null);
        }
        // a splash started before hands on to the login screen one second later: let it, so that no screen started
        // before the log-out stands in the queue of started screens that the test reads next
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        while (shadowOf(from).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Logs out whoever is signed in, logs the user in on the login screen (password secret1), waits for the socket. */
    public static MainActivity logIn(Activity from, String phone) {
        // Starts from a device with no signed-in user, so the login below is the only one.
        logOutAll(from);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.loginAccount, phone);
        type(login, R.id.loginPassword, "secret1");
        click(login, R.id.login_btn);
        MainActivity main = next(login, MainActivity.class);
        // The uid of the user now signed in, used to wait until backend.push reports that user
        // online.
        int uid = F.user.getUid();
        waitUntil("the socket", () -> backend.push.isOnline(uid));
        return main;
    }

    /** The wallet (RechargeActivity) that a screen started by this intent, once its price list has loaded. */
    public static ActivityController<RechargeActivity> wallet(Intent started) {
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class, started).setup();
        AbsListView prices = controller.get().findViewById(R.id.list_recharge);
        // More than two rows is taken as the price list having loaded.
        waitUntil("the price list", () -> prices.getAdapter().getCount() > 2);
        return controller;
    }

    /**
     * Buys the tier chosen in the wallet (the first, unless the test tapped another) by WeChat Pay, which only this
     * call makes paid; the provider's notice goes to the stand-in. Returns once the wallet and the device show the
     * tier's gold and silver on top of what the user had.
     */
    public static void payByWechat(ActivityController<RechargeActivity> controller, SellEnum tier) {
        RechargeActivity wallet = controller.get();
        BackendServer.Account account = backend.account(F.user.getUid());
        // The expected totals are the server's balances before paying plus the tier's; a user with
        // 0 silver buying a tier of S silver expects S.
        long gold = account.gold + tier.gold, silver = account.silver + tier.silver;
        click(wallet, R.id.layout_payway);
        click(ShadowDialog.getLatestDialog(), R.id.layout_wechat);
        // Set just before the pay tap so that only this payment is answered as paid;
        // AnonymousTest's @After sets it back to false.
        WXAPIFactory.setNextResultPaid(true);
        click(wallet, R.id.btn_recharge);
        // WeChat's answer: screens the app started before it are passed over
        String[] order = new String[1];
        // The answer comes as a started intent carrying the prepay id extra; other started intents
        // are popped and dropped on the way.
        waitUntil("WeChat's answer", () -> {
            Intent next;
            while ((next = shadowOf(wallet).getNextStartedActivity()) != null) {
                if ((order[0] = next.getStringExtra("_wxapi_payresp_prepayid")) != null) {
                    return true;
                }
            }
            return false;
        });
        // Marks that order paid on the backend, in the place of the provider's notice; the call
        // must answer true.
        assertTrue(backend.payOrder(order[0]));
        // WeChat's screen closes and the wallet shows again
        controller.pause().resume();
        TextView shownGold = wallet.findViewById(R.id.text_rest_gold), shownSilver = wallet.findViewById(R.id.text_rest_silver);
        // Waits until both the user stored on the device and the wallet's two labels show the new
        // totals.
        waitUntil("the paid balance", () -> F.user.getGold() == gold && F.user.getSilver() == silver
                && shownGold.getText().toString().equals("" + gold) && shownSilver.getText().toString().equals("" + silver));
    }

    /**
     * The field must pass usable first; the text is set directly, without key events.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) usable(activity.findViewById(id))).setText(text);
    }

    public static void click(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Taps the view of the dialog, as a user would. */
    public static void click(Dialog dialog, int id) {
        tap(dialog.findViewById(id));
    }

    public static void tap(View view) {
        // performClick runs the click listener at once; work the listener posts runs at the next
        // looper idle.
        usable(view).performClick();
    }

    /** Scrolls the list to the row at position, as a user would, and answers the row's view on the screen. */
    public static View row(AbsListView list, int position) {
        usable(list);
        // The row's child index is its position minus the first visible position; position 12 with
        // 10 first visible is child 2.
        list.setSelection(position);
        waitUntil("row " + position + " laid out", () -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
        return usable(list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    /** Taps the row at position of the list. */
    public static void tapRow(AbsListView list, int position) {
        // Passes the row's view, its position and its adapter id, as a tap on the row would.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /**
     * What a user needs to see and tap a view: it is shown, is not 0 px wide or high and, scrolled into view where
     * it sits in a scrolling container, lies at least in part in the window.
     */
    public static View usable(View view) {
        assertNotNull("no such view", view);
        // Idles first so pending layout and posted work have run before the view is checked.
        shadowOf(Looper.getMainLooper()).idle();
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " is " + view.getWidth() + "x" + view.getHeight() + " px", view.getWidth() > 0 && view.getHeight() > 0);
        // Asks scrolling ancestors to bring the whole view into view at once, without animation.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        // getGlobalVisibleRect is false when no part of the view lies inside the window.
        assertTrue(name + " lies off the screen", view.getGlobalVisibleRect(new Rect()));
        return view;
    }

    /** The texts a user sees on the screen. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts a user sees in a part of the screen (a list's row, say). */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is invisible or gone is skipped along with all its children; empty texts are
        // skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Saves a PNG of the screen under target/. */
    public static File screenshot(Activity activity, String name) throws Exception {
        return screenshot(activity.getWindow(), name);
    }

    /** Saves a PNG of the window (a dialog's, say) under target/. */
    public static File screenshot(Window window, String name) throws Exception {
        View root = window.getDecorView().getRootView();
        // Uses at least 1x1 px because createBitmap rejects a zero size, as a window that has not
        // been laid out would give.
        Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The target directory has to exist already; a file with the same name is overwritten.
        File out = new File("target", name + ".png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
