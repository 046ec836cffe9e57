package com.selrono.pp;

import static com.selrono.pp.AppDriver.click;
import static com.selrono.pp.AppDriver.toastAfter;
import static com.selrono.pp.AppDriver.type;
import static com.selrono.pp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.selrono.pp.activity.FamilyCreateActivity;
import com.selrono.pp.activity.FamilyCreateConditionsActivity;
import com.selrono.pp.activity.LoginActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.RechargeActivity;
import com.selrono.pp.activity.StartActivity;
import com.selrono.pp.activity.TabMainActivity;
import com.selrono.pp.activity.TabMeActivity;
import com.selrono.pp.dao.domain.enums.SellEnum;
import com.selrono.pp.dao.domain.family.FamilyFee;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The family: browse and create from the home tab, join and manage, and the family chat room of the square. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    private BackendServer backend;
    private MainActivity main;
    private TabMainActivity home;
    private String phone;

    /** A new user logs in and opens the family page of the home tab. */
    @Before
    public void logInAndOpenTheFamilyPage() throws Exception {
        backend = AppDriver.backend();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        startedFrom(start);
        AppDriver.logOutAll(start);
        phone = AccountTest.registered(backend, "secret1");
        logIn(phone);
    }

    @After
    public void payStandInUnpaid() {
        WXAPIFactory.setNextResultPaid(false);
    }

    private void logIn(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.loginAccount, phone);
        type(login, R.id.loginPassword, "secret1");
        click(login, R.id.login_btn);
        main = AppDriver.next(login, MainActivity.class);
        int uid = F.user.getUid();
        waitUntil("the socket", () -> backend.push.isOnline(uid));
        home = AppDriver.currentTab(main, TabMainActivity.class);
        click(home, R.id.text2);
    }

    private static Intent startedFrom(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil("a new screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private FamilyCreateConditionsActivity conditions() {
        click(home, R.id.post);
        FamilyCreateConditionsActivity conditions = AppDriver.next(home, FamilyCreateConditionsActivity.class);
        waitUntil("the fee", () -> shown(conditions, R.id.text_conditions_cost).contains("万银币"));
        return conditions;
    }

    /** Buys the 500 yuan tier in the wallet (Me tab) by WeChat Pay, made paid by the test, as WalletTest does. */
    private void payForTheFee() {
        click(main, R.id.tab_forum);
        TabMeActivity me = AppDriver.currentTab(main, TabMeActivity.class);
        click(me, R.id.layout_account);
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class, startedFrom(me)).setup();
        RechargeActivity wallet = controller.get();
        ListView prices = (ListView) wallet.findViewById(R.id.list_recharge);
        waitUntil("the price list", () -> prices.getAdapter().getCount() > 2);
        int row = tier(prices, SellEnum.AND_500);
        AppDriver.tapRow(prices, row);
        assertTrue(((android.widget.CheckBox) AppDriver.row(prices, row).findViewById(R.id.check_recharge)).isChecked());
        click(wallet, R.id.layout_payway);
        click(ShadowDialog.getLatestDialog(), R.id.layout_wechat);
        WXAPIFactory.setNextResultPaid(true);
        click(wallet, R.id.btn_recharge);
        assertTrue(backend.payOrder(startedFrom(wallet).getStringExtra("_wxapi_payresp_prepayid")));
        controller.pause().resume();
        waitUntil("the new balance", () -> shown(wallet, R.id.text_rest_silver).equals("" + SellEnum.AND_500.silver));
        wallet.finish();
        click(main, R.id.tab_recent);
    }

    private static int tier(ListView prices, SellEnum sell) {
        for (int i = 1; i < prices.getAdapter().getCount() - 1; i++) {
            if (((TextView) AppDriver.row(prices, i).findViewById(R.id.text_recharge_amount)).getText().toString().equals(sell.rmb / 100 + "元")) {
                return i;
            }
        }
        return -1;
    }

    /** Takes a head picture with the camera and crops it, as AccountTest does for the avatar. */
    private static void takeHeadPicture(FamilyCreateActivity create) throws Exception {
        click(create, R.id.image_family_head);
        click(ShadowDialog.getLatestDialog(), R.id.btn_neg);
        Intent camera = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).getNextStartedActivity();
        File photo = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(create).getNextStartedActivityForResult();
        File[] saved = new File(F.USER_PIC_LOCAL).listFiles((dir, name) -> name.startsWith("photo_"));
        java.util.Arrays.sort(saved);
        shadowOf(create).callOnActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("path", saved[saved.length - 1].getPath()));
    }

    @Test
    public void theFeeIsCheckedThenPaidAndTheFamilyCreated() throws Exception {
        // a new user has no balance: the conditions screen stops the creation
        FamilyCreateConditionsActivity poor = conditions();
        assertEquals("不满足条件", shown(poor, R.id.btn_family_create));
        assertFalse(poor.findViewById(R.id.btn_family_create).isEnabled());
        assertEquals("支付300万银币;", shown(poor, R.id.text_conditions_cost));
        poor.finish();

        payForTheFee();
        FamilyCreateConditionsActivity conditions = conditions();
        assertEquals("我要创建", shown(conditions, R.id.btn_family_create));
        click(conditions, R.id.btn_family_create);
        FamilyCreateActivity create = AppDriver.next(conditions, FamilyCreateActivity.class);
        takeHeadPicture(create);
        type(create, R.id.edit_family_introduce, "一起聊天一起玩的家族");
        // an empty name is refused by the screen
        assertEquals("请填写家族名称", toastAfter(() -> click(create, R.id.btn_family_create)));
        type(create, R.id.edit_family_name, "快乐家族");
        assertEquals("创建成功", toastAfter(() -> click(create, R.id.btn_family_create)));

        BackendServer.Account account = backend.account(F.user.getUid());
        assertEquals(SellEnum.AND_500.silver - FamilyFee.CREATE.silver, account.silver);
        assertTrue(account.user.getIntValue("familyId") > 0);
        // the family page shows my family
        waitUntil("my family", () -> shown(home, R.id.text_family_name).equals("快乐家族"));
        assertEquals(View.GONE, home.findViewById(R.id.post).getVisibility());
    }
}
