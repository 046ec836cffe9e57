/*
 * Exercises red bags end to end under Robolectric against an in-process backend: a private-chat
 * bag sent from the chat's plus bar and grabbed by the receiver, and group bags, fixed or random,
 * grabbed once per member, refused when empty and returned when they expire. Each test starts
 * signed out with two fresh users, A the sender and B; the group tests add C and D and keep the
 * group id and its chat in fields for the helpers. Sending always meets the balance check first,
 * then pays through the send screen's recharge button and types the amount again. Other members
 * grab by direct server posts, and every balance is read from the backend's Account objects.
 */
package com.selrono.pp;

import static com.selrono.pp.AppDriver.click;
import static com.selrono.pp.AppDriver.drainStarted;
import static com.selrono.pp.AppDriver.startedFrom;
import static com.selrono.pp.AppDriver.tap;
import static com.selrono.pp.AppDriver.type;
import static com.selrono.pp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.activity.ChatGroupActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.RechargeActivity;
import com.selrono.pp.activity.RedbagDetailsActivity;
import com.selrono.pp.activity.SendRadioRedbagActivity;
import com.selrono.pp.activity.SendRedbagActivity;
import com.selrono.pp.activity.StartActivity;
import com.selrono.pp.activity.TMMsgActivity;
import com.selrono.pp.activity.TabMessageActivity;
import com.selrono.pp.dao.ChatDao;
import com.selrono.pp.dao.GroupChatDao;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatFo;
import com.selrono.pp.dao.domain.chat.ChatRedDo;
import com.selrono.pp.dao.domain.enums.SellEnum;
import com.selrono.pp.dao.domain.group.GroupChatDo;
import com.selrono.pp.util.JsonUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Red bags: sent from a chat's "+" 红包, grabbed by the other side, listed on the details screen. */
@RunWith(RobolectricTestRunner.class)
public class RedbagTest {

    /**
     * Fetched again for each test in twoUsers, so no account or balance carries from one test to
     * the next.
     */
    private BackendServer backend;
    private StartActivity start;
    private String phoneA, phoneB;
    private BackendServer.Account a, b;

    @Before
    public void twoUsers() throws Exception {
        backend = AppDriver.backend();
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Clears any session left behind, so each logIn begins signed out.
        AppDriver.logOutAll(start);
        phoneA = AccountTest.registered(backend, "secret1");
        phoneB = AccountTest.registered(backend, "secret1");
        a = backend.accountByPhone(phoneA);
        b = backend.accountByPhone(phoneB);
    }

    @After
    public void payStandInUnpaid() {
        WXAPIFactory.setNextResultPaid(false);
    }

    /** The messages tab's conversation with the user, tapped open. */
    private ChatActivity openChat(MainActivity main, int fuid) {
        click(main, R.id.tab_news);
        TabMessageActivity tab = AppDriver.currentTab(main, TabMessageActivity.class);
        TMMsgActivity list = AppDriver.conversations(tab);
        ListView view = list.findViewById(R.id.list);
        // The conversation list loads in the background; each pass scans every row and keeps the
        // last whose friend uid matches, with -1 meaning not listed yet.
        int[] at = {-1};
        waitUntil("the conversation", () -> {
            for (int i = 0; i < view.getAdapter().getCount(); i++) {
                at[0] = ((ChatFo) view.getAdapter().getItem(i)).getFuid() == fuid ? i : at[0];
            }
            return at[0] >= 0;
        });
        // Clears intents started earlier, so next picks up only the chat this tap starts.
        drainStarted(list);
        AppDriver.tapRow(view, at[0]);
        ChatActivity chat = AppDriver.next(list, ChatActivity.class);
        // A dialog shows while the chat checks permission; the chat is used only once the latest
        // dialog has closed.
        waitUntil("the chat permission", () -> !ShadowDialog.getLatestDialog().isShowing());
        return chat;
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** From the screen's 充值: buys the first tier by WeChat Pay, made paid by the test, then back. */
    private void pay(Activity from, ActivityController<?> fromController) {
        // Clears earlier intents, so startedFrom returns the wallet the recharge tap starts.
        drainStarted(from);
        click(from, R.id.btn_recharge);
        ActivityController<RechargeActivity> controller = AppDriver.wallet(startedFrom(from));
        AppDriver.payByWechat(controller, SellEnum.AND_100);
        // The wallet is finished, then the sending screen is paused and resumed, so its resume
        // runs again and the balance label can catch up with the purchase.
        controller.get().finish();
        fromController.pause().resume();
    }

    @Test
    public void redbagInAPrivateChatIsGrabbedOnceAndListed() throws Exception {
        // B writes to A first, so the conversation already has a row on A's messages tab for
        // openChat to find.
        assertTrue(AppDriver.post(b, "/im/chat/post", "tuid", "" + a.uid(),
                "type", "1", "content", "{\"content\":\"在吗\"}").getBooleanValue("ok"));
        ChatActivity chat = openChat(AppDriver.logIn(start, phoneA), b.uid());
        click(chat, R.id.chat_textditor_ib_plus);
        waitUntil("the plus bar", () -> chat.findViewById(R.id.message_plus_layout_bar).isShown());
        drainStarted(chat);
        click(chat, R.id.message_plus_layout_hongbao);
        // The send screen's intent is kept, because its result must be delivered back to the chat
        // against that same intent.
        Intent toSend = startedFrom(chat);
        ActivityController<SendRedbagActivity> sendController = Robolectric.buildActivity(SendRedbagActivity.class, toSend).setup();
        SendRedbagActivity send = sendController.get();
        // no gold yet: 200 gold is over the balance, the screen says so and will not send
        type(send, R.id.edit_send_num, "200");
        // A new account has no gold, so 200 is over the balance, and the over-balance notice
        // shows.
        assertTrue(AppDriver.usable(send.findViewById(R.id.layout_coin_over)).isShown());
        assertFalse(send.findViewById(R.id.btn_send_redbag).isEnabled());
        pay(send, sendController);
        waitUntil("the paid balance", () -> shown(send, R.id.text_gold).equals("" + SellEnum.AND_100.gold));
        // The amount is typed again after paying, so the balance check runs against the new
        // balance and the notice hides.
        type(send, R.id.edit_send_num, "200");
        assertFalse(send.findViewById(R.id.layout_coin_over).isShown());
        type(send, R.id.edit_message, "红包来了");
        click(send, R.id.btn_send_redbag);
        // The send screen finishes itself once the server accepts the bag.
        waitUntil("the bag sent", send::isFinishing);
        // A started from exactly AND_100.gold, so sending the 200-gold bag leaves 200 less.
        assertEquals(SellEnum.AND_100.gold - 200, a.gold);
        // back in the chat the bag is posted as a red-bag message
        shadowOf(chat).receiveResult(toSend, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        // The chat's local store is read, since the red-bag message is sent in the background
        // after the result arrives.
        ChatDao dao = new ChatDao(chat);
        waitUntil("the red-bag message sent", () -> {
            List<ChatDo> all = dao.getAllChats(a.uid(), b.uid());
            ChatDo last = all.get(all.size() - 1);
            return last.getType() == 88 && Boolean.TRUE.equals(last.getState());
        });
        List<ChatDo> sent = dao.getAllChats(a.uid(), b.uid());
        // The rid comes from the stored message's JSON content; it is kept for the direct second
        // grab below.
        int rid = JsonUtil.Json2T(sent.get(sent.size() - 1).getContent(), ChatRedDo.class).getRid();

        // B opens the chat, taps the bag and 领取: the share is B's, and the details list B
        ChatActivity chatB = openChat(AppDriver.logIn(start, phoneB), a.uid());
        ListView messages = chatB.findViewById(R.id.chat_clv_list);
        waitUntil("the bag in B's chat", () -> messages.getAdapter().getCount() == 1);
        tap(AppDriver.row(messages, 0).findViewById(R.id.message_layout_messagecontainer));
        waitUntil("the grab dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_get_redbag) != null);
        Dialog grab = ShadowDialog.getLatestDialog();
        assertEquals("红包来了", ((TextView) grab.findViewById(R.id.redbag_message)).getText().toString());
        // Clears intents, so next finds the details screen the grab starts.
        drainStarted(chatB);
        click(grab, R.id.btn_get_redbag);
        RedbagDetailsActivity details = AppDriver.next(chatB, RedbagDetailsActivity.class);
        waitUntil("B's grab listed", () -> AppDriver.visibleTexts(details).contains(b.user.getString("nick")));
        // The details show B's 200-gold share, the whole bag.
        assertTrue(AppDriver.visibleTexts(details).contains("200金币"));
        ListView grabs = details.findViewById(R.id.list_redbag_people);
        for (int i = grabs.getHeaderViewsCount(); i < grabs.getAdapter().getCount(); i++) {
            assertFalse(AppDriver.visibleTexts(AppDriver.row(grabs, i)).contains("红包"));
        }
        assertEquals(200, b.gold);
        // Grabbing closes the dialog while it opens the details.
        assertFalse(grab.isShowing());

        // a second tap shows the details at once; a second grab is refused by the server
        tap(AppDriver.row(messages, 0).findViewById(R.id.message_layout_messagecontainer));
        AppDriver.next(chatB, RedbagDetailsActivity.class);
        // The private-chat grab is posted with gid 0, while group grabs pass the group's id; the
        // server refuses it by message.
        assertEquals("你已经领取过这个红包了", AppDriver.post(b, "/mall/redbag/rob",
                "id", "" + rid, "gid", "0", "fid", "0").getString("errorMsg"));
        // The refused grab leaves B's gold at the single 200 share.
        assertEquals(200, b.gold);
    }

    /**
     * Set by groupRedbagScreen and read by sendToGroup, rob and lastGroupRid's caller; the
     * private-chat test does not use them.
     */
    private BackendServer.Account c, d;
    private int gid;
    private ChatGroupActivity groupChat;

    /**
     * A's group with B, C and D: A logs in, taps the group's row on the messages tab and "+" 红包 in its chat, which
     * opens the screen for several bags.
     */
    private ActivityController<SendRadioRedbagActivity> groupRedbagScreen() throws Exception {
        c = backend.accountByPhone(AccountTest.registered(backend, "secret1"));
        d = backend.accountByPhone(AccountTest.registered(backend, "secret1"));
        MainActivity main = AppDriver.logIn(start, phoneA);
        // The create call's result is the new group's id.
        gid = AppDriver.post(a, "/group/create", "nick", "红包群").getIntValue("result");
        assertTrue(AppDriver.post(a, "/group/invit/proc", "gid", "" + gid, "tuids", "[" + b.uid() + "," + c.uid() + "," + d.uid() + "]")
                .getBooleanValue("ok"));
        // A posts into the group, so it gets a row on the messages tab.
        assertTrue(AppDriver.post(a, "/group/chat/post", "id", "" + gid, "type", "1", "content", "{\"content\":\"发红包啦\"}")
                .getBooleanValue("ok"));
        click(main, R.id.tab_news);
        TabMessageActivity tab = AppDriver.currentTab(main, TabMessageActivity.class);
        TMMsgActivity list = AppDriver.conversations(tab);
        ListView rows = list.findViewById(R.id.list);
        // Same scan as openChat, matching rows by group id instead of friend uid.
        int[] at = {-1};
        waitUntil("the group's row", () -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                at[0] = ((ChatFo) rows.getAdapter().getItem(i)).getGid() == gid ? i : at[0];
            }
            return at[0] >= 0;
        });
        drainStarted(list);
        AppDriver.tapRow(rows, at[0]);
        groupChat = AppDriver.next(list, ChatGroupActivity.class);
        click(groupChat, R.id.chat_textditor_ib_plus);
        waitUntil("the plus bar", () -> groupChat.findViewById(R.id.message_plus_layout_hongbao).isShown());
        drainStarted(groupChat);
        click(groupChat, R.id.message_plus_layout_hongbao);
        // The send screen is built from the intent the plus bar started; the caller gets its
        // controller so pay can pause and resume it.
        return Robolectric.buildActivity(SendRadioRedbagActivity.class, startedFrom(groupChat)).setup();
    }

    /** Types the count and amount; over the balance, pays from the screen's 充值 and types the amount again; sends. */
    private int sendToGroup(ActivityController<SendRadioRedbagActivity> controller, String count, String amount) {
        SendRadioRedbagActivity send = controller.get();
        // The count goes into edit_send_amount and the gold into edit_send_num.
        type(send, R.id.edit_send_amount, count);
        type(send, R.id.edit_send_num, amount);
        // A has no gold yet, so any amount is over the balance at first and the send button stays
        // off.
        assertEquals("红包金额超过账户余额", shown(send, R.id.text_redbag_tips));
        assertFalse(send.findViewById(R.id.btn_send_redbag).isEnabled());
        pay(send, controller);
        waitUntil("the paid balance", () -> shown(send, R.id.text_gold).equals("" + SellEnum.AND_100.gold));
        // Typing the amount again after paying rechecks it against the new balance, which turns
        // the send button on.
        type(send, R.id.edit_send_num, amount);
        assertTrue(send.findViewById(R.id.btn_send_redbag).isEnabled());
        click(send, R.id.btn_send_redbag);
        waitUntil("the bag sent", send::isFinishing);
        // the chat posts it as a red-bag message to the members
        waitUntil("the red-bag message", () -> lastGroupRid(groupChat) > 0);
        // Read again, because the wait's lambda cannot hand the rid back.
        return lastGroupRid(groupChat);
    }

    private com.alibaba.fastjson.JSONObject rob(BackendServer.Account member, int rid) throws Exception {
        // Grabs a group bag straight from the server as the member, with the group's id; fid is
        // always 0 here.
        return AppDriver.post(member, "/mall/redbag/rob", "id", "" + rid, "gid", "" + gid, "fid", "0");
    }

    @Test
    public void fixedRedbagOfThreeSharesToAGroupIsGrabbedOnceByEachMember() throws Exception {
        ActivityController<SendRadioRedbagActivity> send = groupRedbagScreen();
        // a fixed bag (普通红包) of 3 × 100 gold
        click(send.get(), R.id.btn_type_redbag);
        // After the type button the amount is per share: 3 × 100 = 300 gold in all, as the total
        // label then shows.
        int rid = sendToGroup(send, "3", "100");
        assertEquals("共300金币", shown(send.get(), R.id.text_all_redbag));
        assertEquals(SellEnum.AND_100.gold - 300, a.gold);
        // three members grab 100 each; nobody grabs twice
        for (BackendServer.Account member : new BackendServer.Account[] {b, c, d}) {
            assertTrue(rob(member, rid).getBooleanValue("ok"));
            // Each member starts with 0 gold, so a share of 100 leaves exactly 100.
            assertEquals(100, member.gold);
        }
        assertEquals("你已经领取过这个红包了", rob(c, rid).getString("errorMsg"));
        // The refused second grab leaves C with the single share.
        assertEquals(100, c.gold);
        // A taps the bag in the chat and 领取: the server says it is empty
        ListView messages = groupChat.findViewById(R.id.chat_clv_list);
        // The bag is the last message in A's group chat.
        tap(AppDriver.row(messages, messages.getAdapter().getCount() - 1).findViewById(R.id.message_layout_messagecontainer));
        waitUntil("the grab dialog", () -> groupChat.redbag_Dialog != null && groupChat.redbag_Dialog.isShowing());
        // A grabs after all three shares are gone, so the server reports the bag empty and A's
        // gold stays 300 down.
        assertEquals("手慢了，红包派完了", AppDriver.toastAfter(() -> click(groupChat.redbag_Dialog, R.id.btn_get_redbag)));
        assertEquals(SellEnum.AND_100.gold - 300, a.gold);
    }

    @Test
    public void randomRedbagsSharesAddUpToItsAmount() throws Exception {
        // 拼手气, the screen's default: 1000 gold in 3
        int rid = sendToGroup(groupRedbagScreen(), "3", "1000");
        // In the default mode 1000 is the bag's total, split into 3 shares.
        for (BackendServer.Account member : new BackendServer.Account[] {b, c, d}) {
            assertTrue(rob(member, rid).getBooleanValue("ok"));
            assertTrue(member.gold > 0);
        }
        // Each share is above zero and the shares sum back to 1000, so nothing is kept or lost.
        assertEquals(1000, b.gold + c.gold + d.gold);
        assertEquals(SellEnum.AND_100.gold - 1000, a.gold);
    }

    @Test
    public void whatIsLeftGoesBackToTheSenderWhenTheBagExpires() throws Exception {
        int rid = sendToGroup(groupRedbagScreen(), "3", "1000");
        assertTrue(rob(b, rid).getBooleanValue("ok"));
        // The backend ends the bag's time after B's single grab.
        backend.redbagTimeUp();
        assertEquals("红包已过期", rob(c, rid).getString("errorMsg"));
        assertEquals(0, c.gold);
        // The 2 unclaimed shares went back, so A is down only B's share, AND_100.gold − b.gold.
        assertEquals(SellEnum.AND_100.gold - b.gold, a.gold);
        // The link record reports the bag as returned, with 2 shares left unclaimed.
        com.alibaba.fastjson.JSONObject link = AppDriver.post(b, "/mall/redbag/link", "id", "" + rid).getJSONObject("result");
        assertTrue(link.getBooleanValue("isback"));
        assertEquals(2, link.getIntValue("renum"));
    }

    /** The rid of the group chat's last red-bag message once the server took it, or 0. */
    private static int lastGroupRid(ChatGroupActivity chat) {
        // Reads the local group store for the signed-in user and the chat's static group.
        List<GroupChatDo> all = new GroupChatDao(chat).getAllChats(F.user.getUid(), ChatGroupActivity.group.getId().longValue());
        GroupChatDo last = all.isEmpty() ? null : all.get(all.size() - 1);
        // An empty store gives 0, as does a last message that is not of type 88 or whose state is
        // not TRUE.
        return last != null && last.getType() == 88 && Boolean.TRUE.equals(last.getState())
                ? JsonUtil.Json2T(last.getContent(), ChatRedDo.class).getRid() : 0;
    }
}
