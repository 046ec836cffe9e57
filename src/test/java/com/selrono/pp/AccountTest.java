/*
 * Drives the app's account screens under Robolectric against the BackendServer that AppDriver
 * supplies. The flows covered are phone-and-password login, phone registration with an SMS code,
 * avatar and profile, QQ and WeChat sign-in, and the two-step password reset. Each test runs
 * StartActivity, builds a fresh LoginActivity, then types and clicks through AppDriver, following
 * screen changes by the intent each screen started. Accounts come either from the screens or
 * straight from UserService calls. Results are checked in the global F.user, in UserDao and in the
 * backend's Account records.
 */
package com.selrono.pp;

import static com.selrono.pp.AppDriver.click;
import static com.selrono.pp.AppDriver.startedFrom;
import static com.selrono.pp.AppDriver.toastAfter;
import static com.selrono.pp.AppDriver.type;
import static com.selrono.pp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.TextView;
import backend.BackendServer;
import com.selrono.pp.activity.ForgetPasswordOneActivity;
import com.selrono.pp.activity.ForgetPasswordTwoActivity;
import com.selrono.pp.activity.LoginActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.MobileActivity;
import com.selrono.pp.activity.ProtocolActivity;
import com.selrono.pp.activity.RegisterActivity;
import com.selrono.pp.activity.RegisterThirdLoginActivity;
import com.selrono.pp.activity.StartActivity;
import com.selrono.pp.dao.LocationDao;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.service.UserService;
import com.selrono.pp.wxapi.WXEntryActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, sign in with QQ or WeChat and reset the password, from the start, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Counter behind newPhone, shared by every test class in the JVM that calls it. Starting at
     * 38000000 gives eight digits, which after the 139 prefix make an 11-digit number: the first
     * call yields 13938000001.
     */
    private static final AtomicInteger PHONES = new AtomicInteger(38000000);

    /**
     * Set before each test; tests read SMS codes and account records from it.
     */
    private BackendServer backend;
    private LoginActivity login;

    @Before
    public void startApp() throws Exception {
        backend = AppDriver.backend();
        // the start prepares the database; with a user stored by an earlier test it goes on to the main screen
        startedFrom(Robolectric.buildActivity(StartActivity.class).setup().get());
        // A new login screen for each test, built apart from whatever the start screen launched;
        // tests type into it directly.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void clearSignIns() {
        // System properties outlive a single test in the same JVM, so an openid set by one test
        // would otherwise still be set for the next test's third-party login.
        System.clearProperty("pp.qq.openid");
        System.clearProperty("pp.wechat.openid");
    }

    static String newPhone() {
        // incrementAndGet bumps the counter before reading it, so no two calls return the same
        // number, even across threads.
        return "139" + PHONES.incrementAndGet();
    }

    /** An account made through the app's own service calls, as a phone registration makes it. */
    static String registered(BackendServer backend, String password) {
        String phone = newPhone();
        // The code request must succeed first, because register below reads the code the backend
        // recorded for this phone through backend.smsCode.
        assertTrue(UserService.getInstance().request(phone, true).isOk());
        // a region of the app's location table (北京市 北京市 东城区), as the registration screen offers
        assertTrue(UserService.getInstance().register(phone, backend.smsCode(phone), password, "", "小明", 1, 4001, 4002, 4003,
                631123200000L, 0, 0, null, "", "", "", "").isOk());
        // Only the phone is returned; the caller passes the password in and must reuse it to log
        // in.
        return phone;
    }

    @Test
    public void logInWithPhoneAndPassword() {
        String phone = registered(backend, "secret1");
        type(login, R.id.loginAccount, phone);
        type(login, R.id.loginPassword, "secret1");
        click(login, R.id.login_btn);
        // A successful login must start MainActivity from the login screen.
        assertEquals(MainActivity.class.getName(), startedFrom(login).getComponent().getClassName());
        assertEquals(phone, F.user.getPhone());
        assertNotNull(UserDao.getInstance(login).getUser());
        // The session key kept in F.user must equal the one the backend holds for that uid, so the
        // app stored the server's login answer.
        assertEquals(backend.account(F.user.getUid()).skey, F.user.getSkey());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        String phone = registered(backend, "secret1");
        type(login, R.id.loginAccount, phone);
        type(login, R.id.loginPassword, "nope");
        // toastAfter runs the click and gives back the latest toast's text, which here is the
        // server's error message shown as it came.
        assertEquals("手机号或密码错误", toastAfter(() -> click(login, R.id.login_btn)));
        // On a refused login no activity may start, so the user stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void screenRefusesEmptyPhoneOrPassword() {
        // The checks run in order: with both fields empty the phone check fires first, and the
        // empty-password toast only shows once a phone is typed.
        assertEquals("手机号码格式错误", toastAfter(() -> click(login, R.id.login_btn)));
        type(login, R.id.loginAccount, newPhone());
        assertEquals("密码不能为空", toastAfter(() -> click(login, R.id.login_btn)));
        // The first forgot-password screen has its own empty-phone check, tested on a screen built
        // directly.
        ForgetPasswordOneActivity forget = Robolectric.buildActivity(ForgetPasswordOneActivity.class).setup().get();
        click(forget, R.id.forget_one_get_code_tv);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
    }

    /**
     * NATIVE graphics, so that Bitmap.compress below writes real JPEG bytes for the camera's file.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registerWithPhone() throws Exception {
        click(login, R.id.regist);
        MobileActivity mobile = AppDriver.next(login, MobileActivity.class);
        String phone = newPhone();
        type(mobile, R.id.phone, phone);
        click(mobile, R.id.getVerifi);
        // The code request runs asynchronously, so the test polls the backend until it holds a
        // code for this phone before typing it.
        waitUntil("the SMS code", () -> backend.smsCode(phone) != null);
        type(mobile, R.id.vaild, backend.smsCode(phone));
        type(mobile, R.id.password, "secret2");
        // Posting with the agreement box unticked is refused with a toast; the test checks this
        // before opening the terms and ticking the box.
        assertEquals("请阅读并勾选用户服务协议哦~", toastAfter(() -> click(mobile, R.id.post)));
        click(mobile, R.id.text_user_protocol);
        ProtocolActivity terms = AppDriver.next(mobile, ProtocolActivity.class);
        assertTrue(String.join("", AppDriver.visibleTexts(terms)).contains("协议"));
        click(mobile, R.id.check_user_protocol);
        click(mobile, R.id.post);
        RegisterActivity register = AppDriver.next(mobile, RegisterActivity.class);
        StartTest.report(register, "register");

        // avatar: the camera takes a picture, the app crops it
        click(register, R.id.btn_face);
        // btn_neg of the picture dialog is the camera choice, which starts the capture for a
        // result.
        click(ShadowDialog.getLatestDialog(), R.id.btn_neg);
        Intent camera = shadowOf(register).getNextStartedActivityForResult().intent;
        // Robolectric records a start-for-result in the plain started queue as well, so this pops
        // it; later startedFrom calls would otherwise see the camera intent.
        shadowOf(register).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app named the camera's output file in EXTRA_OUTPUT, and the test writes the picture
        // there itself.
        File photo = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The folder may not exist yet in the test's file system, and FileOutputStream would then
        // fail.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the camera request with RESULT_OK and no data; the app goes on from the file it
        // named.
        shadowOf(register).receiveResult(camera, Activity.RESULT_OK, null);
        // Robolectric records the crop's pending result (request code 2) without its data: deliver it as the host
        // would, with the cropped picture the app saved
        assertNotNull(shadowOf(register).getNextStartedActivityForResult());
        // The folder can hold more than one photo_ file, so the names are sorted and the last one
        // is taken as the crop's output.
        File[] saved = new File(F.USER_PIC_LOCAL).listFiles((dir, name) -> name.startsWith("photo_"));
        java.util.Arrays.sort(saved);
        shadowOf(register).callOnActivityResult(2, Activity.RESULT_OK,
                new Intent().putExtra("path", saved[saved.length - 1].getPath()));

        type(register, R.id.name, "新用户");
        click(register, R.id.sex);
        // Row 1 of the sex list, which the backend stores as sex 2, as asserted at the end.
        AppDriver.tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), 1);
        click(register, R.id.birth);
        // Accepts the date picker with its preset date.
        click(ShadowDialog.getLatestDialog(), R.id.btn_pos);
        // The region picker reads LocationDao, which is filled in the background, so the test
        // waits until entry 4078 is there.
        waitUntil("the region table", () -> LocationDao.getInstance(register).getLocation(4078) != null);
        click(register, R.id.locate);
        click(ShadowDialog.getLatestDialog(), R.id.btn_pos);
        // Accepting the region writes it into the locate view, so an empty text would mean the
        // picker set nothing.
        assertFalse(((TextView) register.findViewById(R.id.locate)).getText().toString().isEmpty());
        click(register, R.id.submit);
        // Submit asks for confirmation in a dialog, and its positive button sends the
        // registration.
        click(ShadowDialog.getLatestDialog(), R.id.btn_pos);

        assertEquals(MainActivity.class.getName(), startedFrom(register).getComponent().getClassName());
        BackendServer.Account account = backend.account(F.user.getUid());
        assertEquals("新用户", account.user.getString("nick"));
        assertEquals(2, account.user.getIntValue("sex"));
        // The avatar was uploaded, so its stored URL starts with the backend's base URL.
        assertTrue(account.user.getString("face").startsWith(backend.baseUrl()));
        // A newly registered account holds no gold, silver or points.
        assertEquals(0, account.gold + account.silver + account.point);
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        click(login, R.id.regist);
        MobileActivity mobile = AppDriver.next(login, MobileActivity.class);
        String phone = newPhone();
        type(mobile, R.id.phone, phone);
        click(mobile, R.id.getVerifi);
        waitUntil("the SMS code", () -> backend.smsCode(phone) != null);
        // Picks a code that surely differs from the real one: 000000, or 111111 when the real code
        // is 000000.
        type(mobile, R.id.vaild, "000000".equals(backend.smsCode(phone)) ? "111111" : "000000");
        type(mobile, R.id.password, "secret2");
        click(mobile, R.id.check_user_protocol);
        assertEquals("验证码错误", toastAfter(() -> click(mobile, R.id.post)));
        assertNull(shadowOf(mobile).getNextStartedActivity());
    }

    @Test
    public void newQqAccountGoesToRegistration() {
        // The phone counter makes the openid unique, so the backend knows no account for it and
        // the app must offer registration.
        System.setProperty("pp.qq.openid", "qq-" + newPhone());
        click(login, R.id.QQ_login);
        Intent next = startedFrom(login);
        assertEquals(RegisterThirdLoginActivity.class.getName(), next.getComponent().getClassName());
        // The registration screen must carry the same openid that was set for the QQ login.
        assertEquals(System.getProperty("pp.qq.openid"), next.getStringExtra("QQ_OPEN_ID"));
    }

    @Test
    public void knownWechatAccountLogsIn() {
        String openId = "wx-" + newPhone();
        // Registers the openid directly through registerbytoken, so the WeChat login below finds a
        // known account.
        assertTrue(UserService.getInstance().registerbytoken(null, openId, "", "微信用户", 2, 1, 2, 3, 631123200000L, 0, 0,
                null, "", "", "", "").isOk());
        System.setProperty("pp.wechat.openid", openId);
        click(login, R.id.WX_login);
        Intent[] answer = new Intent[1];
        // The WeChat request is started from the application later on, so the test polls for it.
        // The intent is kept in a one-element array because a lambda can only assign through an
        // effectively final reference.
        waitUntil("WeChat's answer", () -> (answer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Building WXEntryActivity with that intent hands WeChat's answer back to the app, which
        // then completes the login.
        Robolectric.buildActivity(WXEntryActivity.class, answer[0]).setup();
        assertEquals(MainActivity.class.getName(), startedFrom(login).getComponent().getClassName());
        assertEquals("微信用户", F.user.getNick());
    }

    @Test
    public void resetForgottenPassword() {
        String phone = registered(backend, "oldpass");
        // texiview1 on the login screen opens the forgot-password flow.
        click(login, R.id.texiview1);
        ForgetPasswordOneActivity one = AppDriver.next(login, ForgetPasswordOneActivity.class);
        type(one, R.id.forget_one_phone_et, phone);
        click(one, R.id.forget_one_get_code_tv);
        waitUntil("the SMS code", () -> backend.smsCode(phone) != null);
        type(one, R.id.forget_one_code_et, backend.smsCode(phone));
        click(one, R.id.forget_one_next_tv);
        ForgetPasswordTwoActivity two = AppDriver.next(one, ForgetPasswordTwoActivity.class);
        type(two, R.id.forget_two_new_et, "newpass");
        type(two, R.id.forget_two_again_et, "newpas");
        // A confirmation one letter short must be refused on the screen before anything is sent.
        assertEquals("两次密码不一致", toastAfter(() -> click(two, R.id.forget_two_next_tv)));
        type(two, R.id.forget_two_again_et, "newpass");
        click(two, R.id.forget_two_next_tv);
        // The second screen finishes once the new password is accepted; waiting for that keeps the
        // toast check from running too early.
        waitUntil("the new password", two::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Checked straight through UserService: the new password logs in.
        assertTrue(UserService.getInstance().login(86, phone, "newpass", 0, 0, "", "", "").isOk());
        // The old password now gets the same error as any wrong password.
        assertEquals("手机号或密码错误", UserService.getInstance().login(86, phone, "oldpass", 0, 0, "", "", "").getErrorMsg());
    }
}
