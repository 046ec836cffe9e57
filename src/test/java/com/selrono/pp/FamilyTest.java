package com.selrono.pp;

import static com.selrono.pp.AppDriver.click;
import static com.selrono.pp.AppDriver.startedFrom;
import static com.selrono.pp.AppDriver.toastAfter;
import static com.selrono.pp.AppDriver.type;
import static com.selrono.pp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.activity.FamilyApplyActivity;
import com.selrono.pp.activity.FamilyCreateActivity;
import com.selrono.pp.activity.FamilyCreateConditionsActivity;
import com.selrono.pp.activity.FamilyInfoActivity;
import com.selrono.pp.activity.FamilyInfoEditActivity;
import com.selrono.pp.activity.FamilyMemberActivity;
import com.selrono.pp.activity.FamilySettingActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.RechargeActivity;
import com.selrono.pp.activity.StartActivity;
import com.selrono.pp.activity.TMMsgActivity;
import com.selrono.pp.activity.TabMessageActivity;
import com.selrono.pp.activity.TabMainActivity;
import com.selrono.pp.activity.TabMeActivity;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.dao.domain.chat.ChatFo;
import com.selrono.pp.dao.domain.enums.GiftEnum;
import com.selrono.pp.dao.domain.enums.SellEnum;
import com.selrono.pp.dao.domain.enums.SystemUid;
import com.selrono.pp.dao.domain.family.FamilyFee;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The family: browse and create from the home tab, join and manage, and the family chat room of the square. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    private BackendServer backend;
    private MainActivity main;
    private TabMainActivity home;
    private String phone;
    private StartActivity start;

    /** A new user, not yet logged in on the device. */
    @Before
    public void newUser() throws Exception {
        backend = AppDriver.backend();
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        startedFrom(start);
        AppDriver.logOutAll(start);
        phone = AccountTest.registered(backend, "secret1");
    }

    @After
    public void payStandInUnpaid() {
        WXAPIFactory.setNextResultPaid(false);
    }

    /** Logs in and opens the family page of the home tab. */
    private void logIn(String phone) {
        main = AppDriver.logIn(start, phone);
        home = AppDriver.currentTab(main, TabMainActivity.class);
        click(home, R.id.text2);
        pageShown(home, R.id.main_view_pager, 1);
    }

    /** Waits for the pager to scroll to the page; it scrolls as the host draws frames: draws them while its clock runs. */
    private static void pageShown(Activity activity, int pagerId, int page) {
        View pager = activity.findViewById(pagerId);
        View root = activity.getWindow().getDecorView();
        // the window's size: a real canvas (GraphicsMode NATIVE) skips the views that lie outside it
        android.graphics.Canvas frame = new android.graphics.Canvas(Bitmap.createBitmap(
                Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888));
        waitUntil("page " + page, () -> {
            root.draw(frame);
            return pager.getScrollX() == page * pager.getWidth();
        });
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
        ActivityController<RechargeActivity> controller = AppDriver.wallet(startedFrom(me));
        ListView prices = (ListView) controller.get().findViewById(R.id.list_recharge);
        int row = tier(prices, SellEnum.AND_500);
        AppDriver.tapRow(prices, row);
        assertTrue(((android.widget.CheckBox) AppDriver.row(prices, row).findViewById(R.id.check_recharge)).isChecked());
        AppDriver.payByWechat(controller, SellEnum.AND_500);
        controller.get().finish();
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

    /** Taps the head image and picks 拍照 (the create and the edit screen); answers the camera's intent. */
    private static Intent camera(Activity screen) {
        click(screen, R.id.image_family_head);
        click(ShadowDialog.getLatestDialog(), R.id.btn_neg);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).getNextStartedActivity();
        return camera;
    }

    /** Takes a head picture with the camera and crops it, as AccountTest does for the avatar; answers its file. */
    private static File takeHeadPicture(Activity create) throws Exception {
        Intent camera = camera(create);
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
        return saved[saved.length - 1];
    }

    /** The picture is gone from the device before the save: its upload fails, told in a toast, and the progress closes. */
    private static void uploadOfADeletedPicture(Activity screen, File picture) {
        assertTrue(picture.delete());
        assertEquals("网络连接失败，请重试！", toastAfter(() -> click(screen, R.id.btn_family_create)));
        assertFalse("the progress still shows", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theFeeIsCheckedThenPaidAndTheFamilyCreated() throws Exception {
        logIn(phone);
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
        File picture = takeHeadPicture(create);
        type(create, R.id.edit_family_introduce, "一起聊天一起玩的家族");
        // an empty name is refused by the screen
        assertEquals("请填写家族名称", toastAfter(() -> click(create, R.id.btn_family_create)));
        type(create, R.id.edit_family_name, "快乐家族");
        uploadOfADeletedPicture(create, picture);
        takeHeadPicture(create);
        assertEquals("创建成功", toastAfter(() -> click(create, R.id.btn_family_create)));

        BackendServer.Account account = backend.account(F.user.getUid());
        assertEquals(SellEnum.AND_500.silver - FamilyFee.CREATE.silver, account.silver);
        assertTrue(account.user.getIntValue("familyId") > 0);
        // the family page shows my family
        waitUntil("my family", () -> shown(home, R.id.text_family_name).equals("快乐家族"));
        assertEquals(View.GONE, home.findViewById(R.id.post).getVisibility());
        // and its profile offers its chat room
        AppDriver.tap(shownView(home.getWindow().getDecorView(), R.id.layout_go_family));
        FamilyInfoActivity info = AppDriver.next(home, FamilyInfoActivity.class);
        assertEquals("进入家族群聊", shown(info, R.id.text_btn));
    }

    /** Another user, whose own app paid for the 500 yuan tier (the provider's notice) and created a family. */
    private String ownerOfAFamily(String name) throws Exception {
        String phone = AccountTest.registered(backend, "secret1");
        BackendServer.Account owner = backend.accountByPhone(phone);
        assertTrue(backend.payOrder(AppDriver.post(owner, "/pay/order/new", "sellId", "" + SellEnum.AND_500.id).getString("result")));
        assertTrue(AppDriver.post(owner, "/family/create", "nick", name, "introduce", "星星点灯的家族", "face", "")
                .getBooleanValue("ok"));
        return phone;
    }

    /** The shown view of that id under root (a screen may hold several, some hidden). */
    private static View shownView(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shownView(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the list that shows the text, or -1. */
    private static int rowWith(AbsListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new java.util.ArrayList<String>();
            collect(AppDriver.row(list, i), texts);
            if (texts.contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The family chat room of the square, from the main screen's square tab. */
    private TabRadioActivity familyChatRoom() {
        click(main, R.id.tab_sns);
        TabRadioActivity square = AppDriver.next(main, TabRadioActivity.class);
        click(square, R.id.layout_tab_family);
        pageShown(square, R.id.radio_view_pager, 1);
        return square;
    }

    @Test
    // ChatActivity's layout (the private chat's screen, not this job's) still stacks its editor's controls one under the
    // other, about 1000 dp high: on a shorter screen its message list gets no height
    @Config(qualifiers = "h1200dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aUserAppliesTheOwnerApprovesMutesAndTheyChat() throws Exception {
        String ownerPhone = ownerOfAFamily("星空家族");
        BackendServer.Account owner = backend.accountByPhone(ownerPhone);
        logIn(phone);
        // the new user finds the family on the family page and applies
        BackendServer.Account member = backend.account(F.user.getUid());
        ListView families = (ListView) home.findViewById(R.id.list_family);
        waitUntil("the family in the list", () -> rowWith(families, "星空家族") > 0);
        AppDriver.tapRow(families, rowWith(families, "星空家族"));
        FamilyInfoActivity info = AppDriver.next(home, FamilyInfoActivity.class);
        waitUntil("the family's profile", () -> shown(info, R.id.family_user_name).equals("星空家族"));
        assertEquals("申请加入", shown(info, R.id.text_btn));
        // the label is the button's own: no fixed 进入家族 beside it
        assertSame(info.findViewById(R.id.btn_go_into_family), info.findViewById(R.id.text_btn).getParent());
        assertFalse(AppDriver.visibleTexts(info).contains("进入家族"));
        click(info, R.id.btn_go_into_family);
        FamilyApplyActivity apply = AppDriver.next(info, FamilyApplyActivity.class);
        type(apply, R.id.edit_family_introduce, "我想加入你们");
        click(apply, R.id.more);
        waitUntil("the application", apply::isFinishing);

        // the owner approves it from the family notice
        AppDriver.logOutAll(home);
        logIn(ownerPhone);
        click(main, R.id.tab_news);
        TabMessageActivity messages = AppDriver.tab(main, MainActivity.TAB_TAG_2, TabMessageActivity.class);
        TMMsgActivity chats = AppDriver.conversations(messages);
        ListView list = (ListView) chats.findViewById(R.id.list);
        int[] row = {-1};
        waitUntil("the family notice", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (((ChatFo) list.getAdapter().getItem(i)).getFuid() == SystemUid.FAMILY.uid) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        AppDriver.tapRow(list, row[0]);
        ChatActivity notice = AppDriver.next(chats, ChatActivity.class);
        ListView noticeList = (ListView) notice.findViewById(R.id.chat_clv_list);
        waitUntil("the application", () -> noticeList.getAdapter().getCount() > 0);
        View application = AppDriver.row(noticeList, noticeList.getAdapter().getCount() - 1);
        assertTrue(String.join("", AppDriver.visibleTexts(notice)).contains("申请加入家族：我想加入你们"));
        AppDriver.tap(application.findViewById(R.id.btn_family_ok));
        waitUntil("the answer", () -> "已同意".equals(shown(notice, R.id.btn_family_what)));
        assertEquals(owner.user.getIntValue("familyId"), member.user.getIntValue("familyId"));
        // gifts from the members' apps (the member pays first) are their influence: the givers' wealth, a rose's 10 charm
        // each; another family's owner gives less
        BackendServer.Account other = backend.accountByPhone(ownerOfAFamily("银河家族"));
        BackendServer.Account fan = backend.accountByPhone(AccountTest.registered(backend, "secret1"));
        assertTrue(backend.payOrder(AppDriver.post(member, "/pay/order/new", "sellId", "" + SellEnum.AND_30.id).getString("result")));
        roses(member, fan, 40);
        roses(owner, fan, 10);
        roses(other, fan, 20);

        // the owner's family: both are members
        waitUntil("my family", () -> shownView(home.getWindow().getDecorView(), R.id.layout_go_family) != null);
        AppDriver.tap(shownView(home.getWindow().getDecorView(), R.id.layout_go_family));
        FamilyInfoActivity mine = AppDriver.next(home, FamilyInfoActivity.class);
        click(mine, R.id.layout_family_member);
        FamilyMemberActivity members = AppDriver.next(mine, FamilyMemberActivity.class);
        ListView memberList = (ListView) members.findViewById(R.id.list_family_member);
        waitUntil("the members", () -> memberList.getAdapter() != null && memberList.getAdapter().getCount() == 2);
        assertEquals(owner.user.getString("nick"), ((TextView) AppDriver.row(memberList, 0).findViewById(R.id.text_user_name)).getText().toString());
        assertEquals(member.user.getString("nick"), ((TextView) AppDriver.row(memberList, 1).findViewById(R.id.text_user_name)).getText().toString());
        assertEquals("影响力贡献：100", ((TextView) AppDriver.row(memberList, 0).findViewById(R.id.text_family_contribute)).getText().toString());
        assertEquals("影响力贡献：400", ((TextView) AppDriver.row(memberList, 1).findViewById(R.id.text_family_contribute)).getText().toString());

        // the member's message reaches the owner's family chat room over the socket
        TabRadioActivity room = familyChatRoom();
        assertTrue(AppDriver.post(member, "/family/chat/post", "id",
                "" + member.user.getIntValue("familyId"), "type", "1", "content", "{\"content\":\"大家好\"}").getBooleanValue("ok"));
        ListView roomList = (ListView) room.trFamilyView.findViewById(R.id.list_post);
        waitUntil("the pushed message", () -> rowWith(roomList, "大家好") >= 0);
        // a text shows no red bag's word; a voice message's length sits in its bubble
        assertFalse(AppDriver.visibleTexts(AppDriver.row(roomList, rowWith(roomList, "大家好"))).contains("红包"));
        assertTrue(AppDriver.post(member, "/family/chat/post", "id", "" + member.user.getIntValue("familyId"), "type", "3",
                "content", "{\"url\":\"" + backend.baseUrl() + "/v.amr\",\"duration\":5}").getBooleanValue("ok"));
        waitUntil("the pushed voice", () -> rowWith(roomList, "5″") >= 0);
        TextView duration = AppDriver.row(roomList, rowWith(roomList, "5″")).findViewById(R.id.duration);
        View bubble = (View) duration.getParent();
        assertEquals(R.id.btn_voice_play, bubble.getId());
        assertTrue(AppDriver.usable(duration).getRight() <= bubble.getWidth());
        AppDriver.screenshot(room, "family-chat-room");
        // the owner's own message in the room shows the owner's badge
        waitUntil("the room's history", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        ((TextView) AppDriver.usable(room.trFamilyView.findViewById(R.id.edit_radio))).setText("欢迎新成员");
        AppDriver.tap(room.trFamilyView.findViewById(R.id.btn_post_radio));
        waitUntil("the owner's post", () -> rowWith(roomList, "欢迎新成员") >= 0);
        assertTrue("no owner badge on the owner's own post",
                AppDriver.row(roomList, rowWith(roomList, "欢迎新成员")).findViewById(R.id.image_owner).isShown());

        // the owner mutes the member from the member list: the member's own post is refused with the server's message
        AppDriver.tap(AppDriver.row(memberList, 1).findViewById(R.id.btn_family_member_manager));
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        assertEquals("禁言", ((TextView) sheet.getChildAt(0)).getText().toString());
        assertEquals("禁言成功", toastAfter(() -> AppDriver.tap(sheet.getChildAt(0))));
        AppDriver.logOutAll(home);
        logIn(phone);
        TabRadioActivity mutedRoom = familyChatRoom();
        View edit = mutedRoom.trFamilyView.findViewById(R.id.edit_radio);
        ((TextView) AppDriver.usable(edit)).setText("我还能说话吗");
        assertEquals("你已被族长禁言", toastAfter(() -> AppDriver.tap(mutedRoom.trFamilyView.findViewById(R.id.btn_post_radio))));

        // the member's family page: the week's list ranks the families by their gifts
        ListView week = (ListView) home.findViewById(R.id.list_family_rank);
        waitUntil("the week's list", () -> listed(week, "银河家族") > 0);
        assertTrue(listed(week, "星空家族") < listed(week, "银河家族"));
        assertEquals("影响力：500", effect(week, "星空家族"));
        assertEquals("影响力：200", effect(week, "银河家族"));
        // the member leaves from the family's profile: the family keeps half of the member's 400
        AppDriver.tap(shownView(home.getWindow().getDecorView(), R.id.layout_go_family));
        FamilyInfoActivity left = AppDriver.next(home, FamilyInfoActivity.class);
        waitUntil("the family's profile", () -> shown(left, R.id.family_user_name).equals("星空家族"));
        click(left, R.id.edit);
        AppDriver.tap(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(0));
        assertEquals("退出家族成功", toastAfter(() -> click(ShadowDialog.getLatestDialog(), R.id.btn_pos)));
        ListView all = (ListView) home.findViewById(R.id.list_family);
        waitUntil("the families", () -> listed(all, "星空家族") > 0);
        assertEquals("影响力：300", effect(all, "星空家族"));
    }

    /** Roses from the giver's app to another user. */
    private static void roses(BackendServer.Account from, BackendServer.Account to, int count) throws Exception {
        assertTrue(AppDriver.post(from, "/mall/gift/buy", "id", "" + GiftEnum.ROSE.id, "tuid", "" + to.uid(),
                "count", "" + count, "ishid", "false", "isgr", "false").getBooleanValue("ok"));
    }

    /** The row of the family in a list of families, below the list's head, or -1. */
    private static int listed(ListView list, String family) {
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (family.equals(((TextView) AppDriver.row(list, i).findViewById(R.id.text_family_name)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** The influence the list's row of the family shows. */
    private static String effect(ListView list, String family) {
        return ((TextView) AppDriver.row(list, listed(list, family)).findViewById(R.id.text_family_effect)).getText().toString();
    }

    @Test
    public void theOwnerRenamesTheFamilyFromItsSettings() throws Exception {
        String ownerPhone = ownerOfAFamily("月光家族");
        logIn(ownerPhone);
        waitUntil("my family", () -> shownView(home.getWindow().getDecorView(), R.id.layout_go_family) != null);
        AppDriver.tap(shownView(home.getWindow().getDecorView(), R.id.layout_go_family));
        FamilyInfoActivity info = AppDriver.next(home, FamilyInfoActivity.class);
        waitUntil("the family's profile", () -> shown(info, R.id.family_user_name).equals("月光家族"));
        click(info, R.id.edit);
        FamilySettingActivity settings = AppDriver.next(info, FamilySettingActivity.class);
        click(settings, R.id.layout_family_edit);
        FamilyInfoEditActivity edit = AppDriver.next(settings, FamilyInfoEditActivity.class);
        assertEquals("月光家族", shown(edit, R.id.edit_family_name));
        // the owner starts a photo of the head but cancels the camera: no new head, and the save still works
        shadowOf(edit).receiveResult(camera(edit), Activity.RESULT_CANCELED, null);
        assertEquals("没有做任何改动!", toastAfter(() -> click(edit, R.id.btn_family_create)));
        type(edit, R.id.edit_family_name, "月光新家族");
        assertEquals("修改成功", toastAfter(() -> click(edit, R.id.btn_family_create)));
        int fid = backend.accountByPhone(ownerPhone).user.getIntValue("familyId");
        BackendServer.Account owner = backend.accountByPhone(ownerPhone);
        com.alibaba.fastjson.JSONObject family = AppDriver.post(owner, "/family/info", "id", "" + fid)
                .getJSONObject("result").getJSONObject("family");
        assertEquals("月光新家族", family.getString("fnick"));
        assertEquals("", family.getString("fface"));

        click(settings, R.id.layout_family_edit);
        FamilyInfoEditActivity again = AppDriver.next(settings, FamilyInfoEditActivity.class);
        uploadOfADeletedPicture(again, takeHeadPicture(again));
    }
}
