/*
 * Plays the dice game through the app's screens against a BackendServer whose dice can be seeded.
 * Each test logs in a fresh user, may buy silver in the wallet, opens the game and stakes 1000
 * silver on big. It then seeds the dice, ends the round on the server and refreshes the screen to
 * read the result. Balances are checked on screen and in the server's account, starting from
 * SellEnum.AND_100.silver after payUp or from zero without it. The @After hook returns WeChat
 * payments to unpaid, so one test's paid result cannot carry into the next.
 */
package com.selrono.pp;

import static com.selrono.pp.AppDriver.click;
import static com.selrono.pp.AppDriver.startedFrom;
import static com.selrono.pp.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.selrono.pp.activity.DiceGameActivity;
import com.selrono.pp.activity.DiceGameSimpleActivity;
import com.selrono.pp.activity.DiceHistoryActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.StartActivity;
import com.selrono.pp.activity.TabMainActivity;
import com.selrono.pp.activity.TabMeActivity;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.dao.domain.enums.SellEnum;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import java.util.Random;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.util.DataSource;

/** The dice game from the square's games page: bets in silver on the stand-in's rounds, results, history. */
@RunWith(RobolectricTestRunner.class)
public class DiceTest {

    private BackendServer backend;
    private MainActivity main;

    /** A new user logs in and reaches the main screen, once the round an earlier test ended has made way. */
    @Before
    public void logIn() throws Exception {
        backend = AppDriver.backend();
        // Blocks until the server takes bets again, since a previous test's endDiceRound can leave
        // the round closed when this test starts.
        waitUntil("a dice round that takes bets", backend::diceRoundOpen);
        // the host plays the game's sound (res/raw): Robolectric's media player needs to be told it is playable
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.selrono.pp/" + R.raw.sound_dice),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The start screen goes through its full lifecycle first, and this same instance is handed
        // to the login.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        startedFrom(start);
        // Registers a new phone with password secret1, so every test begins with a zero silver
        // balance.
        main = AppDriver.logIn(start, AccountTest.registered(backend, "secret1"));
    }

    @After
    public void payStandInUnpaid() {
        // Without this reset, a test that made payments paid would let the next test's WeChat Pay
        // succeed as well.
        WXAPIFactory.setNextResultPaid(false);
    }

    /**
     * Casts to TextView, so an id of another kind of view fails with ClassCastException, and an id
     * absent from the screen fails with NullPointerException.
     */
    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Buys the first gold tier (AND_100, with its silver) in the wallet by WeChat Pay, made paid by the test. */
    private void payUp() {
        click(main, R.id.tab_forum);
        // The Me tab's activity is built from the intent of the spec tagged MainActivity.TAB_TAG_4
        // rather than taken from the tab host.
        ShadowTabHost.ShadowTabSpec tab = Shadow.extract(shadowOf(main.tabHost).getSpecByTag(MainActivity.TAB_TAG_4));
        TabMeActivity me = Robolectric.buildActivity(TabMeActivity.class, tab.getContentAsIntent()).setup().get();
        click(me, R.id.layout_account);
        // Afterwards the balance is exactly SellEnum.AND_100.silver, the base that every balance
        // assertion below adds to or subtracts from.
        AppDriver.payByWechat(AppDriver.wallet(startedFrom(me)), SellEnum.AND_100);
    }

    /** The home tab's "go game" opens the square's games page; its dice card's "go dice" loads the round. */
    private DiceGameSimpleActivity openDice() {
        click(main, R.id.tab_recent);
        click(AppDriver.currentTab(main, TabMainActivity.class), R.id.go_game);
        TabRadioActivity square = AppDriver.next(main, TabRadioActivity.class);
        // The card's text begins with 第 only once the round's data has arrived, so tapping earlier
        // would open the game with nothing loaded.
        waitUntil("the dice card", () -> shown(square, R.id.text_dice_info).startsWith("第"));
        click(square, R.id.btn_go_dice);
        DiceGameSimpleActivity dice = AppDriver.next(square, DiceGameSimpleActivity.class);
        waitUntil("the round", () -> shown(dice, R.id.dice_times).startsWith("第"));
        return dice;
    }

    /** Taps big (the first of big and small) and the 1000 silver stake. */
    private Dialog betOnBig(DiceGameSimpleActivity dice) {
        AbsListView bigSmall = (AbsListView) dice.findViewById(R.id.bet_daxiao);
        // Row 0 must be big; if the order changed, the bet would land on the other side and every
        // expected result would invert.
        assertEquals("大", ((TextView) AppDriver.row(bigSmall, 0).findViewById(R.id.dice_type)).getText().toString());
        AppDriver.tapRow(bigSmall, 0);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("押注 : 大 ( 1赔2 )", ((TextView) popup.findViewById(R.id.text_title_odds)).getText().toString());
        // The stake this button places shows as 1000 silver in the assertions that follow.
        click(popup, R.id.bet_10000);
        return popup;
    }

    /** Stakes 1000 silver on big, then the round ends with a big or a small total and the screen is refreshed. */
    private void betOnBigAndRoll(DiceGameSimpleActivity dice, boolean bigTotal) {
        betOnBig(dice);
        // Waits for the screen's own tally before reading the server, so the deduction has reached
        // the account: a balance B becomes B - 1000.
        waitUntil("the stake", () -> shown(dice, R.id.text_me).equals("我共押注了1000银"));
        assertEquals(SellEnum.AND_100.silver - 1000, backend.account(F.user.getUid()).silver);
        // The seed is set before the round ends, because ending it is what rolls the dice; refresh
        // then asks for the settled result.
        backend.seedDice(seedFor(bigTotal));
        backend.endDiceRound();
        click(dice, R.id.btn_refresh);
    }

    /** A seed whose three dice (1 + nextInt(6) each, as the stand-in rolls) make a big or a small total. */
    private static long seedFor(boolean big) {
        // Tries seeds 1, 2, 3 and so on without a bound, and returns the first whose total falls
        // on the wanted side.
        for (long seed = 1;; seed++) {
            Random r = new Random(seed);
            // Three dice of 1 to 6 give totals from 3 to 18; the draws must stay three nextInt(6)
            // calls in this order to match the server's.
            int sum = 3 + r.nextInt(6) + r.nextInt(6) + r.nextInt(6);
            // A total above 10 counts as big: 11 to 18 are big and 3 to 10 small, so a 10 is small
            // and an 11 big.
            if (sum > 10 == big) {
                return seed;
            }
        }
    }

    @Test
    public void betOnBigPaysByTheOddsWhenTheDiceShowBig() {
        payUp();
        DiceGameSimpleActivity dice = openDice();
        betOnBigAndRoll(dice, true);
        // At odds of 1 to 2, the 1000 stake returns 2000, a net +1000 over the balance before the
        // bet.
        waitUntil("the result", () -> shown(dice, R.id.text_user_amount).equals("+1000银"));
        // The message argument prints the shown result when the prefix check fails.
        assertTrue(shown(dice, R.id.dice_final_result), shown(dice, R.id.dice_final_result).startsWith("大/"));
        // the win is shared to WeChat through ShareSDK
        click(dice, R.id.btn_share);
        Dialog share = ShadowDialog.getLatestDialog();
        // toastAfter answers the text of the toast that the click raises.
        assertEquals("分享成功", AppDriver.toastAfter(() -> click(share, R.id.share_to_wechat)));
        click(share, R.id.btn_OK);
        click(dice, R.id.btn_go_on);
        // Worked: AND_100.silver - 1000 at the bet + 2000 paid out = AND_100.silver + 1000, shown
        // only after go_on reloads the balance.
        waitUntil("the new balance", () -> shown(dice, R.id.text_silver).equals("" + (SellEnum.AND_100.silver + 1000)));
    }

    @Test
    public void smallTotalLosesTheStakeAndTheHistoryListsIt() {
        payUp();
        DiceGameSimpleActivity dice = openDice();
        betOnBigAndRoll(dice, false);
        waitUntil("the result", () -> shown(dice, R.id.text_user_amount).equals("-1000银"));
        assertTrue(shown(dice, R.id.dice_final_result), shown(dice, R.id.dice_final_result).startsWith("小/"));
        // A loss pays nothing back, so the balance stays at the value left after the bet.
        assertEquals(SellEnum.AND_100.silver - 1000, backend.account(F.user.getUid()).silver);
        // the history lists the round with this user's loss
        String round = shown(dice, R.id.dice_times);
        click(dice, R.id.dice_history);
        DiceHistoryActivity history = AppDriver.next(dice, DiceHistoryActivity.class);
        ListView rounds = (ListView) history.findViewById(R.id.list_dice_history);
        // The adapter count includes header and footer views, so the wait needs more rows than
        // those before real rounds are listed.
        waitUntil("the rounds", () -> rounds.getAdapter().getCount() > rounds.getHeaderViewsCount() + rounds.getFooterViewsCount());
        // The first data row after the headers is expected to be the round that just ended.
        View row = AppDriver.row(rounds, rounds.getHeaderViewsCount());
        assertEquals(round, ((TextView) row.findViewById(R.id.dice_his_times)).getText().toString());
        assertEquals("输 : -1000银", ((TextView) row.findViewById(R.id.dice_his_my_result)).getText().toString());
    }

    @Test
    public void betAboveTheBalanceIsStoppedByTheScreen() {
        // No payUp here: the balance is 0, so the 1000 stake exceeds it.
        DiceGameSimpleActivity dice = openDice();
        Dialog popup = betOnBig(dice);
        // The screen closes the stake popup itself and opens a refusal dialog, which becomes the
        // latest dialog.
        assertFalse(popup.isShowing());
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        assertEquals("余额不足了，充点小钱玩玩吧！", ((TextView) refusal.findViewById(R.id.txt_special_content)).getText().toString());
        assertEquals("我要充值", ((TextView) refusal.findViewById(R.id.btn_pos)).getText().toString());
        // The server's account and the screen both still show 0, so nothing was deducted.
        assertEquals(0, backend.account(F.user.getUid()).silver);
        assertEquals("0", shown(dice, R.id.text_silver));
    }

    @Test
    public void fullGameStartedByItsIntentTakesABetThatTheRoundSettles() {
        payUp();
        // The full game screen is started straight from an intent, without the square; its bet
        // list and popup title differ from the simple game's.
        DiceGameActivity dice = Robolectric.buildActivity(DiceGameActivity.class, new Intent(main, DiceGameActivity.class)).setup().get();
        waitUntil("the round", () -> shown(dice, R.id.dice_times).startsWith("第"));
        // Row 0 of this list, which holds both the big/small and the odd/even bets, is the big
        // bet.
        AbsListView bigSmall = (AbsListView) dice.findViewById(R.id.bet_daxiao_danshuang);
        AppDriver.tapRow(bigSmall, 0);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("押注 : 开大 ( 1赔2 )", ((TextView) popup.findViewById(R.id.text_title_odds)).getText().toString());
        click(popup, R.id.bet_10000);
        waitUntil("the stake", () -> shown(dice, R.id.text_me).equals("我共押注了1000银"));
        backend.seedDice(seedFor(true));
        backend.endDiceRound();
        click(dice, R.id.btn_refresh);
        waitUntil("the result", () -> shown(dice, R.id.text_user_amount).equals("+1000银"));
        // Here the settled win is checked in the server's account: AND_100.silver - 1000 + 2000.
        assertEquals(SellEnum.AND_100.silver + 1000, backend.account(F.user.getUid()).silver);
    }
}
