package com.selrono.pp;

import static com.selrono.pp.AppDriver.click;
import static com.selrono.pp.AppDriver.tap;
import static com.selrono.pp.AppDriver.type;
import static com.selrono.pp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import backend.BackendServer;
import com.selrono.pp.activity.AboutUsActivity;
import com.selrono.pp.activity.LoginActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.MessageSettingActivity;
import com.selrono.pp.activity.SettingActivity;
import com.selrono.pp.activity.StartActivity;
import com.selrono.pp.activity.TabMeActivity;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.util.PropertiesUtil;
import com.tencent.android.tpush.XGPushManager;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/** Settings (设置) from the Me tab: push on or off, the update check, logout; the in-app web pages and links. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private BackendServer backend;
    private int uid;
    private SettingActivity setting;

    /** A new user logs in, taps the Me tab and its 设置 entry. */
    @Before
    public void openSettingFromTabMe() throws Exception {
        backend = AppDriver.backend();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        startedFrom(start);
        AppDriver.logOutAll(start);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String phone = AccountTest.registered(backend, "secret1");
        uid = backend.accountByPhone(phone).uid();
        type(login, R.id.loginAccount, phone);
        type(login, R.id.loginPassword, "secret1");
        click(login, R.id.login_btn);
        MainActivity main = AppDriver.next(login, MainActivity.class);
        click(main, R.id.tab_forum);
        ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(main.tabHost).getSpecByTag(MainActivity.TAB_TAG_4));
        TabMeActivity me = Robolectric.buildActivity(TabMeActivity.class, tab.getContentAsIntent()).setup().get();
        click(me, R.id.layout_setting);
        setting = AppDriver.next(me, SettingActivity.class);
    }

    private static Intent startedFrom(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil("a new screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void pushOffUnregistersAndOnRegistersAgain() {
        // the main screen registered this account for push at the start
        assertEquals("" + uid, XGPushManager.registeredAccount);
        click(setting, R.id.layout_message);
        MessageSettingActivity messages = AppDriver.next(setting, MessageSettingActivity.class);
        click(messages, R.id.switch_notice_message);
        assertNull(XGPushManager.registeredAccount);
        assertFalse(PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.RECEIVEPUSH, true));
        click(messages, R.id.switch_notice_message);
        assertEquals("" + uid, XGPushManager.registeredAccount);
        assertTrue(PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.RECEIVEPUSH, false));
        // sound and vibration go to the preferences the chat push reads
        click(messages, R.id.switch_shake);
        assertFalse(PropertiesUtil.getInstance().getBoolean("vibrate_on_off", true));
    }

    @Test
    public void forcedUpdateDownloadsAndInstalls() {
        backend.setAppVersion("1.1", true);
        click(setting, R.id.layout_about);
        AboutUsActivity about = AppDriver.next(setting, AboutUsActivity.class);
        Dialog before = ShadowDialog.getLatestDialog();
        click(about, R.id.layout_check_new);
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.cancle) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("1.1", ((TextView) update.findViewById(R.id.tip)).getText().toString());
        // forced: no "以后再说", and Back does not close the dialog
        assertEquals(View.GONE, update.findViewById(R.id.cancle).getVisibility());
        update.onBackPressed();
        assertTrue(update.isShowing());
        click(update, R.id.ok);
        // a progress bar while the APK downloads from the stand-in, then the offer to install it
        waitUntil("the download", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "安装".equals("" + ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText()));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent install = startedFrom(about);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("qinqin_1.1.apk", new File(install.getData().getPath()).getName());
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void optionalUpdateCanWaitAndTheSameVersionIsCurrent() {
        backend.setAppVersion("1.2", false);
        click(setting, R.id.layout_about);
        AboutUsActivity about = AppDriver.next(setting, AboutUsActivity.class);
        Dialog before = ShadowDialog.getLatestDialog();
        click(about, R.id.layout_check_new);
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.cancle) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        click(update, R.id.cancle);
        assertFalse(update.isShowing());
        // the app's own version (1.0.0 sent as 1.0) is the newest
        backend.setAppVersion("1.0", true);
        click(about, R.id.layout_check_new);
        TextView remand = (TextView) about.findViewById(R.id.text_version_remand);
        waitUntil("the answer", () -> remand.getText().length() > 0);
        assertEquals("已是最新版本！", remand.getText().toString());
    }

    @Test
    public void logoutReturnsToLoginAndTheNextStartShowsLogin() {
        click(setting, R.id.login_out);
        click(ShadowDialog.getLatestDialog(), R.id.btn_pos);
        assertEquals(LoginActivity.class.getName(), startedFrom(setting).getComponent().getClassName());
        waitUntil("the stored user cleared", () -> UserDao.getInstance(setting).getUser() == null);
        assertNull(XGPushManager.registeredAccount);
        StartActivity next = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), startedFrom(next).getComponent().getClassName());
    }
}
