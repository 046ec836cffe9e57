/*
 * Drives the app's profile screens end to end under Robolectric against a local backend, asserting
 * on the UI, the local database and the server account. Each test starts from the Me tab that the
 * setup builds for a freshly registered user, then walks screens through taps, dialogs and
 * simulated activity results. The helpers share the backend, the user's uid and the Me tab, so a
 * helper like myProfile or othersProfile always starts from that tab. Typical checks go through
 * the flow: change a field, back out, then read it from UserDao, reopen the screen, and compare
 * with the server's copy.
 */
package com.selrono.pp;

import static com.selrono.pp.AppDriver.click;
import static com.selrono.pp.AppDriver.toastAfter;
import static com.selrono.pp.AppDriver.type;
import static com.selrono.pp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.GridView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import backend.BackendServer;
import com.selrono.pp.activity.EditUserSignatureActivity;
import com.selrono.pp.activity.ImagePagerActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.MyPersonalInfoActivity;
import com.selrono.pp.activity.OthersPersonalInfoActivity;
import com.selrono.pp.activity.PersonalPhotoActivity;
import com.selrono.pp.activity.PhotoAuthActivity;
import com.selrono.pp.activity.SettingActivity;
import com.selrono.pp.activity.StartActivity;
import com.selrono.pp.activity.TabMeActivity;
import com.selrono.pp.activity.UserInfoEditActivity;
import com.selrono.pp.activity.WebViewActivity;
import com.selrono.pp.activity.city.CityPicker;
import com.selrono.pp.dao.LocationDao;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.UserPhotoDao;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.service.UserService;
import com.selrono.pp.util.DateUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Profiles from the Me tab: my profile and its edit screen, the album, another user's profile, the photo verification.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The local server that the app talks to; tests read accounts from it and drive decisions such
     * as the verification outcome.
     */
    private BackendServer backend;
    /**
     * Server uid of the user registered in setup, used to look up the account and the album rows.
     */
    private int uid;
    /**
     * The Me tab screen, built directly from the tab's intent; every navigation helper starts
     * here.
     */
    private TabMeActivity me;

    /** A user registered in 北京市 北京市 东城区 logs in and taps the Me tab. */
    @Before
    public void openTabMe() throws Exception {
        // The backend must be obtained before any service call, because registered reads SMS codes
        // from it.
        backend = AppDriver.backend();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The start screen hands off to the next screen asynchronously, so nothing proceeds until
        // that start is recorded.
        waitUntil("the start", () -> shadowOf(start).getNextStartedActivity() != null);
        // Registration and the region pickers need the location table, which fills in the
        // background; polling one known entry shows that it has loaded.
        waitUntil("the region table", () -> LocationDao.getInstance(start).getLocation(4078) != null);
        String phone = registered("小明");
        uid = backend.accountByPhone(phone).uid();
        MainActivity main = AppDriver.logIn(start, phone);
        // Selecting a tab first makes the tab host's specs available to read the Me tab's intent
        // from.
        click(main, R.id.tab_forum);
        ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(main.tabHost).getSpecByTag(MainActivity.TAB_TAG_4));
        // Robolectric does not host tab content, so the Me tab's activity is built and set up
        // separately from the intent its spec carries.
        me = Robolectric.buildActivity(TabMeActivity.class, tab.getContentAsIntent()).setup().get();
    }

    /** An account registered through the app's own service calls, with a region of the app's location list. */
    private String registered(String nick) {
        // Each call makes a fresh phone number, so accounts from different tests never collide.
        String phone = AccountTest.newPhone();
        // The code request must succeed before register, which takes the code the backend recorded
        // for this phone.
        assertTrue(UserService.getInstance().request(phone, true).isOk());
        // Registration passes the nick, the password "secret1", and the region ids that the
        // setup's doc ties to 北京市 北京市 东城区.
        assertTrue(UserService.getInstance().register(phone, backend.smsCode(phone), "secret1", "", nick, 1, 4001, 4002,
                4003, 631123200000L, 0, 0, null, "", "", "", "").isOk());
        return phone;
    }

    /** Taps 我的资料 and waits for the profile the server answers. */
    private MyPersonalInfoActivity myProfile(String nick) {
        // The profile loads from the server, so the wait checks that the nick is visible and not
        // just that the screen was started.
        click(me, R.id.layout_userinfo);
        MyPersonalInfoActivity my = AppDriver.next(me, MyPersonalInfoActivity.class);
        waitUntil("the profile", () -> AppDriver.visibleTexts(my).contains(nick));
        return my;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Drags the wheel up by one row, slowly, as a finger picks the next item. */
    private static void dragUpOneRow(View wheel) {
        // The drag is dispatched at the wheel's centre, so the wheel must already be laid out with
        // a size.
        AppDriver.usable(wheel);
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        // One row is 40 dp in pixels: at density 2 that is 80 px, the distance of the move.
        float row = 40 * wheel.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Move and up come 500 ms and 3000 ms after down, keeping the speed low so the wheel steps
        // one row instead of flinging.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_MOVE, x, y - row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 3000, MotionEvent.ACTION_UP, x, y - row, 0));
        // A second of main-looper time lets the wheel's scroll settle and report the new item
        // before the caller reads it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void editedNickBirthdayRegionAndSignatureShowAfterReopening() {
        MyPersonalInfoActivity my = myProfile("小明");
        click(my, R.id.dynamic_edit);
        UserInfoEditActivity edit = AppDriver.next(my, UserInfoEditActivity.class);

        click(edit, R.id.layout_usernick);
        // The nick editor is a dialog, not an activity, so it is found as the latest dialog shown.
        Dialog nick = ShadowDialog.getLatestDialog();
        ((TextView) AppDriver.usable(nick.findViewById(R.id.edit_usernick))).setText("大 明");
        assertEquals("资料更新成功！", toastAfter(() -> click(nick, R.id.btn_nick_pos)));

        // the year wheel: the user types 1995 into it
        click(edit, R.id.layout_userbirth);
        Dialog birth = ShadowDialog.getLatestDialog();
        NumberPicker year = birth.findViewById(R.id.np_year);
        // The NumberPicker's text field has a platform-internal id, so it is looked up by name in
        // the system resources.
        TextView input = year.findViewById(Resources.getSystem().getIdentifier("numberpicker_input", "id", "android"));
        AppDriver.usable(input).requestFocus();
        input.setText("1995");
        // Typed text is committed to the picker's value only when the field loses focus, which is
        // why focus is set before typing and cleared after.
        input.clearFocus();
        assertEquals(1995, year.getValue());
        assertEquals("资料更新成功！", toastAfter(() -> click(birth, R.id.btn_pos)));

        // the district wheel moves from 东城区 to the next one
        click(edit, R.id.layout_useraddress);
        Dialog city = ShadowDialog.getLatestDialog();
        // The city dialog holds a CityPicker as the first child of its content layout; its third
        // child is the wheel dragged below, the district.
        CityPicker picker = (CityPicker) ((ViewGroup) city.findViewById(R.id.lLayout_content)).getChildAt(0);
        dragUpOneRow(picker.getChildAt(2));
        assertEquals("资料更新成功！", toastAfter(() -> click(city, R.id.btn_pos)));
        // Moving the district wheel down one row turns 东城区 into 西城区.
        assertEquals("北京市 北京市 西城区", text(edit, R.id.text_useraddress));

        click(edit, R.id.layout_usersignature);
        EditUserSignatureActivity signature = AppDriver.next(edit, EditUserSignatureActivity.class);
        type(signature, R.id.edit_signature, "今天天气很好");
        click(signature, R.id.more);
        // Saving the signature finishes its screen once the update returns, so finishing signals
        // that the save is done.
        waitUntil("the signature saved", signature::isFinishing);
        click(edit, R.id.btn_back);
        // Backing out of both screens ensures the next profile visit loads again rather than
        // showing the same screen instance.
        click(my, R.id.dynamic_back);

        UserDo stored = UserDao.getInstance(me).getUser();
        assertEquals("大明", stored.getNick());
        assertEquals("今天天气很好", stored.getSummary());
        // The district id is expected one above the registered 4003, matching the wheel's one-row
        // move.
        assertEquals(4004, stored.getDistrict());
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(stored.getBirth());
        assertEquals(1995, born.get(Calendar.YEAR));

        MyPersonalInfoActivity again = myProfile("大明");
        assertEquals("今天天气很好", text(again, R.id.text_user_intro));
        assertEquals("北京市 北京市 西城区", text(again, R.id.text_user_hometown));
        // The constellation is derived from the stored birth with the app's own DateUtil, so the
        // check holds whatever day the year change kept.
        assertEquals(DateUtil.getStarByBirth(stored.getBirth()), text(again, R.id.text_user_constellation));
        // The server's account confirms the nick was sent to the backend, not only saved locally.
        assertEquals("大明", backend.account(uid).user.getString("nick"));
    }

    @Test
    public void editScreenRefusesAnEmptyNick() {
        MyPersonalInfoActivity my = myProfile("小明");
        click(my, R.id.dynamic_edit);
        UserInfoEditActivity edit = AppDriver.next(my, UserInfoEditActivity.class);
        click(edit, R.id.layout_usernick);
        Dialog nick = ShadowDialog.getLatestDialog();
        ((TextView) AppDriver.usable(nick.findViewById(R.id.edit_usernick))).setText(" ");
        assertEquals("昵称不能空！", toastAfter(() -> click(nick, R.id.btn_nick_pos)));
        // After a refusal the dialog stays open, and neither the edit screen's label nor the
        // server's nick changes.
        assertTrue(nick.isShowing());
        assertEquals("小明", text(edit, R.id.text_usernick));
        assertEquals("小明", backend.account(uid).user.getString("nick"));
    }

    /** Answers the camera the screen opened with a picture, as the camera app would. */
    private static void takePicture(Activity screen) throws Exception {
        // Popping the for-result start also gives the camera intent to check and to answer.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The same launch is also recorded as a plain start; removing it here keeps a later lookup
        // of started activities from finding the camera.
        shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to the file named by EXTRA_OUTPUT, so the picture goes to that path
        // and the result carries no data.
        File photo = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The directory may not exist yet, and FileOutputStream fails without it.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64 by 48 blank JPEG at quality 90 is enough for the screen to decode and upload.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void albumPhotoShowsOnTheProfileUntilDeleted() throws Exception {
        MyPersonalInfoActivity my = myProfile("小明");
        // A new user's album is empty, so the count starts at 0.
        assertEquals("个人相册(0)", text(my, R.id.text_photo_num));
        click(my, R.id.btn_go_photo);
        PersonalPhotoActivity album = AppDriver.next(my, PersonalPhotoActivity.class);
        GridView photos = album.findViewById(R.id.photos);
        // Cell 0 starts the adding of a photo; its dialog's negative button opens the camera that
        // takePicture then answers.
        AppDriver.tapRow(photos, 0);
        click(ShadowDialog.getLatestDialog(), R.id.btn_neg);
        assertEquals("图片上传成功！", toastAfter(() -> {
            try {
                takePicture(album);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }));
        // Two cells after one upload: the new photo sits at index 1 beside the cell at index 0.
        assertEquals(2, photos.getAdapter().getCount());
        // The profile behind the album refreshes its count on its own, so the check waits for it.
        waitUntil("the profile's album", () -> "个人相册(1)".equals(text(my, R.id.text_photo_num)));
        AppDriver.tapRow(photos, 1);
        AppDriver.next(album, ImagePagerActivity.class);
        // 查看大图 of a long press shows the pressed photo, not the one after it
        photos.getOnItemLongClickListener().onItemLongClick(photos, AppDriver.row(photos, 1), 1, 1);
        AppDriver.tap(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(0));
        // "1/1" shows the pager opened on the pressed photo, the only one, and not on a position
        // past it.
        assertEquals("1/1", text(AppDriver.next(album, ImagePagerActivity.class), R.id.text_num));

        // a long press offers 删除照片
        photos.getOnItemLongClickListener().onItemLongClick(photos, AppDriver.row(photos, 1), 1, 1);
        // In the long-press sheet, the first entry views the photo and the second deletes it.
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        assertEquals("图片删除成功！", toastAfter(() -> AppDriver.tap(sheet.getChildAt(1))));
        assertEquals(1, photos.getAdapter().getCount());
        // Deletion also clears the cached album rows for this uid, not only the grid.
        assertTrue(UserPhotoDao.getInstance(album).getUserPhotos(uid).isEmpty());
        waitUntil("the profile's album", () -> "个人相册(0)".equals(text(my, R.id.text_photo_num)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void othersProfileShowsTheirDataAndFollows() throws Exception {
        // A second user is registered the same way, with the same region, so the hometown below
        // reads as the first user's.
        BackendServer.Account other = backend.accountByPhone(registered("小红"));
        String tuid = "" + other.uid();
        // the other user's app saved a signature and an album photo
        assertTrue(AppDriver.post("/user/edit", "uid", tuid, "skey", other.skey, "summary", "喜欢唱歌")
                .getBooleanValue("ok"));
        // The photo URL points to the local backend, so loading the album image stays within the
        // test server.
        assertTrue(AppDriver.post("/user/photo/add", "uid", tuid, "skey", other.skey, "photo",
                backend.baseUrl() + "/a.jpg", "w", "64", "h", "48").getBooleanValue("ok"));

        OthersPersonalInfoActivity others = othersProfile(other.uid());
        assertEquals("喜欢唱歌", text(others, R.id.text_user_intro));
        assertEquals("北京市 北京市 东城区", text(others, R.id.text_user_hometown));
        assertEquals("个人相册(1)", text(others, R.id.text_photo_num));
        // no family: its section and its placeholders stay hidden; one guard label; no unfilled level word
        java.util.List<String> shown = AppDriver.visibleTexts(others);
        // The message lists every visible text, so a failure shows what the screen held.
        assertTrue(shown.toString(), java.util.Collections.disjoint(shown, java.util.Arrays.asList("名称", "家族", "等级", "守护者")));
        assertEquals(1, java.util.Collections.frequency(shown, "守护TA"));
        // The screenshot needs real drawing, which is why this test runs in native graphics mode.
        AppDriver.screenshot(others, "profile-no-family");
        assertEquals("关注", text(others, R.id.text_atten));
        // Following changes the button to 取消 and raises the shown fan count to 1 at once.
        assertEquals("关注成功！", toastAfter(() -> click(others, R.id.btn_atten)));
        assertEquals("取消", text(others, R.id.text_atten));
        assertEquals("1", text(others, R.id.text_fans_value));

        OthersPersonalInfoActivity again = othersProfile(other.uid());
        // A reopened profile reads the follow state from the server, so the check waits for the
        // load.
        waitUntil("the follow", () -> "取消".equals(text(again, R.id.text_atten)));
        assertEquals("1", text(again, R.id.text_fans_value));
    }

    /** Opens a user's profile from a link of an in-app web page (设置 → 系统帮助), as gotoUserInfoPage does. */
    private OthersPersonalInfoActivity othersProfile(int tuid) {
        // The route to another user's profile goes through settings to the in-app help page.
        click(me, R.id.layout_setting);
        SettingActivity setting = AppDriver.next(me, SettingActivity.class);
        click(setting, R.id.layout_system);
        WebViewActivity web = AppDriver.next(setting, WebViewActivity.class);
        WebView view = web.findViewById(R.id.web_view);
        // Starting a page whose URL contains gotoUserInfoPage followed by a uid makes the web
        // client open that user's profile instead of loading the page.
        shadowOf(view).getWebViewClient().onPageStarted(view, "http://app.example/gotoUserInfoPage/" + tuid, null);
        OthersPersonalInfoActivity others = AppDriver.next(web, OthersPersonalInfoActivity.class);
        // The wait looks for "小红", so this helper only serves a user registered under that nick.
        waitUntil("the profile", () -> AppDriver.visibleTexts(others).contains("小红"));
        return others;
    }

    @Test
    public void verificationPhotoIsPendingUntilPassed() throws Exception {
        click(me, R.id.layout_auth);
        PhotoAuthActivity auth = AppDriver.next(me, PhotoAuthActivity.class);
        click(auth, R.id.auth_photo_iv);
        takePicture(auth);
        // After the camera answers, the screen starts a crop for a result; the check confirms that
        // start happened.
        assertNotNull(shadowOf(auth).getNextStartedActivityForResult());
        // Robolectric records the crop's pending result (request code 2) without its data: deliver it as the host would
        File[] saved = new File(F.USER_PIC_LOCAL).listFiles((dir, name) -> name.startsWith("photo_"));
        java.util.Arrays.sort(saved);
        shadowOf(auth).callOnActivityResult(2, Activity.RESULT_OK,
                new Intent().putExtra("path", saved[saved.length - 1].getPath()));
        // Submitting uploads the photo and sets the button to the pending text.
        assertEquals("提交成功，等待审核！", toastAfter(() -> click(auth, R.id.auth_photo_btn)));
        assertEquals("正在审核中...", text(auth, R.id.auth_photo_btn));

        // The server decides the verification; the screen opened again reads the new state from
        // it.
        assertTrue(backend.decideIdCard(uid, true));
        click(me, R.id.layout_auth);
        PhotoAuthActivity again = AppDriver.next(me, PhotoAuthActivity.class);
        waitUntil("the state", () -> "验证成功".equals(text(again, R.id.auth_photo_btn)));
    }

    @Test
    public void recordedVoiceIntroIsUploadedAndSaved() throws Exception {
        // the device's storage is mounted, as the recording asks
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        MyPersonalInfoActivity my = myProfile("小明");
        click(my, R.id.dynamic_edit);
        UserInfoEditActivity edit = AppDriver.next(my, UserInfoEditActivity.class);
        click(edit, R.id.layout_user_voiceintro);
        Dialog voice = ShadowDialog.getLatestDialog();
        click(voice, R.id.btn_voice_record);
        TextView seconds = voice.findViewById(R.id.txt_msg);
        // The counter text begins with the elapsed seconds, so "3/" means three seconds were
        // recorded.
        waitUntil("three seconds of recording", () -> seconds.getText().toString().startsWith("3/"));
        // the microphone's sound in the recorder's file
        java.lang.reflect.Field recorder = UserInfoEditActivity.class.getDeclaredField("mr");
        recorder.setAccessible(true);
        File sound = new File(((com.selrono.pp.view.MyAudioRecorder) recorder.get(edit)).getPath());
        // Known bytes written to that file let the upload be compared byte for byte after
        // download.
        java.nio.file.Files.write(sound.toPath(), "#!AMR\n voice".getBytes("UTF-8"));
        // The second tap stops the recording and reports success.
        click(voice, R.id.btn_voice_record);
        assertEquals("录音成功", seconds.getText().toString());
        assertEquals("资料更新成功！", toastAfter(() -> click(voice, R.id.btn_voice_pos)));

        String url = backend.account(uid).user.getString("voice");
        // The voice URL the server stores must equal the one saved in the local user row.
        assertEquals(url, UserDao.getInstance(edit).getUser().getVoice());
        // Downloading from that URL returns the exact bytes written, proving the file that was
        // uploaded is the one recorded.
        java.net.URLConnection download = new java.net.URL(url).openConnection();
        try (java.io.InputStream in = download.getInputStream()) {
            assertEquals("#!AMR\n voice", new String(in.readAllBytes(), "UTF-8"));
        }
        click(edit, R.id.btn_back);
        click(my, R.id.dynamic_back);
        // Reopening the profile after the voice change must still load and show the nick.
        myProfile("小明");
    }
}
