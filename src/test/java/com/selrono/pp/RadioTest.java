package com.selrono.pp;

import static com.selrono.pp.AppDriver.click;
import static com.selrono.pp.AppDriver.type;
import static com.selrono.pp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.selrono.pp.activity.LoginActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.RechargeActivity;
import com.selrono.pp.activity.StartActivity;
import com.selrono.pp.activity.TabMeActivity;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.dao.domain.enums.RadioLevelEnum;
import com.selrono.pp.dao.domain.enums.SellEnum;
import com.selrono.pp.service.UserService;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/** The square's broadcasts: a paid-up user posts a text broadcast, the stand-in charges and pushes it to everyone. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {

    private BackendServer backend;
    private StartActivity start;

    @Before
    public void startApp() throws Exception {
        backend = AppDriver.backend();
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        startedFrom(start);
    }

    @After
    public void payStandInUnpaid() {
        WXAPIFactory.setNextResultPaid(false);
    }

    private static Intent startedFrom(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil("a new screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private String registered() {
        String phone = AccountTest.newPhone();
        assertTrue(UserService.getInstance().request(phone, true).isOk());
        assertTrue(UserService.getInstance().register(phone, backend.smsCode(phone), "secret1", "", "小明", 1, 4001, 4002,
                4003, 631123200000L, 0, 0, null, "", "", "", "").isOk());
        return phone;
    }

    private MainActivity logIn(String phone) {
        AppDriver.logOutAll(start);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.loginAccount, phone);
        type(login, R.id.loginPassword, "secret1");
        click(login, R.id.login_btn);
        MainActivity main = AppDriver.next(login, MainActivity.class);
        int uid = F.user.getUid();
        waitUntil("the socket", () -> backend.push.isOnline(uid));
        return main;
    }

    /** Buys the first gold tier (it also gives silver) in the Me tab's wallet by WeChat Pay, made paid here. */
    private void pay(MainActivity main) {
        click(main, R.id.tab_forum);
        ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(main.tabHost).getSpecByTag(MainActivity.TAB_TAG_4));
        TabMeActivity me = Robolectric.buildActivity(TabMeActivity.class, tab.getContentAsIntent()).setup().get();
        click(me, R.id.layout_account);
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class, startedFrom(me)).setup();
        RechargeActivity wallet = controller.get();
        waitUntil("the price list", () -> ((ListView) wallet.findViewById(R.id.list_recharge)).getAdapter().getCount() > 2);
        click(wallet, R.id.layout_payway);
        click(ShadowDialog.getLatestDialog(), R.id.layout_wechat);
        WXAPIFactory.setNextResultPaid(true);
        click(wallet, R.id.btn_recharge);
        assertTrue(backend.payOrder(startedFrom(wallet).getStringExtra("_wxapi_payresp_prepayid")));
        controller.pause().resume();
        waitUntil("the silver on the device", () -> F.user.getSilver() == SellEnum.AND_100.silver);
        controller.pause().stop().destroy();
    }

    /** The main screen's square tab, on its broadcasts page. */
    private static TabRadioActivity square(MainActivity main) {
        click(main, R.id.tab_sns);
        return AppDriver.next(main, TabRadioActivity.class);
    }

    private static String rowText(ListView list, int position) {
        return ((TextView) AppDriver.row(list, position).findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void aPaidUpUserPostsAndAnotherUserReceivesIt() throws Exception {
        String phoneA = registered(), phoneB = registered();
        BackendServer.Account a = backend.accountByPhone(phoneA);
        MainActivity mainA = logIn(phoneA);
        pay(mainA);
        TabRadioActivity squareA = square(mainA);
        type(squareA, R.id.edit_radio, "大家好");
        click(squareA, R.id.btn_post_radio);
        ListView listA = squareA.trRadioView.findViewById(R.id.list_post);
        waitUntil("the broadcast on A's wall", () -> listA.getAdapter() != null && listA.getAdapter().getCount() == 1);
        assertEquals("大家好", rowText(listA, 0));
        // the normal level's price from the price list, in silver
        assertEquals(SellEnum.AND_100.silver - RadioLevelEnum.NORMAL.silver, a.silver);

        // B opens the square: A's broadcast is listed; A's next one (from A's other device) comes over the socket
        MainActivity mainB = logIn(phoneB);
        TabRadioActivity squareB = square(mainB);
        ListView listB = squareB.trRadioView.findViewById(R.id.list_post);
        waitUntil("A's broadcast on B's wall", () -> listB.getAdapter() != null && listB.getAdapter().getCount() == 1);
        assertEquals("大家好", rowText(listB, 0));
        com.alibaba.fastjson.JSONObject answer = AppDriver.post("/radio/post", "uid", "" + a.uid(), "skey", a.skey,
                "level", "" + RadioLevelEnum.NORMAL.level, "type", "1", "content", "{\"text\":\"晚上好\"}");
        assertTrue(answer.toJSONString(), answer.getBooleanValue("ok"));
        waitUntil("the pushed broadcast", () -> listB.getAdapter().getCount() == 2);
        assertEquals("晚上好", rowText(listB, 1));
        assertEquals(SellEnum.AND_100.silver - 2 * RadioLevelEnum.NORMAL.silver, a.silver);
    }

    @Test
    public void aPostWithTooLittleBalanceIsStoppedWithTheRechargePrompt() throws Exception {
        String phone = registered();
        TabRadioActivity square = square(logIn(phone));
        type(square, R.id.edit_radio, "没钱也想说");
        click(square, R.id.btn_post_radio);
        waitUntil("the prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("余额不足了，充点小钱玩玩吧！",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_special_content)).getText().toString());
        click(ShadowDialog.getLatestDialog(), R.id.btn_pos);
        assertEquals(RechargeActivity.class.getName(), startedFrom(square).getComponent().getClassName());
        // nothing was posted or charged
        assertEquals(0, AppDriver.post("/radio/list", "uid", "" + F.user.getUid(), "skey", F.user.getSkey(), "suid",
                "" + F.user.getUid()).getJSONArray("result").size());
    }
}
