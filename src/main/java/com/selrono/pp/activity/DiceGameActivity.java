/*
 * Runs one screen of a timed dice-betting round. getData passes this activity to a DiceMainHandler
 * and runs a DiceMainRunnable on a worker thread. initData takes a fetched DiceWrap and fills the
 * five bet grids, the recent results and the countdown. mHandler ticks that countdown on the main
 * thread, refetches near the end of betting and calls giveResult. giveResult fills the outcome,
 * plays a sound and chains three cup animations: shake, scale, slide out. Tapping a bet opens a
 * dialog whose seek bar maps progress to amounts, and a share sheet reports ShareSDK callbacks
 * through shareHandler.
 */
package com.selrono.pp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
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
import com.selrono.pp.adapter.DiceItem_1_Adapter;
import com.selrono.pp.adapter.DiceItem_2_Adapter;
import com.selrono.pp.adapter.DiceItem_3_Adapter;
import com.selrono.pp.adapter.DiceItem_4_Adapter;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.dao.domain.UnPayDo;
import com.selrono.pp.dao.domain.dice.BetEnum;
import com.selrono.pp.dao.domain.dice.BetWrap;
import com.selrono.pp.dao.domain.dice.DiceRoundDo;
import com.selrono.pp.dao.domain.dice.DiceWrap;
import com.selrono.pp.handler.DiceMainHandler;
import com.selrono.pp.runnable.DiceMainRunnable;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.DefaultUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.view.GridViewForScrollView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiceGameActivity extends BaseActivity implements OnClickListener, OnItemClickListener, PlatformActionListener {

    /**
     * Message codes for mHandler. TIMER_TASK is one countdown tick and DATA_TASK is a delayed
     * refetch.
     */
    public static final int TIMER_TASK = 100;
    public static final int DATA_TASK = 101;
    /**
     * Static, so it is shared by every instance. onClick sets it to 1 before opening recharge, and
     * onActivityResult sets it back to 0 on RESULT_OK.
     */
    public static int index = 0;
    public RelativeLayout layout_animation;
    /**
     * Both are TranslateAnimations. alphaAnimation2 shakes cup_bottom in startRockAnimation, and
     * alphaAnimation1 slides cup_top away in startOutAnimation.
     */
    TranslateAnimation alphaAnimation1;
    TranslateAnimation alphaAnimation2;
    /**
     * 飞上部分
     */
    public RelativeLayout cup_top;
    /**
     * 飞下部分
     */
    public RelativeLayout cup_bottom, cup_bottom_in;
    /**
     * Holds the bet dialog's layout, which showBetPopup inflates again on every call.
     */
    View view;
    /**
     * 左上显示时间的
     */
    TextView text_time;
    /**
     * 开奖时间
     */
    TextView back_time;
    /**
     * 玩家账户余额
     */
    TextView text_gold;
    TextView text_silver;
    /**
     * 充值按钮
     */
    TextView btn_recharge;
    /**
     * 开奖结果图片
     */
    ImageView dice_ex_result_1, dice_ex_result_2, dice_ex_result_3;
    /**
     * 投中多少人
     */
    TextView text_bet_num;
    /**
     * 跳转dice
     */
    RelativeLayout dice_history;
    /**
     * 开奖结果
     */
    TextView text_ex_results;
    /**
     * 投注表格
     */
    GridViewForScrollView bet_daxiao_danshuang, bet_zonghe, bet_zonghe_res, bet_duizi, bet_baozi;

    /**
     * Each adapter wraps one of the lists below. initData refills those same list objects in
     * place, so notifyDataSetChanged is enough to redraw the grids.
     */
    DiceItem_1_Adapter item_1_Adapter;
    DiceItem_2_Adapter item_2_Adapter, item_2_Adapter_res;
    DiceItem_3_Adapter item_3_Adapter;
    DiceItem_4_Adapter item_4_Adapter;
    /**
     * Slices of betWraps, cut by position in initData. The grids' adapters index into them
     * directly, and so does onItemClick.
     */
    List<BetWrap> dice_1 = new ArrayList<BetWrap>();
    List<BetWrap> dice_2 = new ArrayList<BetWrap>();
    List<BetWrap> dice_2_res = new ArrayList<BetWrap>();
    List<BetWrap> dice_3 = new ArrayList<BetWrap>();
    List<BetWrap> dice_4 = new ArrayList<BetWrap>();
    /**
     * 本期N人投注NN XX银
     */
    TextView text_now;
    /**
     * 押注显示
     */
    TextView text_me;
    /**
     * 全豹子是否下注
     */
    ImageView whether_bet;
    TextView text_bao_all_human;
    TextView text_bao_all_amount;
    TextView text_bao_all_odds;
    RelativeLayout btn_bao_all;
    /**
     * 结果展示的几个按钮
     */
    TextView btn_share;
    TextView btn_go_on;
    LinearLayout layout_10;
    RelativeLayout layout_anim_btn;
    /**
     * 最终结果展示共 XXX/大小 ，倍率
     */
    TextView dice_final_result;
    /**
     * 结果总览，本局盈亏，最大赢家
     */
    TextView text_user_result;
    TextView text_user_amount;
    /**
     * 期数
     */
    TextView dice_times, dice_times_1;
    /**
     * 投注模态框内显示的额度
     */
    TextView text_title_odds;
    TextView bet_all_human;
    TextView bet_all_silver;
    TextView bet_my_silver;
    TextView bet_my_all_silver;
    /**
     * 选择选中的价值
     */
    TextView bet_choose;
    /**
     * The ids name other amounts than betListener charges: bet_10000 bets 1000, bet_50000 bets
     * 20000 and bet_100000 bets 500000.
     */
    TextView bet_100000;
    TextView bet_50000;
    TextView bet_10000;
    ScaleAnimation scaleAnimation;
    TextView btn_refresh;
    /**
     * 开奖倒计时的骰子
     */
    ImageView dice_result_1, dice_result_2, dice_result_3;
    /**
     * Bound to the thread that builds the activity, the main thread, so it may touch views. time
     * counts milliseconds to the round's end and drops 1000 per tick. Above 10000 it shows the
     * betting countdown offset by 10 s. From 10000 down to 8000 it refetches. Above 3000 it shows
     * the reveal countdown offset by 3 s. At 3000 or below it starts the reveal. Example: time
     * 12500 ticks to 11500 (1.5 s of betting left), then 10500, 9500 and 8500 (both refetch), and
     * so on down to 2500, which calls giveResult.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMER_TASK:
                    time = time - 1000;
                    if (time > 10000) {
                        text_time.setText("剩余：" + DateUtil.getHMSByMills(time - 10000));
                        mHandler.sendEmptyMessageDelayed(TIMER_TASK, 1000);
                    } else {
                        // time need not be a multiple of 1000, so this window catches two or three
                        // ticks, and each one starts a fetch.
                        if (time <= 10000 && time >= 8000) {
                            getData();
                        }
                        if (time > 3000) {
                            back_time.setVisibility(View.VISIBLE);
                            back_time.setText(DateUtil.getHMSByMills(time - 3000));
                            mHandler.sendEmptyMessageDelayed(TIMER_TASK, 1000);
                        } else {
                            // Removes any tick still queued from another path, so the reveal
                            // starts only once from here.
                            mHandler.removeMessages(TIMER_TASK);
                            back_time.setVisibility(View.GONE);
                            // Uses the field diceWrap, the last non-null fetch, not a new
                            // response.
                            giveResult(diceWrap);
                        }
                    }
                    break;
                case DATA_TASK:
                    getData();
                    break;

                default:
                    break;
            }
        }

    };
    /**
     * Milliseconds left in the round, seeded by initData from getOvers.
     */
    long time;
    MediaPlayer player = null;

    /**
     * The latest non-null round data, kept for the timer's call to giveResult.
     */
    private DiceWrap diceWrap;

    // 初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_dice);
        // Reads the stored price JSON. DICE_MAX is replaced only when a bet section is present,
        // otherwise F.DICE_MAX keeps its current value.
        SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
        if (sellWrap != null && sellWrap.getBet() != null) {
            F.DICE_MAX = sellWrap.getBet().getMax();
        }
        initView();
        showProgressDialog(mBaseContext);
        // The cup's original size is captured once here. onResume and endAnimation restore it
        // after startScaleAnimation has doubled it.
        width = ScreenUtil.getWidth(cup_top);
        height = ScreenUtil.getHeight(cup_top);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the sound and all queued ticks and refetches while paused. onResume restarts them
        // through getData.
        stopHandle();
    }

    // 重新获取数据
    public void getData() {
        // initData queues a DATA_TASK 10 s ahead on every fetch. Removing it first keeps refreshes
        // from piling up when getData is called early.
        mHandler.removeMessages(DATA_TASK);
        // The handler and runnable are made once and reused. setData binds them to this activity
        // again on every call.
        if (diceMainHandler == null) {
            diceMainHandler = new DiceMainHandler();
        }

        diceMainHandler.setData(this);
        if (diceMainRunnable == null) {
            diceMainRunnable = new DiceMainRunnable();
        }
        diceMainRunnable.setData(diceMainHandler);
        ThreadUtil.execute(diceMainRunnable);
    }

    DiceMainHandler diceMainHandler = null;
    DiceMainRunnable diceMainRunnable = null;

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes wealth, round data and the shown balance, then puts cup_top back to its stored
        // size, since startScaleAnimation leaves it doubled.
        getMyWealth(this);
        getData();
        setMoney();
        // 处理了骰子从下边动画回时的状态
        RelativeLayout.LayoutParams params = (LayoutParams) cup_top.getLayoutParams();
        params.height = height;
        params.width = width;
        cup_top.setLayoutParams(params);
    }

    private UserDao userDao;

    // 将钱放到上方的展示区域
    public void setMoney() {
        // userDao is cached here. betListener, showBetPopup and setBetNum read it, so they depend
        // on this having run in onResume.
        userDao = UserDao.getInstance(this);
        text_gold.setText("" + userDao.getUser().getGold());
        text_silver.setText("" + userDao.getUser().getSilver());
    }

    // 根据获得的数据返回相应的结果 已确定是否有人获奖或有my投注记录
    public void setResultData(DiceWrap diceWrap) {
        if (diceWrap != null) {
            if (my_whole_bet == 0) {
                isShowBtn = false;
                if (diceWrap.getUser() != null) {
                    text_user_result.setText("最大赢家");
                    text_user_amount.setText(diceWrap.getUser().getNick() + "获得了" + diceWrap.getMaxsilver() + "银");
                } else {
                    text_user_result.setVisibility(View.GONE);
                    text_user_amount.setVisibility(View.GONE);
                }
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        endAnimation();
                        getData();
                    }
                }, 10000);
            } else {
                text_user_result.setVisibility(View.VISIBLE);
                text_user_amount.setVisibility(View.VISIBLE);
                isShowBtn = true;
                text_user_result.setText("本局盈亏");
                if (diceWrap.getResilver() == 0) {
                    text_user_amount.setText("0银");
                } else {
                    // A positive value gets an explicit plus sign and a negative one carries its
                    // own minus. Example: 500 gives "+500银" and -500 gives "-500银". diceResult
                    // keeps the value for the share text.
                    text_user_amount.setText(diceWrap.getResilver() > 0 ? "+" + diceWrap.getResilver() + "银" : diceWrap.getResilver() + "银");
                    diceResult = diceWrap.getResilver();
                }

            }

            if (diceWrap.getDice() != null) {
                // On a triple, only the face value of die A is shown. Otherwise the text is sum,
                // big or small, and odd or even from the server flags.
                if (diceWrap.getDice().isKing()) {
                    dice_final_result.setText("豹子" + diceWrap.getDice().getA());
                } else {
                    dice_final_result.setText(diceWrap.getDice().getSum() + "/" + (diceWrap.getDice().isBig() ? "大" : "小") + "/"
                            + (diceWrap.getDice().isDual() ? "双" : "单"));
                }
            } else {
                dice_final_result.setVisibility(View.GONE);
            }

            // The first die uses a different image lookup from the other two. All three come from
            // the current round, nround.
            dice_result_1.setImageResource(DefaultUtil.getSpecialAnimationImageDice(diceWrap.getNround().getA()));
            dice_result_2.setImageResource(DefaultUtil.getAnimationImageDice(diceWrap.getNround().getB()));
            dice_result_3.setImageResource(DefaultUtil.getAnimationImageDice(diceWrap.getNround().getC()));
        }
    }

    List<BetWrap> betWraps = null;
    /**
     * 我的投注总计
     */
    long my_whole_bet = 0;
    /**
     * 全局投注总计
     */
    long bet_whole_amount = 0;

    /**
     * 开始界面，开始倒计时，未开奖
     */
    public void initData(DiceWrap diceWrap) {
        // A null response keeps the last wrap, which giveResult still uses.
        if (diceWrap == null || getActivity(DiceGameActivity.class) == null) {
            return;
        }
        this.diceWrap = diceWrap;
        // Queues the next refetch 10 s out, so data keeps refreshing while the screen is open.
        // getData cancels this before each new fetch.
        mHandler.sendEmptyMessageDelayed(DATA_TASK, 10000);
        // Emptied before refilling, so repeated fetches do not duplicate grid cells.
        dice_1.clear();
        dice_2.clear();
        dice_2_res.clear();
        dice_3.clear();
        dice_4.clear();

        DiceRoundDo diceRoundDo = diceWrap.getNround();
        List<DiceRoundDo> roundDos = diceWrap.getRounds();
        betWraps = diceWrap.getBets();
        dice_times.setText("第" + diceRoundDo.getId() + "期");
        dice_times_1.setText("第" + diceRoundDo.getId() + "期");
        // Entry 0 supplies the three result images and the winner count. Every entry is joined
        // into text_ex_results, separated by full-width commas.
        if (roundDos != null) {
            dice_ex_result_1.setImageResource(DefaultUtil.getImageDice(roundDos.get(0).getA()));
            dice_ex_result_2.setImageResource(DefaultUtil.getImageDice(roundDos.get(0).getB()));
            dice_ex_result_3.setImageResource(DefaultUtil.getImageDice(roundDos.get(0).getC()));
            text_bet_num.setText("共" + roundDos.get(0).getWins() + "人投中");
            String near = "";
            for (int i = 0; i < roundDos.size(); i++) {
                if (i == 0) {
                    near = near + setDiceResult(roundDos.get(i).getA(), roundDos.get(i).getB(), roundDos.get(i).getC());
                } else {
                    near = near + "，" + setDiceResult(roundDos.get(i).getA(), roundDos.get(i).getB(), roundDos.get(i).getC());
                }
            }
            text_ex_results.setText(near);
        }
        // Both totals are rebuilt from scratch in the loop below.
        my_whole_bet = 0;
        bet_whole_amount = 0;
        // Bets are assigned by position, so the server order fixes which grid each one lands in.
        // Indices 0–5 go to dice_4, 6–11 to dice_3, 12–23 to dice_2 and 24–25 to dice_2_res. Index
        // 26 up to the second-to-last goes to dice_1, and the last entry feeds btn_bao_all.
        // Example: with 31 entries, dice_1 gets indices 26–29 and entry 30 becomes the button.
        for (int i = 0; i < betWraps.size(); i++) {
            if (i < 6) {
                dice_4.add(betWraps.get(i));
            } else if (6 <= i && i < 12) {
                dice_3.add(betWraps.get(i));
            } else if (12 <= i && i < 24) {
                dice_2.add(betWraps.get(i));
            } else if (24 <= i && i < 26) {
                dice_2_res.add(betWraps.get(i));
            } else if (26 <= i && i < betWraps.size() - 1) {
                dice_1.add(betWraps.get(i));
            } else if (i == betWraps.size() - 1) {
                btn_bao_all.setVisibility(View.VISIBLE);
                String odds = String.valueOf(betWraps.get(i).getOdds());
                // Odds with a fractional part are shown as the double. Whole odds are cut at the
                // decimal point of their string form. Example: 150.0 shows "150" and 1.5 shows
                // "1.5".
                text_bao_all_odds.setText("全豹子 1 : " + (betWraps.get(i).getOdds() - (int) betWraps.get(i).getOdds() > 0 ? betWraps.get(i).getOdds() : odds.substring(0, odds.indexOf("."))));
                text_bao_all_human.setText("" + betWraps.get(i).getBet().getNums());
                text_bao_all_amount.setText("" + betWraps.get(i).getBet().getSilver());
                // The marker appears only when the user's own stake on this bet is above zero.
                whether_bet.setVisibility(betWraps.get(i).getSilver() > 0 ? View.VISIBLE : View.GONE);
            }
            // my_whole_bet adds up the user's stake over every bet. bet_whole_amount adds up every
            // player's stake.
            my_whole_bet += betWraps.get(i).getSilver();
            bet_whole_amount += (betWraps.get(i).getBet().getSilver());
        }
        text_now.setText("本期" + diceWrap.getNums() + "人投注" + bet_whole_amount + "银");
        item_1_Adapter.notifyDataSetChanged();
        item_2_Adapter.notifyDataSetChanged();
        item_2_Adapter_res.notifyDataSetChanged();
        item_3_Adapter.notifyDataSetChanged();
        item_4_Adapter.notifyDataSetChanged();
        if (my_whole_bet > 0) {
            text_me.setText("我共押注了" + my_whole_bet + "银");

        } else {
            text_me.setText("快来押注玩玩吧~");
        }
        mHandler.removeMessages(TIMER_TASK);
        // Example: overs 2500 reveals at once. Overs 5000 shows the reveal overlay with 2 s left,
        // but only when die A of nround is above zero; otherwise nothing is scheduled. Overs 10000
        // or more runs the betting countdown.
        time = diceWrap.getOvers();
        if (time < 10000) {
            if (time < 3000) {
                mHandler.removeMessages(TIMER_TASK);
                back_time.setVisibility(View.GONE);
                giveResult(diceWrap);
            } else {
                if (diceWrap.getNround().getA() > 0) {
                    back_time.setVisibility(View.VISIBLE);
                    showAnimationLayout();
                    back_time.setText(DateUtil.getHMSByMills(time - 3000));
                    mHandler.sendEmptyMessageDelayed(TIMER_TASK, 1000);
                }
            }

        } else {
            text_time.setText("剩余：" + DateUtil.getHMSByMills(time - 10000));
            mHandler.sendEmptyMessageDelayed(TIMER_TASK, 1000);
        }
    }

    public void giveResult(DiceWrap diceWrap) {
        // The last revealed round id is saved in preferences. Each round therefore animates once,
        // even across restarts, and later calls only show a toast.
        if (PropertiesUtil.getInstance().getInt(PropertiesUtil.SpKey.DICE_ID, 0) != diceWrap.getNround().getId()) {
            text_time.setText("正在开奖中~");
            startDiceAnimation(diceWrap);
            PropertiesUtil.getInstance().setInt(PropertiesUtil.SpKey.DICE_ID, diceWrap.getNround().getId());
        } else {
            Toast.makeText(mBaseContext, "正在开奖中~~", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 将三个骰子的点数拼成结果文字，如 123/小/双
     */
    public String setDiceResult(int a, int b, int c) {
        String s;
        if (a == b && b == c) {
            s = String.valueOf(a) + String.valueOf(b) + String.valueOf(c) + "/豹子";
        } else {
            int sum = a + b + c;
            s = String.valueOf(a) + String.valueOf(b) + String.valueOf(c) + "/" + (sum > 10 ? "大" : "小") + "/"
                    + (sum % 2 == 0 ? "双" : "单");
        }
        return s;
    }

    // 加载xml内容
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        dice_times = (TextView) findViewById(R.id.dice_times);
        text_gold = (TextView) findViewById(R.id.text_gold);
        text_silver = (TextView) findViewById(R.id.text_silver);
        btn_recharge = (TextView) findViewById(R.id.btn_recharge);
        // 右上角结果图片
        dice_ex_result_1 = (ImageView) findViewById(R.id.dice_ex_result_1);
        dice_ex_result_2 = (ImageView) findViewById(R.id.dice_ex_result_2);
        dice_ex_result_3 = (ImageView) findViewById(R.id.dice_ex_result_3);
        text_bet_num = (TextView) findViewById(R.id.text_bet_num);
        dice_history = (RelativeLayout) findViewById(R.id.dice_history);
        text_ex_results = (TextView) findViewById(R.id.text_ex_results);
        text_now = (TextView) findViewById(R.id.text_now);
        text_me = (TextView) findViewById(R.id.text_me);
        text_time = (TextView) findViewById(R.id.text_time);

        // 显示投注表格初始化
        bet_daxiao_danshuang = (GridViewForScrollView) findViewById(R.id.bet_daxiao_danshuang);
        bet_daxiao_danshuang.setOnItemClickListener(this);
        item_1_Adapter = new DiceItem_1_Adapter(this, dice_1);
        bet_daxiao_danshuang.setAdapter(item_1_Adapter);

        bet_zonghe = (GridViewForScrollView) findViewById(R.id.bet_zonghe);
        bet_zonghe.setOnItemClickListener(this);
        item_2_Adapter = new DiceItem_2_Adapter(this, dice_2, false);
        bet_zonghe.setAdapter(item_2_Adapter);

        bet_zonghe_res = (GridViewForScrollView) findViewById(R.id.bet_zonghe_res);
        bet_zonghe_res.setOnItemClickListener(this);
        item_2_Adapter_res = new DiceItem_2_Adapter(this, dice_2_res, true);
        bet_zonghe_res.setAdapter(item_2_Adapter_res);

        bet_duizi = (GridViewForScrollView) findViewById(R.id.bet_duizi);
        bet_duizi.setOnItemClickListener(this);
        item_3_Adapter = new DiceItem_3_Adapter(this, dice_3);
        bet_duizi.setAdapter(item_3_Adapter);

        bet_baozi = (GridViewForScrollView) findViewById(R.id.bet_baozi);
        bet_baozi.setOnItemClickListener(this);
        item_4_Adapter = new DiceItem_4_Adapter(this, dice_4);
        bet_baozi.setAdapter(item_4_Adapter);

        btn_bao_all = (RelativeLayout) findViewById(R.id.btn_bao_all);
        whether_bet = (ImageView) findViewById(R.id.whether_bet);
        text_bao_all_human = (TextView) findViewById(R.id.text_bao_all_human);
        text_bao_all_amount = (TextView) findViewById(R.id.text_bao_all_amount);
        text_bao_all_odds = (TextView) findViewById(R.id.text_bao_all_odds);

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
        // Always bets on the last entry of betWraps, the same entry initData puts on this button.
        // It needs a completed initData, because betWraps starts null.
        btn_bao_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showBetPopup(betWraps.get(betWraps.size() - 1));
            }
        });
        // 绑定点击事件
        dice_history.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_go_on.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);

    }

    /**
     * 结束动画时的界面处理
     */
    public void endAnimation() {
        btn_refresh.setVisibility(View.VISIBLE);
        layout_animation.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (LayoutParams) cup_top.getLayoutParams();
        params.height = height;
        params.width = width;
        cup_top.setLayoutParams(params);
        cup_top.clearAnimation();
        getMyWealth(this);
    }

    /**
     * 分享部分的相关变量
     */
    private Dialog shareDialog = null;
    /**
     * 微信图标
     */
    private RelativeLayout share_to_wechat;
    /**
     * 取消图标
     */
    private TextView btn_OK;
    /**
     * 微信朋友圈图标
     */
    private RelativeLayout share_to_wechat_friend;
    /**
     * QQ图标
     */
    private RelativeLayout share_to_QQ;
    /**
     * QQ空间图标
     */
    private RelativeLayout share_to_QQZone;

    /**
     * The platform chosen last, replaced on each share tap.
     */
    private Platform plat = null;

    /**
     * One ShareParams for both WeChat options, overwritten every time showShareDialog runs.
     */
    private Platform.ShareParams sp = new Platform.ShareParams();

    /**
     * 开始动画
     */
    public void startDiceAnimation(DiceWrap diceWrap) {
        // Closes the bet dialog so no bet is placed during the reveal, fills the result views, and
        // stops the timers and any earlier sound. Then it shows the overlay and starts the
        // animation chain.
        if (diceWrap != null) {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
            setResultData(diceWrap);
            stopHandle();
            showAnimationLayout();
            playSound();
            startRockAnimation();
        }
    }

    public void showAnimationLayout() {
        layout_animation.setVisibility(View.VISIBLE);
        btn_refresh.setVisibility(View.GONE);
        layout_anim_btn.setVisibility(View.GONE);
        dice_final_result.setVisibility(View.GONE);
    }

    public void playSound() {
        // Creates a new player on every reveal. stopHandle stops the previous one.
        player = MediaPlayer.create(mBaseContext, R.raw.sound_dice);
        player.start();
    }

    /**
     * Screen position of cup_bottom, filled in startRockAnimation and read again by
     * startOutAnimation.
     */
    private int[] location = new int[2];
    int width = 0;
    int height = 0;

    /**
     * 动画阶段
     */
    public void startRockAnimation() {
        layout_anim_btn.setVisibility(View.GONE);
        dice_final_result.setVisibility(View.GONE);
        cup_bottom.getLocationOnScreen(location);
        // Shakes 30 px either side of one fifth of cup_bottom's screen x. Each pass takes 100 ms,
        // and 21 reversing repeats make 22 passes, about 2.2 s, before the scale starts.
        alphaAnimation2 = new TranslateAnimation(location[0] / 5 - 30, location[0] / 5 + 30, 1, 1);
        alphaAnimation2.setDuration(100);
        alphaAnimation2.setFillAfter(false);
        alphaAnimation2.setRepeatCount(21);
        alphaAnimation2.setRepeatMode(Animation.REVERSE);
        alphaAnimation2.setAnimationListener(new AnimationListener() {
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

    /**
     * 变换大小
     */
    public void startScaleAnimation() {
        // Doubles cup_top around its centre over 1 s. fillAfter is false, so the end listener
        // doubles the layout size to keep it enlarged, then starts the slide.
        scaleAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setFillAfter(false);
        scaleAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                RelativeLayout.LayoutParams params = (LayoutParams) cup_top.getLayoutParams();
                params.height = height * 2;
                params.width = width * 2;
                cup_top.setLayoutParams(params);
                startOutAnimation();
            }
        });
        cup_top.startAnimation(scaleAnimation);
    }

    public void startOutAnimation() {
        // Slides from the same start x to 1300 px over 1 s. fillAfter holds the cup there until
        // endAnimation clears it. At the end the outcome row appears; layout_10 becomes INVISIBLE,
        // not GONE, so the layout keeps its space.
        alphaAnimation1 = new TranslateAnimation(location[0] / 5 - 30, 1300, 1, 1);
        alphaAnimation1.setDuration(1000);
        alphaAnimation1.setFillAfter(true);
        alphaAnimation1.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layout_anim_btn.setVisibility(View.VISIBLE);
                layout_10.setVisibility(isShowBtn ? View.VISIBLE : View.INVISIBLE);
                dice_final_result.setVisibility(View.VISIBLE);
            }
        });
        cup_top.startAnimation(alphaAnimation1);
    }

    /**
     * 投注金额按钮的点击事件
     */
    OnClickListener betListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            boolean isMoneyEnough = true;
            // The total balance counts gold converted at F.Div per unit plus silver. Each fixed
            // button needs at least its own amount. bet_choose needs 100 and takes its amount from
            // the seek bar through setBetNum.
            long myMoney = (userDao.getUser().getGold() * F.Div + userDao.getUser().getSilver());
            switch (arg0.getId()) {
                case R.id.bet_10000:
                    if (myMoney < 1000) {
                        isMoneyEnough = false;
                    } else {
                        bet_num = 1000;
                    }
                    break;
                case R.id.bet_50000:
                    if (myMoney < 20000) {
                        isMoneyEnough = false;
                    } else {
                        bet_num = 20000;
                    }
                    break;
                case R.id.bet_100000:
                    if (myMoney < 500000) {
                        isMoneyEnough = false;
                    } else {
                        bet_num = 500000;
                    }
                    break;
                case R.id.bet_choose:
                    if (myMoney < 100) {
                        isMoneyEnough = false;
                    } else {
                        setBetNum(dice_seekbar.getProgress());
                    }
                    break;
            }

            if (isMoneyEnough) {
                // 判断银币是否够 不够提示
                if (bet_num > userDao.getUser().getSilver()) {
                    new NormalDialog(mBaseContext).builder().setMsg("银币余额不足，您的金币将会自动转换为银币，确定要这么做吗？", false).setMsgCenter()
                            .setPositiveButton("确定", new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    diceBet(bet_num);
                                }
                            }).setNegativeButton("取消", new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                        }
                    }).show();
                } else {
                    diceBet(bet_num);
                }

            } else {
                if (popup.isShowing()) {
                    popup.dismiss();
                }

                // The price JSON is read again here. unPayDo keeps its last non-null value, and
                // that value picks the message and button texts.
                SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
                if (sellWrap != null && sellWrap.getUnPay() != null) {
                    unPayDo = sellWrap.getUnPay();
                }

                new NormalDialog(mBaseContext).builder().setMsgCenter().setMsg(unPayDo == null ? "余额不足了，充点小钱玩玩吧！" : "余额不足，" + unPayDo.getContent(), unPayDo != null).setPositiveButton("我要充值", new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        TCAgent.onEvent(mBaseContext, "进入充值界面", "骰子游戏(余额不足)", null);
                        Intent go_Intent = new Intent(mBaseContext, RechargeActivity.class);
                        // Request code 104, which onActivityResult answers with a refetch on
                        // RESULT_OK.
                        startActivityForResult(go_Intent, 104);
                    }
                }).setNegativeButton(unPayDo == null ? "下次再说" : "取消", new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                    }
                }).show();
            }

        }
    };
    private UnPayDo unPayDo;

    /**
     * 投注
     */
    public void diceBet(long bet_num) {
        // rid and btype come from the betWrap field, which showBetPopup sets for the open dialog.
        // The handler and runnable are shared instances from the managers, bound again on each
        // call.
        showProgressDialog(mBaseContext);
        HandlerManager.getDiceBetHandler().setData(this);
        RunnableManager.getDiceBetRunnable().setData(betWrap.getBet().getRid(), betWrap.getBet().getBtype(), bet_num, HandlerManager.getDiceBetHandler());
        ThreadUtil.execute(RunnableManager.getDiceBetRunnable());
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The grid id picks the list, and the position indexes the same list the adapter shows. A
        // dialog opens only when none is showing, so dialogs never stack.
        BetWrap betWrap = null;
        switch (arg0.getId()) {
            case R.id.bet_daxiao_danshuang:
                betWrap = dice_1.get(arg2);
                break;
            case R.id.bet_zonghe:
                betWrap = dice_2.get(arg2);
                break;
            case R.id.bet_zonghe_res:
                betWrap = dice_2_res.get(arg2);
                break;
            case R.id.bet_duizi:
                betWrap = dice_3.get(arg2);
                break;
            case R.id.bet_baozi:
                betWrap = dice_4.get(arg2);
                break;
        }
        if (betWrap != null && (popup == null || !popup.isShowing())) {
            showBetPopup(betWrap);
        }
    }

    /**
     * 投注模态框
     */
    BetWrap betWrap = null;
    Dialog popup;
    /**
     * Read when the slide-out ends to show or hide layout_10. setResultData sets it.
     */
    boolean isShowBtn = true;
    // 是否显示分享按钮
    boolean isShowShare = true;
    // 分享时使用的数值
    long diceResult = 0;

    /**
     * Each call inflates a new layout and points every dialog field at it. The seek bar's maximum
     * comes from the full balance through setSeekBar, which also sets isMax. The odds are
     * formatted as in initData.
     */
    public void showBetPopup(BetWrap betWrap) {
        this.betWrap = betWrap;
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
        dice_seekbar.setMax(setSeekBar(userDao.getUser().getGold() * F.Div + userDao.getUser().getSilver()));
        String odds = String.valueOf(betWrap.getOdds());
        text_title_odds.setText("押注 : " + BetEnum.getBetEnumById(betWrap.getBet().getBtype()).desc + " ( 1赔" + (betWrap.getOdds() - (int) betWrap.getOdds() > 0 ? betWrap.getOdds() : odds.substring(0, odds.indexOf("."))) + " )");
        dice_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                // Each slider move updates bet_num, so bet_choose bets the last value shown.
                setBetNum(arg1);
            }
        });
        bet_all_human.setText("" + betWrap.getBet().getNums());
        bet_all_silver.setText("" + betWrap.getBet().getSilver());
        bet_my_silver.setText("" + betWrap.getSilver());
        bet_my_all_silver.setText("" + my_whole_bet);
        bet_choose.setOnClickListener(betListener);
        bet_100000.setOnClickListener(betListener);
        bet_50000.setOnClickListener(betListener);
        bet_10000.setOnClickListener(betListener);
        popup = new Dialog(mBaseContext, R.style.AlertDialogStyle);
        popup.setContentView(view);
        popup.show();
    }

    /**
     * （模态框）投注的滚动条
     */
    SeekBar dice_seekbar;

    /**
     * seekBar投注设置值
     */
    public void setBetNum(int progress) {
        // At full progress it bets either the cap, shown in units of 10000 (DICE_MAX 5,000,000
        // shows "500万银"), or the whole balance, shown as "全下". Below full progress it uses the
        // decade steps of getBetAmount.
        if (progress == dice_seekbar.getMax()) {
            if (isMax) {
                bet_choose.setText(F.DICE_MAX / 10000 + "万银");
                bet_num = F.DICE_MAX;
            } else {
                bet_choose.setText("全下");
                bet_num = userDao.getUser().getGold() * F.Div + userDao.getUser().getSilver();
            }
        } else {
            bet_choose.setText(getBetAmount(progress) + "银");
        }
    }

    /**
     * 余额是否达到投注上限
     */
    boolean isMax = false;

    /**
     * 根据银币数计算滚动条的最大进度
     */
    public int setSeekBar(long silver) {
        // The balance is capped at DICE_MAX. Hundreds below 10 become the step count; after that
        // each decade adds 9 steps, plus the leading digit. Example: 45,000 gives x=450, then 45
        // (max 9), then 4 (max 18), so max is 22. Step 21 bets 40000 and step 22 bets the full
        // 45000.
        if (silver >= F.DICE_MAX) {
            isMax = true;
            silver = F.DICE_MAX;
        } else {
            isMax = false;
        }
        int max = 0;
        long x = silver / 100;
        if (x < 10) {
            max = (int) x;
        } else {
            do {
                x = x / 10;
                max += 9;
            } while (x >= 10);
            max += x;
        }
        return max;
    }

    /**
     * The stake diceBet sends. The buttons and the slider set it, and it starts at 100.
     */
    long bet_num = 100;

    /**
     * 根据进度设置投注额并返回显示文字
     */
    public String getBetAmount(int progress) {
        String s;
        switch (progress / 9) {
            case 0:
                bet_num = (progress + 1) * 100;
                s = "" + bet_num;
                break;
            case 1:
                bet_num = (progress - 9 + 1) * 1000;
                s = "" + bet_num;
                break;
            case 2:
                bet_num = (progress - 18 + 1) * 10000;
                s = (progress - 18 + 1) + "万";
                break;
            case 3:
                bet_num = (progress - 27 + 1) * 100000;
                s = (progress - 27 + 1) * 10 + "万";
                break;
            case 4:
                bet_num = (progress - 36 + 1) * 1000000;
                s = (progress - 36 + 1) * 100 + "万";
                break;
            case 5:
                bet_num = (progress - 45 + 1) * 10000000;
                s = (progress - 45 + 1) * 1000 + "万";
                break;
            case 6:
                bet_num = (progress - 54 + 1) * 100000000;
                s = (progress - 54 + 1) * 1 + "亿";
                break;
            default:
                bet_num = 100;
                s = bet_num + "";
                break;
        }
        return s;
    }

    /**
     * 当投注成功后所需要执行的相关代码
     */
    public void betSuccess() {
        // Closes the dialog and refetches, so totals and the user's stake show the new bet.
        if (popup.isShowing()) {
            popup.dismiss();
        }
        showProgressDialog(mBaseContext);
        getData();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_recharge:
                // index is 1 while the recharge screen is open. onActivityResult resets it.
                index = 1;
                TCAgent.onEvent(mBaseContext, "进入充值界面", "骰子游戏", null);
                Intent go_Intent = new Intent(mBaseContext, RechargeActivity.class);
                startActivityForResult(go_Intent, 104);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.dice_history:
                Intent go_Intent3 = new Intent(mBaseContext, DiceHistoryActivity.class);
                go_Intent3.putExtra("Tuid", F.user.getUid());
                go_Intent3.putExtra("Index", 0);
                startActivityForResult(go_Intent3, 104);
                break;
            case R.id.btn_share:
                showShareDialog(diceResult);
                break;
            case R.id.btn_go_on:
                // Does the same as the 10 s automatic close in setResultData: hide the reveal,
                // then refetch.
                endAnimation();
                getData();
                break;
            case R.id.btn_refresh:
                showProgressDialog(mBaseContext);
                getData();
                break;
        }

    }

    @Override
    public void receiveMessage(Object object) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three launches use request code 104. Any RESULT_OK resets index and refetches,
        // whatever the request code.
        if (resultCode == RESULT_OK) {
            index = 0;
            getData();
        }
    }

    /**
     * 显示分享栏目
     */
    public void showShareDialog(long silver) {
        // Closes any bet dialog and builds a bottom sheet as wide as the screen. Both WeChat
        // options share sp, whose text includes the round's silver and the user's uid. Both QQ
        // options build their own parameters with fixed text and a remote image. ShareSDK.initSDK
        // runs before any getPlatform call.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_share_way_dialog, null);
        view.setMinimumWidth(((WindowManager) mBaseContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
        // 绑定领件
        share_to_wechat_friend = (RelativeLayout) view.findViewById(R.id.share_to_wechat_friend);
        share_to_wechat = (RelativeLayout) view.findViewById(R.id.share_to_wechat);
        share_to_QQ = (RelativeLayout) view.findViewById(R.id.share_to_QQ);
        share_to_QQZone = (RelativeLayout) view.findViewById(R.id.share_to_QQZone);
        btn_OK = (TextView) view.findViewById(R.id.btn_OK);
        ShareSDK.initSDK(mBaseContext);
        sp.setTitle("起来嗨！在「亲亲」等你~");
        sp.setText("其实一开始我是拒绝的~后来一把赢了" + silver + "，就决定召唤你一起来玩了~我的亲亲ID：" + F.user.getUid());
        sp.setShareType(1);
        sp.setShareType(4);
        sp.setUrl("http://api.share.example/web/share?uid=" + F.user.getUid());
        Bitmap imageData = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        sp.setImageData(imageData);

        share_to_wechat_friend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                plat = ShareSDK.getPlatform("WechatMoments");
                plat.setPlatformActionListener(DiceGameActivity.this);
                plat.share(sp);
            }
        });
        share_to_wechat.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                plat = ShareSDK.getPlatform("Wechat");
                plat.setPlatformActionListener(DiceGameActivity.this);
                plat.share(sp);
            }
        });
        share_to_QQ.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Platform.ShareParams qq = new Platform.ShareParams();
                qq.setTitle("起来嗨！在「亲亲」等你~");
                qq.setTitleUrl("http://api.share.example/web/share?uid=" + F.user.getUid());
                qq.setText("高颜值真会玩，装赌侠耍几盘，谈情享乐上亲亲，满满都是高逼格");
                qq.setImageUrl("http://img.share.example/res/img/picture/ap/big/png/54/150728/1438072145412.png");
                plat = ShareSDK.getPlatform("QQ");
                plat.setPlatformActionListener(DiceGameActivity.this);
                plat.share(qq);
            }
        });
        share_to_QQZone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Platform.ShareParams qq = new Platform.ShareParams();
                qq.setTitle("起来嗨！在「亲亲」等你~");
                qq.setTitleUrl("http://api.share.example/web/share?uid=" + F.user.getUid());
                qq.setText("高颜值真会玩，装赌侠耍几盘，谈情享乐上亲亲，满满都是高逼格");
                qq.setImageUrl("http://img.share.example/res/img/picture/ap/big/png/54/150728/1438072145412.png");
                plat = ShareSDK.getPlatform("QZone");
                plat.setPlatformActionListener(DiceGameActivity.this);
                plat.share(qq);
            }
        });
        btn_OK.setOnClickListener(new OnClickListener() {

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
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        shareDialog.show();
    }

    /**
     * Runs on the main thread, which the Toast needs. The callbacks put the outcome in arg1 (1
     * success, 2 error, 3 cancel) and the action code in arg2. The action name from actionToString
     * is the text only when arg1 matches no case.
     */
    Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            String text = actionToString(msg.arg2);
            switch (msg.arg1) {
                case 1: {
                    // 成功
                    text = "分享成功";
                }
                break;
                case 2: {
                    // 失败
                    if ("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())) {
                        text = mBaseContext.getResources().getString(R.string.wechat_client_inavailable);
                    } else if ("WechatTimelineNotSupportedException".equals(msg.obj.getClass().getSimpleName())) {
                        text = mBaseContext.getResources().getString(R.string.wechat_client_inavailable);
                    } else {
                        text = mBaseContext.getResources().getString(R.string.share_failed);
                    }
                }
                break;
                case 3: {
                    // 取消
                    text = "分享取消";
                }
                break;
            }
            Toast.makeText(mBaseContext, text, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * 回调取消情况处理
     */
    @Override
    public void onCancel(Platform arg0, int arg1) {
        // Cancel and success put the Platform in obj. Those branches never read obj.
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = arg1;
        msg.obj = arg0;
        shareHandler.sendMessage(msg);
    }

    /**
     * 回调成功情况处理
     */
    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = arg1;
        msg.obj = arg0;
        shareHandler.sendMessage(msg);
    }

    /**
     * 回调失败情况处理
     */
    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = arg1;
        msg.obj = arg2;
        shareHandler.sendMessage(msg);
    }

    /**
     * Turns a Platform action constant into its name. shareHandler uses it only as fallback toast
     * text.
     */
    public String actionToString(int action) {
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

    /**
     * 停止音效与倒计时、数据刷新消息
     */
    public void stopHandle() {
        // Runs on pause and at the start of each reveal, so no tick or refetch fires during the
        // animation. The 10 s Runnable posted by setResultData is not a TIMER_TASK or DATA_TASK
        // message and is not removed here.
        if (player != null) {
            player.stop();
        }
        mHandler.removeMessages(DATA_TASK);
        mHandler.removeMessages(TIMER_TASK);
    }
}
