/*
 * Drives the bullfight game screens end to end under Robolectric, with an in-process backend that
 * keeps accounts, the seeded deck and balances. Each test starts from a fresh StartActivity with
 * everyone logged out and the tutorial flag cleared, then logs a user in and walks the radio tab
 * to the field. playRound chains the helpers in a fixed order: seed the deck, A opens a room and
 * leaves, B pays, joins, sits and may raise, then the betting time runs out, leaving the result
 * dialog on screen. The fields last, fieldController, dealer and bankerPhone carry state from one
 * helper to the next.
 */
package com.selrono.pp;

import static com.selrono.pp.AppDriver.click;
import static com.selrono.pp.AppDriver.startedFrom;
import static com.selrono.pp.AppDriver.toastAfter;
import static com.selrono.pp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import backend.BackendServer;
import com.selrono.pp.activity.BullfightActivity;
import com.selrono.pp.activity.BullfightCourseActivity;
import com.selrono.pp.activity.BullfightFieldActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.RechargeActivity;
import com.selrono.pp.activity.StartActivity;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.dao.domain.enums.SellEnum;
import com.selrono.pp.util.PropertiesUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The bullfight (斗牛) from the radio tab's games page: A opens a room as banker, B enters, takes a seat and raises;
 * the seeded deck decides the round and both balances follow it. Also the screen's balance check and the tutorial.
 */
@RunWith(RobolectricTestRunner.class)
public class BullfightTest {

    /**
     * Shared backend from AppDriver; the tests read account balances and seed decks through it to
     * check what the screens show.
     */
    private BackendServer backend;
    /**
     * The activity the next logIn starts from; freshDevice and openField update it, so a later
     * login begins from the screen currently on top.
     */
    private Activity last;
    /**
     * Controller of the field opened last; pay() pauses and resumes it, so pay must follow
     * openField for that same field.
     */
    private ActivityController<BullfightFieldActivity> fieldController;

    @Before
    public void freshDevice() throws Exception {
        backend = AppDriver.backend();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        startedFrom(start);
        // Logs out any user left over from an earlier test in this JVM, so every test begins
        // signed out.
        AppDriver.logOutAll(start);
        // a fresh install, where the tutorial was not seen yet (the preferences outlive a test in this JVM)
        PropertiesUtil.getInstance().remove(PropertiesUtil.SpKey.isFirstBullFightCourse);
        last = start;
    }

    @After
    public void payStandInUnpaid() {
        // The payment result set during a test would otherwise carry over, and the next test's
        // purchase would succeed without being asked to.
        WXAPIFactory.setNextResultPaid(false);
    }

    /** A new user logs in (the one before logs out) and opens the bullfight field from the radio tab's games page. */
    private BullfightFieldActivity newUserOpensField() {
        // Registers a brand-new account each call, so two calls give two different users.
        return logInAndOpenField(AccountTest.registered(backend, "secret1"));
    }

    private BullfightFieldActivity logInAndOpenField(String phone) {
        // Logging in from last replaces whoever was signed in before.
        MainActivity main = AppDriver.logIn(last, phone);
        click(main, R.id.tab_sns);
        TabRadioActivity radio = AppDriver.next(main, TabRadioActivity.class);
        return openField(radio);
    }

    private BullfightFieldActivity openField(TabRadioActivity radio) {
        click(radio, R.id.layout_tab_game);
        // the pager slides to the games page (the host draws the slide frame by frame)
        android.support.v4.view.ViewPager pager = radio.findViewById(R.id.radio_view_pager);
        // The games page is the third page, so the slide is done when the scroll offset is twice
        // the page width; for a 480-pixel pager that is 960.
        waitUntil("the games page", () -> {
            // Each computeScroll call moves the slide one frame; without it the scroll offset
            // would never change.
            pager.computeScroll();
            return pager.getScrollX() == 2 * pager.getWidth();
        });
        click(radio, R.id.btn_go_bullfight);
        // Robolectric records the start but does not launch it, so the field is built from the
        // intent the games button sent.
        fieldController = Robolectric.buildActivity(BullfightFieldActivity.class, startedFrom(radio)).setup();
        last = fieldController.get();
        return fieldController.get();
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** From the field's recharge button: buys the first tier by WeChat Pay, made paid by the test, then back. */
    private void pay(BullfightFieldActivity field) {
        click(field, R.id.btn_recharge);
        ActivityController<RechargeActivity> controller = AppDriver.wallet(startedFrom(field));
        AppDriver.payByWechat(controller, SellEnum.AND_100);
        // Closing the wallet and cycling the field through pause and resume makes it reload the
        // balance.
        controller.get().finish();
        fieldController.pause().resume();
        // The wait expects exactly the first tier's silver, so the user must hold no silver before
        // paying, as a fresh account does.
        waitUntil("the field's balance", () -> shown(field, R.id.text_silver).equals("" + SellEnum.AND_100.silver));
    }

    /** The banker's dialog (开局): the seek bar at the given step, then 开始挑战. */
    private void openRoom(BullfightFieldActivity field, int step) {
        click(field, R.id.dn_challenge);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) AppDriver.usable(dialog.findViewById(R.id.dice_seekbar))).setProgress(step);
        // The room is opened only when the balance covers the stake; otherwise a refusal dialog
        // appears instead.
        click(dialog, R.id.bet_choose);
    }

    /**
     * A pays and opens a room with the lowest bet (500 silver, 6000 brought as the banker's stake); B pays, enters
     * it from the room list, takes seat 1 and, if asked, raises by one bet (追注); the time runs out and the
     * round opens. Answers B's table; A's uid is in the banker seat.
     */
    private BullfightActivity playRound(long seed, boolean raise) {
        // The deck is seeded before the room opens, so the deal that follows is fixed by the seed.
        backend.seedCards(seed);
        bankerPhone = AccountTest.registered(backend, "secret1");
        BullfightFieldActivity field = logInAndOpenField(bankerPhone);
        // Answers the first-visit tutorial prompt with its other button, so the field's own
        // buttons come next.
        click(field, R.id.dn_course_btn2);
        pay(field);
        openRoom(field, 0);
        ActivityController<BullfightActivity> banker = Robolectric.buildActivity(BullfightActivity.class, startedFrom(field)).setup();
        // Read while A is still logged in, before B logs in, so it keeps A's uid for the balance
        // checks after the round.
        int dealer = F.user.getUid();
        // The banker's stake is twelve bets: 12 × 500 = 6000, taken from the tier's silver at
        // once.
        assertEquals("" + (SellEnum.AND_100.silver - 6000), shown(banker.get(), R.id.text_silver));
        // A leaves the table
        click(banker.get(), R.id.back);
        // Destroying A's table leaves B's table as the only one running.
        banker.pause().stop().destroy();

        field = newUserOpensField();
        pay(field);
        ListView rooms = (ListView) field.findViewById(R.id.list_dice_history);
        // The room is expected at position 1, so the list must have at least two rows before it is
        // read.
        waitUntil("the room", () -> rooms.getAdapter().getCount() > 1);
        View row = AppDriver.row(rooms, 1);
        assertEquals("底注：500银", ((TextView) row.findViewById(R.id.dn_dizhu)).getText().toString());
        AppDriver.tap(row.findViewById(R.id.dn_item));
        BullfightActivity table = AppDriver.next(field, BullfightActivity.class);
        // dn_null_view_1 is the empty seat 1; a tap sits B there.
        assertEquals("入座成功", toastAfter(() -> click(table, R.id.dn_null_view_1)));
        if (raise) {
            assertEquals("加注成功！", toastAfter(() -> click(table, R.id.addMoney1)));
            // one raise a round
            assertEquals("你是不能多次加注喔~", toastAfter(() -> click(table, R.id.addMoney2)));
        }
        // the betting time runs out; the table counts down to the opening of the cards
        backend.cardTimeUp();
        // Advancing the main looper's clock by 70 seconds runs the countdown to the reveal without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        waitUntil("the result", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dn_dialog_tv1) != null);
        // Set only after the round has been played, so a test reads it only once playRound has
        // returned.
        this.dealer = dealer;
        return table;
    }

    private int dealer;
    /**
     * Kept so A can log in again after the round and see the settled balance.
     */
    private String bankerPhone;

    @Test
    public void playerWithTheHigherHandWinsTheBetTimesItsMultiplier() {
        // seed 2 deals the banker 牛六 and seat 1 牛牛 (3 times)
        BullfightActivity table = playRound(2, true);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("获得胜利", ((TextView) result.findViewById(R.id.dn_dialog_tv1)).getText().toString());
        // the bet 500 raised by 500: 1000 × 3
        assertEquals("+3000银", ((TextView) result.findViewById(R.id.dn_dialog_tv2)).getText().toString());
        assertEquals("赢+3000银", shown(table, R.id.dn_text_bet_1));
        // the winner's face is ringed in the winner colour, not in a meaningless one
        assertEquals(table.getResources().getColor(R.color.dn_winner_color),
                (int) ReflectionHelpers.getField(table.findViewById(R.id.face_gambler1), "borderColor"));
        // Seat 0 is the banker's, and its loss equals B's win.
        assertEquals("输-3000银", shown(table, R.id.dn_text_bet_0));
        waitUntil("B's balance", () -> shown(table, R.id.text_silver).equals("" + (SellEnum.AND_100.silver + 3000)));
        // Checked on the server as well as on screen, so a balance shown but never stored would
        // fail here.
        assertEquals(SellEnum.AND_100.silver + 3000, backend.account(F.user.getUid()).silver);
        // A's 6000 stake comes back less the 3000 paid to B, so A ends with the tier's silver
        // minus 3000.
        assertEquals(SellEnum.AND_100.silver - 3000, backend.account(dealer).silver);
        // A logs in again: the field shows the stake back less what B won
        BullfightFieldActivity field = logInAndOpenField(bankerPhone);
        waitUntil("A's balance", () -> shown(field, R.id.text_silver).equals("" + (SellEnum.AND_100.silver - 3000)));
    }

    @Test
    public void playerWithTheLowerHandLosesTheBet() {
        // seed 7 deals the banker 牛二 and seat 1 牛一 (1 time)
        BullfightActivity table = playRound(7, false);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("很遗憾输了", ((TextView) result.findViewById(R.id.dn_dialog_tv1)).getText().toString());
        // Without a raise B loses only the base bet, and the losing hand's multiplier of 1 keeps
        // it at 500.
        assertEquals("-500银", ((TextView) result.findViewById(R.id.dn_dialog_tv2)).getText().toString());
        assertEquals("赢+500银", shown(table, R.id.dn_text_bet_0));
        waitUntil("B's balance", () -> shown(table, R.id.text_silver).equals("" + (SellEnum.AND_100.silver - 500)));
        // The banker gains exactly what B lost.
        assertEquals(SellEnum.AND_100.silver + 500, backend.account(dealer).silver);
    }

    @Test
    public void bankerBetAboveTheBalanceIsStopped() {
        BullfightFieldActivity field = newUserOpensField();
        click(field, R.id.dn_course_btn2);
        pay(field);
        // the highest bet, 100万, needs 1200万 silver as the banker's stake
        openRoom(field, 33);
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        assertEquals("银币余额不足请充值，或调低下注额设置",
                ((TextView) refusal.findViewById(R.id.txt_special_content)).getText().toString());
        // Running queued main-thread tasks would surface a pending start of the table; none is
        // found, and the server balance is unchanged, so no stake was taken.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(field).getNextStartedActivity());
        assertEquals(SellEnum.AND_100.silver, backend.account(F.user.getUid()).silver);
    }

    @Test
    public void tutorialOpensOnTheFirstVisitOnly() {
        BullfightFieldActivity field = newUserOpensField();
        // Shown because freshDevice removed the first-visit flag.
        assertTrue(field.findViewById(R.id.dn_first_course).isShown());
        click(field, R.id.dn_course_btn1);
        Intent course = startedFrom(field);
        assertEquals(BullfightCourseActivity.class.getName(), course.getComponent().getClassName());
        BullfightCourseActivity tutorial = Robolectric.buildActivity(BullfightCourseActivity.class, course).setup().get();
        assertEquals("斗牛教程", shown(tutorial, R.id.title_name));
        click(field, R.id.back);
        // the second visit: no tutorial; the help button still opens it
        field = newUserOpensField();
        assertFalse(field.findViewById(R.id.dn_first_course).isShown());
        click(field, R.id.help);
        assertEquals(BullfightCourseActivity.class.getName(), startedFrom(field).getComponent().getClassName());
    }
}
