/*
 * Runs a timed dice-betting round screen. getData starts a background fetch through a shared
 * handler and runnable. initData applies each LotteryWrap snapshot: it sorts the bet pools into
 * three grids, totals the user's own stakes and restarts a once-a-second countdown on mHandler.
 * Near the end of that countdown a known result goes to giveResult, which plays a sound and chains
 * shake, scale and slide animations on the cup views. Tapping a grid cell opens a bet dialog,
 * diceBet sends the stake, and betSuccess records the chosen area in static fields before
 * reloading.
 */
package com.selrono.pp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.selrono.pp.F;
import com.selrono.pp.HandlerManager;
import com.selrono.pp.R;
import com.selrono.pp.RunnableManager;
import com.selrono.pp.activity.widget.dialog.NormalDialog;
import com.selrono.pp.adapter.DiceItem_Simple_1_Adapter;
import com.selrono.pp.adapter.DiceItem_Simple_2_Adapter;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.dao.domain.UnPayDo;
import com.selrono.pp.dao.domain.dice.DiceRoundDo;
import com.selrono.pp.dao.domain.dicesimple.BetPack;
import com.selrono.pp.dao.domain.dicesimple.BetType;
import com.selrono.pp.dao.domain.dicesimple.LotteryWrap;
import com.selrono.pp.dao.domain.dicesimple.StakeDo;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.DefaultUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.view.GridViewForScrollView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//骰子游戏
public class DiceGameSimpleActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PlatformActionListener {

	TextView text_gold, text_silver, text_bet_num, dice_times, btn_recharge;
	ImageView dice_ex_result_1, dice_ex_result_2, dice_ex_result_3;
	private LotteryWrap lotteryWrap;
	RelativeLayout dice_history;
	TextView text_ex_results;
	TextView text_now, text_me, text_time, text_whole_money_1, text_whole_money_2, text_whole_money_3, dice_times_1;
	GridViewForScrollView bet_daxiao, bet_danshuang, bet_dianshu;
	/**
	 * The adapters receive these list objects in initView, so initData clears and refills them in
	 * place rather than reassigning; a new list would leave the grids showing stale data.
	 */
	List<BetPack> dice_1 = new ArrayList<BetPack>(), dice_2 = new ArrayList<BetPack>(), dice_3 = new ArrayList<BetPack>();
	/**
	 * Per-area pool totals rebuilt by initData; each BetPack amount is cast to int as it is added.
	 */
	int whole_money_1 = 0, whole_money_2 = 0, whole_money_3 = 0;
	DiceItem_Simple_1_Adapter item_1_Adapter, item_2_Adapter;
	DiceItem_Simple_2_Adapter item_3_Adapter;
	public RelativeLayout layout_animation, cup_top, cup_bottom, cup_bottom_in;
	RelativeLayout layout_anim_btn;
	LinearLayout layout_10;
	TextView dice_final_result, btn_go_on, text_user_result;
	boolean isDismissResult = false;
	TextView btn_refresh, back_time;
	ImageView dice_result_1, dice_result_2, dice_result_3;
	TextView btn_share, text_user_amount;
	/**
	 * Set to 1 when the recharge screen is opened here and back to 0 when any launched screen
	 * returns RESULT_OK.
	 */
	public static int index = 0;

	public long myMoney = 0;
	/**
	 * my_whole_bet sums the silver of the user's own stakes, and bet_whole_amount sums every pack
	 * amount; both are reset at the start of each initData pass.
	 */
	long my_whole_bet = 0, bet_whole_amount = 0;
	int bet_whole_person = 0;
	List<BetPack> betWraps = null;
	/**
	 * Shared with all three adapters and refilled in place by initData, so they read the same
	 * current stake list.
	 */
	List<StakeDo> stakes = new ArrayList<StakeDo>();
	public static final int TIMER_TASK = 100;
	public static final int DATA_TASK = 101;

	/**
	 * Drives both the periodic reload (DATA_TASK) and the countdown (TIMER_TASK). Every countdown
	 * tick reschedules itself, so exactly one tick chain runs until it is removed here, by
	 * initData or by stopHandle.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DATA_TASK:
				getData();
				break;
			case TIMER_TASK:
				// The time is reduced before it is checked, so each branch sees the value after
				// this tick. For example, 15000 becomes 14000 and still takes the betting-clock
				// branch.
				time -= 1000;
				// 剩余时间大于10秒时，每秒刷新一次倒计时
				if (time > 10 * 1000) {
					// The betting clock subtracts the ten-second reveal phase, so it reads zero
					// when that phase starts. For example, time 25000 shows a 15-second remainder.
					text_time.setText("剩余：" + DateUtil.getHMSByMills(time - 10 * 1000));
					mHandler.sendEmptyMessageDelayed(TIMER_TASK, 1000);
				} else {
					// 自动刷新数据
					if (time <= (1000 * 10) && time >= (1000 * 8)) {
						// Because time falls in 1000 ms steps, this fires on up to three ticks
						// (10000, 9000, 8000 when aligned) to fetch a snapshot that may already
						// carry the result.
						getData();
					}
					if (time > (1000 * 3)) {
						back_time.setVisibility(View.VISIBLE);
						// back_time counts down to the reveal point three seconds before time runs
						// out. For example, time 7000 shows 4 seconds.
						back_time.setText(DateUtil.getHMSByMills(time - 3 * 1000));
						mHandler.sendEmptyMessageDelayed(TIMER_TASK, 1000);
					} else {
						// A first die above zero is how this code tells that the result is known.
						// Without one, the chain keeps ticking every second until a reload brings
						// a result.
						if (lotteryWrap != null && lotteryWrap.getRound().getA() > 0) {
							// Stops the tick chain so giveResult runs only once from the
							// countdown.
							mHandler.removeMessages(TIMER_TASK);
							back_time.setVisibility(View.GONE);
							giveResult(lotteryWrap);
						} else {
							back_time.setVisibility(View.VISIBLE);
							back_time.setText(DateUtil.getHMSByMills(time - 3 * 1000));
							mHandler.sendEmptyMessageDelayed(TIMER_TASK, 1000);
						}
					}
				}
				break;
			default:
				break;
			}
		};
	};

	ScaleAnimation scaleAnimation;
	TranslateAnimation alphaAnimation1, alphaAnimation2;
	MediaPlayer player = null;
	boolean isShowBtn = true;
	boolean isShowShare = true;
	View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_dice_simple);

		// The stored price JSON may carry a bet cap. When present, it overrides the global
		// F.DICE_MAX, which setSeekBar and setBetNum read later.
		SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
		if (sellWrap != null && sellWrap.getBet() != null) {
			F.DICE_MAX = sellWrap.getBet().getMax();
		}

		initView();

		showProgressDialog(mBaseContext);

		// The cup's starting size is kept so that endAnimation and onResume can undo the doubling
		// applied after the scale animation.
		width = ScreenUtil.getWidth(cup_top);
		height = ScreenUtil.getHeight(cup_top);
	}

	public void getData() {

		// Drops any queued reload, so a fetch started here is not followed by a duplicate from an
		// earlier sendEmptyMessageDelayed.
		mHandler.removeMessages(DATA_TASK);
		// The handler is given this activity before the runnable is handed that handler and
		// started; the runnable must not run before both are set.
		HandlerManager.getDiceSimpleMainHandler().setData(this);
		RunnableManager.getDiceSimpleMainRunnable().setData(HandlerManager.getDiceSimpleMainHandler());
		ThreadUtil.execute(RunnableManager.getDiceSimpleMainRunnable());
	}

	@Override
	protected void onResume() {
		super.onResume();
		getMyWealth(this);
		getData();
		setMoney();
		// Restores the cup to its captured size in case the screen left while the cup was doubled
		// by the reveal animation.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cup_top.getLayoutParams();
		params.height = height;
		params.width = width;
		cup_top.setLayoutParams(params);
	}

	public void setMoney() {
		// Also assigns the userDao field that betListener reads, so a bet tap relies on setMoney
		// having run first, as it does in onResume.
		userDao = UserDao.getInstance(this);
		// myMoney combines gold and silver, but betListener checks only the silver balance.
		myMoney = userDao.getUser().getGold() + userDao.getUser().getSilver();
		text_gold.setText(userDao.getUser().getGold() + "");
		text_silver.setText(userDao.getUser().getSilver() + "");
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		dice_times = (TextView) findViewById(R.id.dice_times);
		text_gold = (TextView) findViewById(R.id.text_gold);
		text_silver = (TextView) findViewById(R.id.text_silver);
		btn_recharge = (TextView) findViewById(R.id.btn_recharge);
		dice_ex_result_1 = (ImageView) findViewById(R.id.dice_ex_result_1);
		dice_ex_result_2 = (ImageView) findViewById(R.id.dice_ex_result_2);
		dice_ex_result_3 = (ImageView) findViewById(R.id.dice_ex_result_3);
		text_bet_num = (TextView) findViewById(R.id.text_bet_num);
		dice_history = (RelativeLayout) findViewById(R.id.dice_history);
		text_ex_results = (TextView) findViewById(R.id.text_ex_results);
		text_now = (TextView) findViewById(R.id.text_now);
		text_me = (TextView) findViewById(R.id.text_me);
		text_time = (TextView) findViewById(R.id.text_time);
		text_whole_money_1 = (TextView) findViewById(R.id.text_whole_money_1);
		text_whole_money_2 = (TextView) findViewById(R.id.text_whole_money_2);
		text_whole_money_3 = (TextView) findViewById(R.id.text_whole_money_3);
		bet_daxiao = (GridViewForScrollView) findViewById(R.id.bet_daxiao);
		// All three grids share this activity as their click listener, and onItemClick tells them
		// apart by view id.
		bet_daxiao.setOnItemClickListener(this);
		item_1_Adapter = new DiceItem_Simple_1_Adapter(this, dice_1, stakes);
		bet_daxiao.setAdapter(item_1_Adapter);
		bet_danshuang = (GridViewForScrollView) findViewById(R.id.bet_danshuang);
		bet_danshuang.setOnItemClickListener(this);
		item_2_Adapter = new DiceItem_Simple_1_Adapter(this, dice_2, stakes);
		bet_danshuang.setAdapter(item_2_Adapter);
		bet_dianshu = (GridViewForScrollView) findViewById(R.id.bet_dianshu);
		bet_dianshu.setOnItemClickListener(this);
		item_3_Adapter = new DiceItem_Simple_2_Adapter(this, dice_3, stakes);
		bet_dianshu.setAdapter(item_3_Adapter);
		layout_animation = (RelativeLayout) findViewById(R.id.layout_animation);
		cup_bottom = (RelativeLayout) findViewById(R.id.cup_bottom);
		cup_bottom_in = (RelativeLayout) findViewById(R.id.cup_bottom_in);
		cup_top = (RelativeLayout) findViewById(R.id.cup_top);
		layout_anim_btn = (RelativeLayout) findViewById(R.id.layout_anim_btn);
		layout_10 = (LinearLayout) findViewById(R.id.layout_10);
		dice_final_result = (TextView) findViewById(R.id.dice_final_result);
		back_time = (TextView) findViewById(R.id.back_time);
		dice_result_1 = (ImageView) findViewById(R.id.dice_result_1);
		dice_result_2 = (ImageView) findViewById(R.id.dice_result_2);
		dice_result_3 = (ImageView) findViewById(R.id.dice_result_3);
		btn_share = (TextView) findViewById(R.id.btn_share);
		btn_go_on = (TextView) findViewById(R.id.btn_go_on);
		text_user_result = (TextView) findViewById(R.id.text_user_result);
		text_user_amount = (TextView) findViewById(R.id.text_user_amount);
		dice_times_1 = (TextView) findViewById(R.id.dice_times_1);
		btn_refresh = (TextView) findViewById(R.id.btn_refresh);
		dice_history.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_go_on.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
	}

	public void initData(final LotteryWrap lotteryWrap) {
		// The field is stored before the null check, so a null snapshot also clears it, and
		// diceBet then refuses to bet.
		this.lotteryWrap = lotteryWrap;
		if (lotteryWrap == null || getActivity(DiceGameSimpleActivity.class) == null) {
			return;
		}
		// Schedules the next periodic reload ten seconds out. getData removes every queued
		// DATA_TASK, so extra ones added by repeated calls collapse into one fetch.
		mHandler.sendEmptyMessageDelayed(DATA_TASK, 10000);
		dice_1.clear();
		dice_2.clear();
		dice_3.clear();
		DiceRoundDo diceRoundDo = lotteryWrap.getRound();
		List<DiceRoundDo> roundDos = lotteryWrap.getHistory();
		betWraps = lotteryWrap.getBps();
		stakes.clear();
		stakes.addAll(lotteryWrap.getStakes());

		dice_times.setText("第" + diceRoundDo.getId() + "期");
		dice_times_1.setText("第" + diceRoundDo.getId() + "期");

		if (roundDos != null && roundDos.size() > 0) {
			// 上期结果
			dice_ex_result_1.setImageResource(DefaultUtil.getSpecialImageDice(roundDos.get(0).getA()));
			dice_ex_result_2.setImageResource(DefaultUtil.getImageDice(roundDos.get(0).getB()));
			dice_ex_result_3.setImageResource(DefaultUtil.getImageDice(roundDos.get(0).getC()));
			text_bet_num.setText("共" + roundDos.get(0).getWins() + "人投中");
			// Builds a comma-joined summary of all history rounds. For example, rounds (1,2,3) and
			// (6,5,4) give "123/小/双，654/大/单".
			String near = "";
			for (int i = 0; i < roundDos.size(); i++) {
				if (i == 0) {
					near += setDiceResult(roundDos.get(i).getA(), roundDos.get(i).getB(), roundDos.get(i).getC());
				} else {
					near += "，" + setDiceResult(roundDos.get(i).getA(), roundDos.get(i).getB(), roundDos.get(i).getC());
				}
			}
			text_ex_results.setText(near);
		}

		// 本期投注情况

		my_whole_bet = 0;
		bet_whole_amount = 0;
		bet_whole_person = 0;
		whole_money_1 = 0;
		whole_money_2 = 0;
		whole_money_3 = 0;
		// Types BIG and SMALL go to the first grid and DOUBLE and SINGLE to the second. Every
		// other type is treated as a point bet for the third grid.
		for (int i = 0, size = betWraps.size(); i < size; i++) {
			int value = betWraps.get(i).getType();
			if (value == BetType.BIG.type || value == BetType.SMALL.type) {
				dice_1.add(betWraps.get(i));
				whole_money_1 = (int) (whole_money_1 + betWraps.get(i).getAmount());
			} else if (value == BetType.DOUBLE.type || value == BetType.SINGLE.type) {
				dice_2.add(betWraps.get(i));
				whole_money_2 = (int) (whole_money_2 + betWraps.get(i).getAmount());
			} else {
				dice_3.add(betWraps.get(i));
				whole_money_3 = (int) (whole_money_3 + betWraps.get(i).getAmount());
			}
			bet_whole_amount += betWraps.get(i).getAmount();
			bet_whole_person += betWraps.get(i).getPersons();
		}
		text_whole_money_1.setText("本区奖池:" + whole_money_1 + "银");
		text_whole_money_2.setText("本区奖池:" + whole_money_2 + "银");
		text_whole_money_3.setText("本区奖池:" + whole_money_3 + "银");

		// 我的投注情况
		betDaXiaoType = 0;
		betDanShuangType = 0;
		betPoint = 0;
		for (int i = 0, size = stakes.size(); i < size; i++) {
			if (stakes.get(i).getType() == BetType.BIG.type || stakes.get(i).getType() == BetType.SMALL.type) {
				betDaXiaoType = stakes.get(i).getType();
			} else if (stakes.get(i).getType() == BetType.DOUBLE.type || stakes.get(i).getType() == BetType.SINGLE.type) {
				betDanShuangType = stakes.get(i).getType();
			} else {
				betPoint = stakes.get(i).getType();
			}
			// Only the stake silver is summed, so my_whole_bet stays zero for a user with no
			// stakes, and setResultData uses that to choose the winners-count view.
			my_whole_bet += stakes.get(i).getSilver();
		}

		text_now.setText("本期" + bet_whole_person + "人投注" + bet_whole_amount + "银");
		item_1_Adapter.notifyDataSetChanged();
		item_2_Adapter.notifyDataSetChanged();
		item_3_Adapter.notifyDataSetChanged();
		if (my_whole_bet > 0) {
			text_me.setText("我共押注了" + my_whole_bet + "银");
		} else {
			text_me.setText("快来押注玩玩吧~");
		}

		// time is in milliseconds and counts to the point where the result should be shown. Under
		// 3000, the result is shown at once. From 3000 to 9999, a known result shows the cup and
		// keeps ticking, and an unknown one triggers an immediate refetch. At 10000 or more, the
		// betting clock runs.
		mHandler.removeMessages(TIMER_TASK);
		time = lotteryWrap.getRestime();// 剩余往后台获取答案的时间
		if (time < 10000) {
			if (time < 3000) {
				// 还没入骰子桶，但是桶已经直接转动
				mHandler.removeMessages(TIMER_TASK);
				back_time.setVisibility(View.GONE);
				giveResult(lotteryWrap);
			} else {
				if (lotteryWrap.getRound().getA() > 0) {
					// 骰子入桶
					back_time.setVisibility(View.VISIBLE);
					showAnimationLayout();
					back_time.setText(DateUtil.getHMSByMills(time - 3 * 1000));
					mHandler.sendEmptyMessageDelayed(TIMER_TASK, 1000);
				} else {
					// 骰子正在掷出，结果未知
					getData();
				}
			}
		} else {
			text_time.setText("剩余：" + DateUtil.getHMSByMills(time - 10 * 1000));
			mHandler.sendEmptyMessageDelayed(TIMER_TASK, 1000);
		}
	}

	/**
	 * With no result yet, it schedules a reload 500 ms later without blocking. Otherwise it
	 * animates once per round id, stored in preferences, so later snapshots of the same round only
	 * show a toast.
	 */
	public void giveResult(LotteryWrap diceWrap) {
		// 显示开奖结果,若开奖结果为空,重新获取数据
		if (NumericUtil.isNullOr0(diceWrap.getRound().getA())) {
			// 若开奖结果为空,重新获取数据
			// 停500毫秒再取
			mHandler.sendEmptyMessageDelayed(DATA_TASK, 500);
		} else {
			// The preference stores the last round id that was animated, with a default of 0. It
			// is written right after the animation starts, so a reload of the same round takes the
			// toast branch.
			if (PropertiesUtil.getInstance().getInt(PropertiesUtil.SpKey.DICE_ID, 0) != diceWrap.getRound().getId()) {
				text_time.setText("正在开奖中~");
				startDiceAnimation(diceWrap);
				// 开始骰子动画，并记录期数，同一期不再重复转动骰子
				PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.DICE_ID, diceWrap.getRound().getId());
			} else {
				Toast.makeText(mBaseContext, "正在开奖中~~", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Returns a summary string instead of setting anything. A sum above 10 is big (大) and 10 or
	 * less is small (小). For example, 4,5,2 sums to 11 and gives "452/大/单".
	 */
	public String setDiceResult(int first, int second, int third) {
		int result = first + second + third;
		return String.valueOf(first) + String.valueOf(second) + String.valueOf(third) + "/" + (result > 10 ? "大" : "小") + "/" + (result % 2 == 0 ? "双" : "单");
	}

	public void startDiceAnimation(LotteryWrap lotteryWrap) {
		if (lotteryWrap == null) {
			return;
		}

		// A bet dialog left open would accept stakes after the result is known, so it is closed
		// first.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		// The round is over, so the one-bet-per-area locks are released for the next round.
		betDaXiaoType = 0;
		betDanShuangType = 0;
		betPoint = 0;

		// 设置开奖
		setResultData(lotteryWrap);

		// stopHandle stops any earlier sound, resets the cup through endAnimation (which hides the
		// overlay) and cancels queued reloads and ticks so initData cannot restart mid-animation.
		// showAnimationLayout therefore has to come after it to show the overlay again.
		stopHandle();
		// 显示投骰子的view
		showAnimationLayout();
		// 设置声音
		playSound();
		// 开始投掷骰子动画
		startRockAnimation();
	}

	public void showAnimationLayout() {
		layout_animation.setVisibility(View.VISIBLE);
		btn_refresh.setVisibility(View.GONE);
		layout_anim_btn.setVisibility(View.GONE);
		dice_final_result.setVisibility(View.GONE);
	}

	public void playSound() {
		// 设置声音
		player = MediaPlayer.create(mBaseContext, R.raw.sound_dice);
		player.start();
	}

	public void setResultData(LotteryWrap lotteryWrap) {
		if (lotteryWrap != null) {
			// 开奖结果，中奖人数，盈亏
			if (my_whole_bet == 0) {
				isShowBtn = false;
				if (lotteryWrap.getRound() != null) {
					text_user_result.setText("本期中奖人数");
					text_user_amount.setText(lotteryWrap.getRound().getWins() + "人");
				} else {
					text_user_result.setVisibility(View.GONE);
					text_user_amount.setVisibility(View.GONE);
				}
				isDismissResult = true;
			} else {
				text_user_result.setVisibility(View.VISIBLE);
				text_user_amount.setVisibility(View.VISIBLE);
				isShowBtn = true;
				text_user_result.setText("本局盈亏");
				if (lotteryWrap.getBouns() == 0) {
					text_user_amount.setText("0银");
				} else {
					// A positive bonus is prefixed with "+" and coloured gold. A negative one
					// already contains its minus sign and uses the silver colour.
					text_user_amount.setText(lotteryWrap.getBouns() > 0 ? "+" + lotteryWrap.getBouns() + "银" : lotteryWrap.getBouns() + "银");
					text_user_amount.setTextColor(lotteryWrap.getBouns() > 0 ? Color.parseColor("#fdc93b") : getResources().getColor(R.color.silver));
					// Kept for the share text. A zero bonus does not overwrite it, so it holds the
					// last non-zero result.
					diceResult = lotteryWrap.getBouns();
				}

			}

			// 开奖结果
			if (lotteryWrap.getRound() != null) {
				int a = lotteryWrap.getRound().getA();
				int b = lotteryWrap.getRound().getB();
				int c = lotteryWrap.getRound().getC();
				int result = a + b + c;

				// The point part shows the first die, which matches the special image used for a.
				// For example, 3,4,5 sums to 12 and gives "大/双/点数3中".
				dice_final_result.setText((result > 10 ? "大" : "小") + "/" + (result % 2 == 0 ? "双" : "单") + "/点数" + a + "中");

				dice_result_1.setImageResource(DefaultUtil.getSpecialAnimationImageDice(a));
				dice_result_2.setImageResource(DefaultUtil.getAnimationImageDice(b));
				dice_result_3.setImageResource(DefaultUtil.getAnimationImageDice(c));
			} else {
				dice_final_result.setVisibility(View.GONE);
			}

		}

	}

	public void startRockAnimation() {
		layout_anim_btn.setVisibility(View.GONE);
		dice_final_result.setVisibility(View.GONE);
		// The cup base's screen position is stored in location, which startOutAnimation also uses,
		// so the slide-out depends on this animation having run first.
		cup_bottom.getLocationOnScreen(location);
		// The cup shakes between x/5-30 and x/5+30 pixels. For example, x=200 gives 10 to 70 px.
		alphaAnimation2 = new TranslateAnimation(location[0] / 5 - 30, location[0] / 5 + 30, 1f, 1f);
		alphaAnimation2.setDuration(100);
		alphaAnimation2.setFillAfter(false);
		// One play plus 21 repeats in REVERSE mode gives 22 legs of 100 ms, about 2.2 s, before
		// the scale step starts.
		alphaAnimation2.setRepeatCount(21);
		alphaAnimation2.setRepeatMode(Animation.REVERSE);
		alphaAnimation2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startScaleAnimation();
			}
		});
		cup_bottom.startAnimation(alphaAnimation2);
	}

	public void startScaleAnimation() {
		// Doubles the lid about its centre over one second.
		scaleAnimation = new ScaleAnimation(1, 2, 1, 2, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(1000);
		scaleAnimation.setFillAfter(false);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// With fillAfter false, the lid would snap back to normal size when the animation
				// ends, so its layout size is doubled to keep it large before it slides out.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cup_top.getLayoutParams();
				params.height = height * 2;
				params.width = width * 2;
				cup_top.setLayoutParams(params);
				startOutAnimation();

			}
		});
		cup_top.startAnimation(scaleAnimation);

	}

	private int location[] = new int[2];
	int width = 0, height = 0;

	public void startOutAnimation() {
		// The lid slides from the shake start point to 1300 px right. fillAfter true keeps it
		// off-screen until endAnimation calls clearAnimation.
		alphaAnimation1 = new TranslateAnimation(location[0] / 5 - 30, 1300f, 1f, 1f);
		alphaAnimation1.setDuration(1000);
		alphaAnimation1.setFillAfter(true);
		alphaAnimation1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				layout_anim_btn.setVisibility(View.VISIBLE);
				// The button row is made visible only when the user had a stake this round, as
				// decided in setResultData.
				layout_10.setVisibility(isShowBtn ? View.VISIBLE : View.INVISIBLE);
				dice_final_result.setVisibility(View.VISIBLE);
				if (isDismissResult) {
					// The flag is cleared before scheduling, so the three-second auto-close is
					// queued once per reveal.
					isDismissResult = false;
					mHandler.postDelayed(endRunnable, 3000);
				}
			}
		});
		cup_top.startAnimation(alphaAnimation1);
	}

	/**
	 * Auto-close for reveals with no stake: it hides the overlay and reloads so the next round
	 * appears.
	 */
	Runnable endRunnable = new Runnable() {

		@Override
		public void run() {
			endAnimation();
			getData();
		}
	};

	/**
	 * Shared by stopHandle, the continue button and endRunnable. It hides the overlay, returns the
	 * lid to its captured size and drops the retained slide-out transform.
	 */
	public void endAnimation() {
		btn_refresh.setVisibility(View.VISIBLE);
		layout_animation.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cup_top.getLayoutParams();
		params.height = height;
		params.width = width;
		cup_top.setLayoutParams(params);
		cup_top.clearAnimation();

		getMyWealth(this);
	}

	TextView bet_all_human, bet_all_silver, bet_my_silver, bet_my_all_silver;
	BetPack betPack = null;
	TextView bet_10000, bet_50000, bet_100000, bet_choose;
	TextView text_title_odds;
	SeekBar dice_seekbar;

	public void showBetPopup(BetPack betPack) {

		this.betPack = betPack;
		// A new view is inflated for each dialog, and the bet_* fields are rebound to its widgets.
		// setBetNum and betListener read the dialog that is currently open.
		view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_dice_dialog, null);

		text_title_odds = (TextView) view.findViewById(R.id.text_title_odds);
		bet_all_human = (TextView) view.findViewById(R.id.bet_all_human);
		bet_all_silver = (TextView) view.findViewById(R.id.bet_all_silver);
		bet_my_silver = (TextView) view.findViewById(R.id.bet_my_silver);
		bet_my_all_silver = (TextView) view.findViewById(R.id.bet_my_all_silver);
		bet_choose = (TextView) view.findViewById(R.id.bet_choose);
		bet_100000 = (TextView) view.findViewById(R.id.bet_100000);
		bet_50000 = (TextView) view.findViewById(R.id.bet_50000);
		bet_10000 = (TextView) view.findViewById(R.id.bet_10000);
		dice_seekbar = (SeekBar) view.findViewById(R.id.dice_seekbar);
		dice_seekbar.setThumb(getResources().getDrawable(R.drawable.dice_seekbar_thumb_selector));
		// The seek bar length comes from the cap. For example, a cap of 500000 gives 32 steps.
		dice_seekbar.setMax(setSeekBar(F.DICE_MAX));
		String value = String.valueOf(betPack.getOdds());
		// Whole odds have their decimal part cut from the string, so 2.0 shows "2", while
		// fractional odds such as 1.5 show in full.
		text_title_odds.setText("押注 : " + BetType.getType(betPack.getType()).tip + " ( 1赔" + (betPack.getOdds() - (int) betPack.getOdds() > 0 ? betPack.getOdds() : (value.substring(0, value.indexOf("."))))
				+ " )");
		// 滚动条滚动，改变押注金额
		dice_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				setBetNum(progress);
			}
		});

		bet_all_human.setText(betPack.getPersons() + "");

		bet_all_silver.setVisibility(View.GONE);
		// Shows the user's existing stake on this exact type, if one exists, so a raise shows what
		// is already placed.
		for (int i = 0, size = stakes.size(); i < size; i++) {
			if (betPack.getType() == stakes.get(i).getType()) {
				bet_my_silver.setText(stakes.get(i).getSilver() + "");
				break;
			}
		}
		bet_my_all_silver.setText(my_whole_bet + "");

		// 分别点击押注
		bet_choose.setOnClickListener(betListener);
		bet_100000.setOnClickListener(betListener);
		bet_50000.setOnClickListener(betListener);
		bet_10000.setOnClickListener(betListener);

		// A new dialog is assigned on each call. onItemClick opens one only when none is showing.
		popup = new Dialog(mBaseContext, R.style.AlertDialogStyle);
		popup.setContentView(view);
		popup.show();

	}

	public void setBetNum(int progress) {
		// The last step always means the cap itself, shown in units of ten thousand with integer
		// division. For example, a cap of 5000000 shows "500万银".
		if (progress == dice_seekbar.getMax()) {
			bet_choose.setText(F.DICE_MAX / 10000 + "万银");
			bet_num = F.DICE_MAX;
		} else {
			bet_choose.setText(getBetAmount(progress) + "银");
		}
	}

	public void diceBet(long money) {
		if (lotteryWrap == null) {
			return;
		}
		showProgressDialog(mBaseContext);
		// The handler is given this activity and the bet type, and the runnable the round id, type
		// and amount. Both must be set before the runnable is executed.
		HandlerManager.getDiceSimpleBetHandler().setData(this, betPack.getType());
		RunnableManager.getDiceSimpleBetRunnable().setData(lotteryWrap.getRound().getId(), betPack.getType(), money, HandlerManager.getDiceSimpleBetHandler());
		ThreadUtil.execute(RunnableManager.getDiceSimpleBetRunnable());
	}

	View.OnClickListener betListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Only the silver balance is checked, read from the userDao assigned in setMoney.
			long temp = userDao.getUser().getSilver();
			boolean isEnough = true;
			switch (arg0.getId()) {
			case R.id.bet_10000:
				// The three preset buttons stake 1000, 20000 and 500000 silver, each only if the
				// silver balance covers it.
				if (temp >= 10 * 100) {
					bet_num = 10 * 100;
				} else {
					isEnough = false;
				}
				break;
			case R.id.bet_50000:
				if (temp >= 200 * 100) {
					bet_num = 200 * 100;
				} else {
					isEnough = false;
				}
				break;

			case R.id.bet_100000:
				if (temp >= 5000 * 100) {
					bet_num = 5000 * 100;
				} else {
					isEnough = false;
				}
				break;
			case R.id.bet_choose:
				// With less than 100 silver the seek bar is not reread, so the comparison below
				// uses whatever bet_num already holds.
				if (temp >= 100) {
					setBetNum(dice_seekbar.getProgress());
				}
				if (temp < bet_num) {
					isEnough = false;
				}
				break;
			}
			if (!isEnough) {
				if (popup.isShowing()) {
					popup.dismiss();
				}
				// Reads the unpaid-offer text from the stored price JSON. If the JSON has none,
				// the unPayDo from an earlier read stays in use.
				SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
				if (sellWrap != null && sellWrap.getUnPay() != null) {
					unPayDo = sellWrap.getUnPay();
				}
				new NormalDialog(mBaseContext).builder().setMsgCenter().setMsg(unPayDo == null ? "余额不足了，充点小钱玩玩吧！" : "余额不足，" + unPayDo.getContent(), unPayDo != null)
						.setPositiveButton("我要充值", new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								TCAgent.onEvent(mBaseContext, "进入充值界面", "骰子游戏(余额不足)", null);
								Intent go_Intent = new Intent(mBaseContext, RechargeActivity.class);
								// Request code 104 is shared with the other launches;
								// onActivityResult reloads on any RESULT_OK.
								startActivityForResult(go_Intent, 104);
							}
						}).setNegativeButton(unPayDo == null ? "下次再说" : "取消", new View.OnClickListener() {

							@Override
							public void onClick(View view) {

							}
						}).show();
			} else {
				diceBet(bet_num);
			}
		}

	};

	@Override
	public void receiveMessage(Object msg) {

	}

	boolean isMax = false;

	/**
	 * Converts an amount to a seek position with nine steps per decade starting at 100. Only the
	 * leading digit counts within the top decade. For example, 500000 gives num 5000, three
	 * decades (27) plus 5, which is 32. 250000 gives 27+2, which is 29.
	 */
	public int setSeekBar(long sum) {
		if (sum >= F.DICE_MAX) {
			isMax = true;
			sum = F.DICE_MAX;
		} else {
			isMax = false;
		}

		int seekBM = 0;
		long num = sum / 100;
		if (num < 10) {
			seekBM = (int) num;
		} else {
			while (num >= 10) {
				seekBM += 9;
				num /= 10;
			}
			seekBM += num;
		}
		return seekBM;
	}

	/**
	 * The band is seekbarValue/9, and the amount is (position in band + 1) × 100 × 10^band. For
	 * example, 0→100, 8→900, 9→1000, 20→30000 shown "3万", and 28→200000 shown "20万". Values of 63
	 * or more fall back to 100.
	 */
	public String getBetAmount(int seekbarValue) {
		String betNum;
		switch (seekbarValue / 9) {
		case 0:
			bet_num = (seekbarValue + 1) * 100;
			betNum = (bet_num) + "";
			break;
		case 1:
			bet_num = (seekbarValue - 9 + 1) * 1000;
			betNum = (bet_num) + "";
			break;
		case 2:
			bet_num = (seekbarValue - 9 * 2 + 1) * 10000;
			betNum = (seekbarValue - 18 + 1) + "万";
			break;
		case 3:
			bet_num = (seekbarValue - 9 * 3 + 1) * 100000;
			betNum = (seekbarValue - 27 + 1) * 10 + "万";
			break;
		case 4:
			bet_num = (seekbarValue - 9 * 4 + 1) * 1000000;
			betNum = (seekbarValue - 36 + 1) * 100 + "万";
			break;
		case 5:
			bet_num = (seekbarValue - 9 * 5 + 1) * 10000000;
			betNum = (seekbarValue - 45 + 1) * 1000 + "万";
			break;
		case 6:
			bet_num = (seekbarValue - 9 * 6 + 1) * 100000000;
			betNum = (seekbarValue - 54 + 1) * 1 + "亿";
			break;
		default:
			betNum = "100";
			bet_num = 100;
		}
		return betNum;
	}

	public void betSuccess(byte type) {
		if (popup.isShowing()) {
			popup.dismiss();
		}

		// Records the confirmed type in its area so onItemClick blocks a different type in that
		// area until the round ends.
		if(type == BetType.BIG.type || type == BetType.SMALL.type){
			betDaXiaoType = type;
		}else if(type == BetType.SINGLE.type || type == BetType.DOUBLE.type){
			betDanShuangType = type;
		}else{
			betPoint = type;
		}
		
		showProgressDialog(mBaseContext);
		getData();
	}

	/**
	 * Zero means no bet in that area this round. The values are static, so they are shared by
	 * every instance of this activity.
	 */
	public static int betDaXiaoType = 0;
	public static int betDanShuangType = 0;
	public static int betPoint = 0;

	/**
	 * The pending stake amount, written by the preset buttons, setBetNum and getBetAmount and read
	 * by betListener for diceBet.
	 */
	long bet_num = 100;

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		BetPack betWrap = null;
		switch (arg0.getId()) {
		case R.id.bet_daxiao:
			betWrap = dice_1.get(arg2);
			// Another type in an area that already has a bet is refused, while tapping the same
			// type again is allowed so the user can raise.
			if (betDaXiaoType != betWrap.getType() && betDaXiaoType != 0) {
				Toast.makeText(mBaseContext, "每区限投一注,可以加注!!!", Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		case R.id.bet_danshuang:
			betWrap = dice_2.get(arg2);
			if (betDanShuangType != betWrap.getType() && betDanShuangType != 0) {
				Toast.makeText(mBaseContext, "每区限投一注,可以加注!!!", Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		case R.id.bet_dianshu:
			betWrap = dice_3.get(arg2);
			if (betPoint != betWrap.getType() && betPoint != 0) {
				Toast.makeText(mBaseContext, "每区限投一注,可以加注!!!", Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		}

		if (betWrap != null) {
			// Avoids stacking a second bet dialog over one already open.
			if (popup == null || !popup.isShowing()) {
				showBetPopup(betWrap);
			}
		}
	}

	/**
	 * 检查该类型是否尚未下注
	 * 
	 * @return true 未下注该类型
	 */
	private boolean isNotBetDifferent(byte type) {
		boolean isNotBet = true;
		for (int i = 0, size = stakes.size(); i < size; i++) {
			if (stakes.get(i).getType() == type) {
				isNotBet = false;
				break;
			}
		}

		return isNotBet;
	}

	@Override
	public void onClick(View arg0) {
		Intent go_Intent;
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_recharge:
			index = 1;
			TCAgent.onEvent(mBaseContext, "进入充值界面", "骰子游戏", null);
			go_Intent = new Intent(mBaseContext, RechargeActivity.class);
			startActivityForResult(go_Intent, 104);
			break;
		case R.id.dice_history:

			go_Intent = new Intent(mBaseContext, DiceHistoryActivity.class);
			// The history screen receives the current user's uid and index 0.
			go_Intent.putExtra("Tuid", F.user.getUid());
			go_Intent.putExtra("Index", 0);
			startActivityForResult(go_Intent, 104);
			break;
		case R.id.btn_share:
			showShareDialog(diceResult);
			break;
		case R.id.btn_go_on:
			// Continue closes the reveal overlay and reloads to reach the next round.
			endAnimation();
			getData();
			break;

		case R.id.btn_refresh:
			showProgressDialog(mBaseContext);
			getData();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any launched screen returning OK may have changed the balance or bets, so the data is
		// reloaded.
		if (resultCode == RESULT_OK) {
			index = 0;
			getData();
		}
	}

	Dialog popup;

	private Dialog shareDialog = null;
	private Platform plat = null;
	private Platform.ShareParams sp = new Platform.ShareParams();

	/**
	 * Receives share results from the PlatformActionListener callbacks. arg1 is 1 for success, 2
	 * for failure and 3 for cancel, and arg2 is the action code. The handler is created with the
	 * activity, so the toast runs on that looper's thread.
	 */
	Handler shareHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The action name is the default text, but each of the three result codes replaces it.
			String info = actionToString(msg.arg2);
			switch (msg.arg1) {
			case 1: {
				// 成功
				info = "分享成功";
			}
				break;
			case 2: {
				// 失败
				if ("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())) {
					info = mBaseContext.getResources().getString(R.string.wechat_client_inavailable);
				} else if ("WechatTimelineNotSupportedException".equals(msg.obj.getClass().getSimpleName())) {
					info = mBaseContext.getResources().getString(R.string.wechat_client_inavailable);
				} else {
					info = mBaseContext.getResources().getString(R.string.share_failed);
				}

			}
				break;
			case 3: {
				// 取消
				info = "分享取消";
			}
				break;
			default:
				break;
			}

			Toast.makeText(mBaseContext, info, Toast.LENGTH_LONG).show();

		};
	};

	/**
	 * The last non-zero bonus from setResultData, used as the amount in the share text.
	 */
	long diceResult = 0;

	@SuppressWarnings("deprecation")
	public void showShareDialog(long amount) {
		// The bet dialog is closed so the share sheet does not open over it.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_share_way_dialog, null);
		// The sheet is stretched to the full display width before it is shown at the bottom.
		view.setMinimumWidth(((WindowManager) mBaseContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
		share_to_wechat_friend = (RelativeLayout) view.findViewById(R.id.share_to_wechat_friend);
		share_to_wechat = (RelativeLayout) view.findViewById(R.id.share_to_wechat);
		share_to_QQ = (RelativeLayout) view.findViewById(R.id.share_to_QQ);
		share_to_QQZone = (RelativeLayout) view.findViewById(R.id.share_to_QQZone);
		btn_OK = (TextView) view.findViewById(R.id.btn_OK);

		ShareSDK.initSDK(mBaseContext);
		sp.setTitle("起来嗨！在「亲亲」等你~");
		sp.setText("其实一开始我是拒绝的~后来一把赢了" + amount + "，就决定召唤你一起来玩了~我的亲亲ID：" + (F.user.getUid()));
		sp.setShareType(Platform.SHARE_TEXT);
		// This second setShareType call replaces the SHARE_TEXT value set just above.
		sp.setShareType(4);
		sp.setUrl("http://api.sample.example/web/share?uid=" + F.user.getUid());

		// 分享
		Bitmap enableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
		sp.setImageData(enableLogo);

		share_to_wechat_friend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first two targets share the sp field with the result text, while the last
				// two build their own parameters with a link and an image URL.
				plat = ShareSDK.getPlatform("WechatMoments");
				plat.setPlatformActionListener(DiceGameSimpleActivity.this);
				plat.share(sp);
			}
		});

		share_to_wechat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				plat = ShareSDK.getPlatform("Wechat");
				plat.setPlatformActionListener(DiceGameSimpleActivity.this);
				plat.share(sp);
			}
		});

		share_to_QQ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle("起来嗨！在「亲亲」等你~");
				sp.setTitleUrl("http://api.sample.example/web/share?uid=" + F.user.getUid());
				sp.setText("高颜值真会玩，装赌侠耍几盘，谈情享乐上亲亲，满满都是高逼格");
				sp.setImageUrl("http://www.sample.example/res/img/picture/ap/big/png/54/150728/1438072145412.png");

				plat = ShareSDK.getPlatform("QQ");
				plat.setPlatformActionListener(DiceGameSimpleActivity.this);
				plat.share(sp);
			}
		});

		share_to_QQZone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle("起来嗨！在「亲亲」等你~");
				sp.setTitleUrl("http://api.sample.example/web/share?uid=" + F.user.getUid());
				sp.setText("高颜值真会玩，装赌侠耍几盘，谈情享乐上亲亲，满满都是高逼格");
				sp.setImageUrl("http://www.sample.example/res/img/picture/ap/big/png/54/150728/1438072145412.png");

				plat = ShareSDK.getPlatform("QZone");
				plat.setPlatformActionListener(DiceGameSimpleActivity.this);
				plat.share(sp);
			}
		});

		btn_OK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
			}
		});

		shareDialog = new Dialog(mBaseContext, R.style.ActionSheetDialogStyle);
		shareDialog.setContentView(view);
		Window dialogWindow = shareDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Zero offsets pin the sheet flush to the bottom edge as set by the gravity.
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		shareDialog.show();
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Each callback wraps its result in a Message so the toast is shown by shareHandler
		// instead of on the calling thread.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = arg1;
		msg.obj = arg0;
		shareHandler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = arg1;
		msg.obj = arg0;
		shareHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = arg1;
		// Errors pass the Throwable rather than the platform, so shareHandler can inspect its
		// class name.
		msg.obj = arg2;
		shareHandler.sendMessage(msg);
	}

	/** 将action转换为String */
	public String actionToString(int action) {
		// Maps Platform action codes to their constant names for the toast, and unknown codes to
		// "UNKNOWN".
		switch (action) {
		case Platform.ACTION_AUTHORIZING:
			return "ACTION_AUTHORIZING";
		case Platform.ACTION_GETTING_FRIEND_LIST:
			return "ACTION_GETTING_FRIEND_LIST";
		case Platform.ACTION_FOLLOWING_USER:
			return "ACTION_FOLLOWING_USER";
		case Platform.ACTION_SENDING_DIRECT_MESSAGE:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case Platform.ACTION_TIMELINE:
			return "ACTION_TIMELINE";
		case Platform.ACTION_USER_INFOR:
			return "ACTION_USER_INFOR";
		case Platform.ACTION_SHARE:
			return "ACTION_SHARE";
		default: {
			return "UNKNOWN";
		}
		}
	}

	private TextView btn_OK;
	private RelativeLayout share_to_wechat_friend, share_to_wechat, share_to_QQ, share_to_QQZone;
	private UserDao userDao;
	private UnPayDo unPayDo;

	public void stopHandle() {
		// Stops the last reveal sound, if one was created.
		if (player != null) {
			player.stop();
		}
		// Resets the cup overlay, then cancels queued reloads and countdown ticks. onPause calls
		// this, so nothing runs in the background, and onResume restarts everything through
		// getData.
		endAnimation();
		mHandler.removeMessages(DATA_TASK);
		mHandler.removeMessages(TIMER_TASK);
	}

	/**
	 * Milliseconds left in the round, set from the snapshot in initData and reduced by 1000 on
	 * each TIMER_TASK tick.
	 */
	long time;

	@Override
	protected void onPause() {
		super.onPause();
		stopHandle();
	}
}
