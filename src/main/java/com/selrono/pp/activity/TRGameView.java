/*
 * Builds the game tab panel of TabRadioActivity: a pull-to-refresh list of rock-paper-scissors bet
 * broadcasts, a dice-round countdown, a bullfight summary line, and the dialogs for taking up a
 * bet and showing its outcome. Network tasks are started here with the activity, and refresh,
 * initDiceData and initDnData accept the parsed replies. Socket broadcasts arrive in
 * receiveMessage and are posted to mHandler, which appends them to the list. The list is backed by
 * the data field, which is also given to MorraGameAdapter, and the static ctime holds the cursor
 * for loading earlier pages. A challenge runs in order: showChallengeDialog, a background request
 * through the shared rob-morra handler and runnable, then challengeSuccess, which closes that
 * dialog and schedules showResultDialog.
 */
package com.selrono.pp.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrono.pp.F;
import com.selrono.pp.HandlerManager;
import com.selrono.pp.R;
import com.selrono.pp.RunnableManager;
import com.selrono.pp.activity.widget.PullToRefreshView;
import com.selrono.pp.activity.widget.dialog.NormalDialog;
import com.selrono.pp.activity.widget.image.CircularImage;
import com.selrono.pp.adapter.MorraGameAdapter;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.dao.domain.SimpleDiceWrap;
import com.selrono.pp.dao.domain.UnPayDo;
import com.selrono.pp.dao.domain.card.CardGroupDo;
import com.selrono.pp.dao.domain.card.CardWrap;
import com.selrono.pp.dao.domain.morra.MorraCount;
import com.selrono.pp.dao.domain.morra.MorraEnum;
import com.selrono.pp.dao.domain.morra.MorraRuleEnum;
import com.selrono.pp.dao.domain.radio.RadioDo;
import com.selrono.pp.dao.domain.radio.RadioMorraDo;
import com.selrono.pp.dao.domain.radio.RadioType;
import com.selrono.pp.dao.domain.radio.RadioWrap;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.net.task.GameBullSimpleInfoTask;
import com.selrono.pp.net.task.GameDiceSimpleInfoTask;
import com.selrono.pp.net.task.GameMorraListTask;
import com.selrono.pp.socket.domain.TransRadioSo;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.PPUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.util.VipUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Owned by a TabRadioActivity, which it uses for dialogs, starting activities and the network
 * tasks; the view itself listens to its bottom, dice and bullfight buttons.
 */
public class TRGameView extends LinearLayout implements View.OnClickListener {

    /**
     * Message code that mHandler handles by wrapping the bundled "Radio" and "User" extras in a
     * RadioWrap and appending it; receiveMessage sends it.
     */
    public static final int INSERT_GAME = 200;

    /**
     * Message code that mHandler answers by opening the challenge dialog from the bundled "Morra",
     * "Count" and "User" extras, unless one is already showing.
     */
    public static final int CHALLENGE = 201;
    public static final int FINISH = 202;

    public static final int OVERDUE = 203;

    /**
     * Paging cursor shared by every instance: after each refresh it holds the ctime of the top row
     * and is passed to header pulls (request type 3), whose results are prepended; Long.MAX_VALUE
     * is used for the first and footer loads.
     */
    public static long ctime = Long.MAX_VALUE;

    ListView list;
    /**
     * The same list object is handed to the adapter; broadcasts are appended at the end, header
     * pages are put in front, and deleteSuperfluous trims from the front.
     */
    List<RadioWrap> data = new ArrayList<RadioWrap>();
    MorraGameAdapter adapter;

    RelativeLayout btn_go_dice, btn_go_bullfight;//骰子、斗牛游戏

    TextView text_dice_info;//骰子游戏 第xx期 总下注xx
    TextView text_dice_number;//下轮开奖时间
    TextView text_bullfight_info;//斗牛信息，没有信息时隐藏
    RelativeLayout layout_toast_bg;
    ImageView btn_to_bottom;
    ImageView image_toast;
    PullToRefreshView post_view;

    boolean isAction = false;

    /**
     * Remaining milliseconds of the current dice round; the last 10 000 ms count as the draw
     * phase, so the countdown shows time minus 10 000.
     */
    private long time = 0;

    /**
     * True while the list is idle; insertMorra only follows new rows and trims old ones when this
     * is set and the jump-to-bottom button is hidden.
     */
    private boolean isSelectBottom = true;
    /**
     * Set by the first refresh reply; until then every requestFirstData call issues the initial
     * load again.
     */
    boolean isFirstRequest = false;

    /**
     * Unpaid offer parsed from stored price data; it is only overwritten when the stored data has
     * one, so a value from an earlier press stays in use.
     */
    private UnPayDo unPayDo;

    /**
     * Drives the dice countdown on the thread that created the view: what 100 ticks once a second,
     * what 101 refetches dice and bullfight data.
     */
    public Handler mDiceHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Each tick subtracts 1000 ms and queues the next, so one tick chain keeps running
                // until initDiceData removes it. Example: time at 25 000 becomes 24 000 and the
                // label shows the HMS text of 14 000.
                case 100:            //1秒钟进来一次，1秒钟-1000mc

                    time = time - 1000;


                    // Above 10 s the label shows the time left before the draw phase; within it
                    // the label switches to the draw text and a refetch is queued every second, so
                    // polling continues until new round data arrives.
                    if (time > 10 * 1000) {
                        text_dice_number.setText(DateUtil.getHMSByMills(time - 10 * 1000));
                        mDiceHandler.sendEmptyMessageDelayed(100, 1 * 1000);

                        setDiceTime(time);
                    } else {
                        text_dice_number.setText("开奖中~");
                        mDiceHandler.sendEmptyMessageDelayed(100, 1 * 1000);

                        mDiceHandler.sendEmptyMessageDelayed(101, 1 * 1000);
                    }

                    break;
                case 101:
                    //开奖了
                    getMainDice();//获取骰子信息
                    getMainBullfight();//获取斗牛信息
                    break;
                default:
                    break;
            }

        }

        ;
    };


    /**
     * Runs list inserts and challenge dialogs on the thread that created this view, so senders
     * such as receiveMessage only have to send a Message.
     */
    public Handler mHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INSERT_GAME:
                    Bundle bundle = msg.getData();
                    RadioDo radio = (RadioDo) bundle.getSerializable("Radio");
                    UserDo user = (UserDo) bundle.getSerializable("User");
                    insertMorra(radio, user);
                    break;
                case CHALLENGE:
                    Bundle cBundle = msg.getData();
                    final RadioMorraDo morra = (RadioMorraDo) cBundle.getSerializable("Morra");
                    final MorraCount morraCount = (MorraCount) cBundle.getSerializable("Count");
                    final UserDo user_ = (UserDo) cBundle.getSerializable("User");

                    // Prevents stacking a second challenge dialog while one is open; a dismissed
                    // dialog is replaced by a newly built one.
                    if (challengeDialog != null) {
                        if (!challengeDialog.isShowing()) {
                            showChallengeDialog(morra, user_, morraCount);
                        }
                    } else {
                        showChallengeDialog(morra, user_, morraCount);
                    }
                    break;
                default:
                    break;
            }

        }

        ;


    };

    /**
     * Drops pending inserts, challenge messages and delayed runnables on mHandler only; the dice
     * countdown on mDiceHandler keeps running.
     */
    public void removeHandlerCallback() {
        mHandler.removeCallbacksAndMessages(null);
    }

    boolean isBack = false;

    CircularImage face;
    TextView nick, amount;

    /**
     * Rebuilt by each showChallengeDialog call; challengeSuccess and the close button dismiss
     * whichever instance was built last.
     */
    Dialog challengeDialog = null;
    Button btn_nick_pos;

    /**
     * 剪刀布图标
     */
    ImageView image_bao, image_jian, image_bu;
    /**
     * 各出法的胜率
     */
    LinearLayout layout_percent;
    TextView percent_jian, percent_bu, percent_quan;

    /**
     * Hand chosen in the open challenge dialog, changed by the icon listener and read by the
     * confirm button at the moment it is pressed.
     */
    int morraType = MorraEnum.SCISSORS.id;

    /**
     * Outcome of the balance check made by the confirm button; reset to true at every press.
     */
    boolean isOK = true;

    /**
     * Shared by the three hand icons: records the tapped hand and refreshes the highlight through
     * setMorra.
     */
    OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.image_jian:

                    morraType = MorraEnum.SCISSORS.id;
                    setMorra(morraType);
                    break;
                case R.id.image_bu:

                    morraType = MorraEnum.PAPER.id;
                    setMorra(morraType);
                    break;
                case R.id.image_bao:

                    morraType = MorraEnum.STONE.id;
                    setMorra(morraType);
                    break;

                default:
                    break;
            }
        }
    };
    Dialog resultDialog = null;
    CircularImage face_f;
    CircularImage face_t;
    ImageView image_from;
    ImageView image_to;
    ImageView image_result;
    TextView text_result, text_amount;

    TabRadioActivity activity;

    /**
     * Inflates pp_game into this layout and wires its views; nothing is loaded until
     * requestFirstData or getGameInfo is called.
     */
    public TRGameView(TabRadioActivity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.pp_game, this);
        initView();
    }

    private void initView() {

        btn_go_dice = (RelativeLayout) findViewById(R.id.btn_go_dice);
        btn_go_bullfight = (RelativeLayout) findViewById(R.id.btn_go_bullfight);

        text_dice_info = (TextView) findViewById(R.id.text_dice_info);
        text_dice_number = (TextView) findViewById(R.id.text_dice_number);

        text_bullfight_info = (TextView) findViewById(R.id.text_bullfight_info);

        btn_to_bottom = (ImageView) findViewById(R.id.btn_to_bottom);
        post_view = (PullToRefreshView) findViewById(R.id.post_view);
        list = (ListView) findViewById(R.id.list_post);

        // Pulling the header loads entries before the current top row and prepends them (type 3);
        // pulling the footer reloads the newest page from scratch (type 2).
        post_view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                queryList(ctime, 3);
            }
        });
        post_view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                queryList(Long.MAX_VALUE, 2);
            }
        });

        list.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                switch (arg1.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isAction = true;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Pauses Glide image loads while the list moves and resumes them at rest; isScrolling
        // makes pauseRequests run once per gesture rather than on each state change.
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean isScrolling = true;

            @Override
            public void onScrollStateChanged(AbsListView arg0, int scrollState) {
                switch (scrollState) {

                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        //空闲状态
                        if (list.getLastVisiblePosition() == list.getCount() - 1) {
                            btn_to_bottom.setVisibility(View.GONE);
                        } else {
                            btn_to_bottom.setVisibility(View.VISIBLE);
                        }
                        // Marks the list idle so new broadcasts may scroll it to the end again.
                        isSelectBottom = true;
                        Glide.with(activity).resumeRequests();
                        isScrolling = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        //滚动
                        isSelectBottom = false;
                        if (isScrolling) {
                            Glide.with(activity).pauseRequests();
                            isScrolling = false;
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        //飞
                        isSelectBottom = false;
                        if (isScrolling) {
                            Glide.with(activity).pauseRequests();
                            isScrolling = false;
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The adapter receives this same list, so later edits to data show after
        // notifyDataSetChanged.
        data = new ArrayList<RadioWrap>();

        adapter = new MorraGameAdapter(activity, data);
        list.setAdapter(adapter);


        btn_to_bottom.setOnClickListener(this);
        btn_go_dice.setOnClickListener(this);
        btn_go_bullfight.setOnClickListener(this);

    }

    /**
     * Starts the first load of the newest page behind a progress dialog; once refresh has run,
     * later calls do nothing.
     */
    public void requestFirstData() {

        if (!isFirstRequest) {
            activity.showProgressDialog(activity);
            ctime = Long.MAX_VALUE;
            queryList(ctime, 2);
        }
    }

    public void getGameInfo() {
        getMainDice();
        getMainBullfight();
    }


    /**
     * 获取主页  骰子   信息
     */
    public void getMainDice() {

        // Removes any queued refetch (what 101) before requesting the round summary again.
        mDiceHandler.removeMessages(101);
        getGameDiceSimpleInfo();
    }

    public void getGameDiceSimpleInfo() {

        new GameDiceSimpleInfoTask(activity).request(0);
    }

    /**
     * Restarts the countdown from the server's remaining time. Example: restime 25 000 shows the
     * HMS text of 15 000 and starts one-second ticks; restime 8 000 shows the draw text and starts
     * no ticks. In both cases a refetch is queued 10 s later, so a round stuck in the draw phase
     * is polled every 10 s.
     */
    public void initDiceData(SimpleDiceWrap diceWrap) {

        if (diceWrap != null) {
            // 获取下轮开奖时间

            mDiceHandler.sendEmptyMessageDelayed(101, 10 * 1000);

            time = diceWrap.getRestime();
            // The old tick is removed before a new one is queued so only one countdown chain runs.
            mDiceHandler.removeMessages(100);

            if (time <= 10 * 1000) {
                text_dice_number.setText("开奖中~");
                setDiceTime(time);
            } else {
                mDiceHandler.sendEmptyMessageDelayed(100, 1 * 1000);
                setDiceTime(time);
            }
            text_dice_info.setText("第" + diceWrap.getRid() + "期，" + "总下注金额为" + diceWrap.getSilver() + "银");

        }

    }

    /**
     * Shows the time before the draw phase (time minus 10 000 ms), or the draw text once 10 s or
     * less remain.
     */
    public void setDiceTime(long time) {
        if (time <= 10 * 1000) {
            text_dice_number.setText("开奖中~");
        } else {
            text_dice_number.setText(DateUtil.getHMSByMills(time - 10 * 1000));
        }
    }

    /**
     * 获取主页  斗牛  信息
     */
    public void getMainBullfight() {
        new GameBullSimpleInfoTask(activity).request(0);
    }

    /**
     * Only the first card group is shown. A null wrap or a null or empty group list hides the
     * bullfight line.
     */
    public void initDnData(CardWrap json2t) {
        if (json2t != null && json2t.getCardGroups() != null && !json2t.getCardGroups().isEmpty()) {
            CardGroupDo cardUser = json2t.getCardGroups().get(0);
            String nick = cardUser.getNick();
            // Only the nick is wrapped in a white font tag; the whole string is parsed as HTML, so
            // the rest of the line keeps the view's own colour.
            text_bullfight_info.setText(Html.fromHtml("<font color='white'>" +
                    nick + "</font> 发起了" + cardUser.getBet() + "银底注的斗牛"));
            text_bullfight_info.setVisibility(View.VISIBLE);
        } else {
            text_bullfight_info.setVisibility(View.GONE);
        }

    }

    /**
     * Applies a list reply. Type 2 replaces the rows with the reversed reply; type 3 puts the
     * reversed reply in front of the current rows. A null or empty reply clears the list for type
     * 2 and leaves it unchanged for type 3. Every call ends both pull animations and marks the
     * first load as done.
     */
    public void refresh(List<RadioWrap> rlist, int requestType) {
        isFirstRequest = true;
        setRefreshComplete();

        if (rlist == null || rlist.size() == 0) {
            if (requestType == 2) {
                data.clear();
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            }
            return;
        }
        switch (requestType) {
            case 2:
                data.clear();
                adapter.notifyDataSetChanged();
                // The reply is reversed, so its last element becomes the first row. Example: a
                // reply [c, b, a] is shown as a, b, c.
                for (int i = 0; i < rlist.size(); i++) {
                    data.add(rlist.get(rlist.size() - 1 - i));
                }

                adapter.setData(data);
                adapter.notifyDataSetChanged();
                list.setSelection(list.getBottom());
                break;
            case 3:
                // Current rows are kept aside so the reversed earlier page can be placed ahead of
                // them.
                List<RadioWrap> tempList = new ArrayList<RadioWrap>();
                tempList.addAll(data);
                data.clear();

                for (int i = 0; i < rlist.size(); i++) {
                    data.add(rlist.get(rlist.size() - 1 - i));
                }

                data.addAll(tempList);
                adapter.setData(data);
                adapter.notifyDataSetChanged();

                // Position 30 equals the page size queryList asks for, so after a full page the
                // row that was on top before the pull comes back into view.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list.setSelection(30);
                    }
                }, 100);
                break;
            default:
                break;
        }

        // The top row's ctime becomes the cursor for the next header pull; data cannot be empty
        // here because the reply was not.
        ctime = data.get(0).getRadio().getCtime();

    }

    /**
     * Ends both pull animations, whichever one was active.
     */
    public void setRefreshComplete() {
        post_view.onHeaderRefreshComplete();
        post_view.onFooterRefreshComplete();
    }

    // 收到广播消息
    public void receiveMessage(Object msg) {

        // The cast requires msg to be a TransRadioSo; only morra broadcasts are handled and other
        // radio types are ignored.
        TransRadioSo getMsg = (TransRadioSo) msg;
        if (getMsg.getRadio().getType() == RadioType.MARRO.type) {

            RadioDo radio = getMsg.getRadio();
            UserDo user = getMsg.getUser();
            // The bet content is JSON, parsed into RadioMorraDo to read its gold and silver
            // stakes.
            RadioMorraDo morra = JsonUtil.Json2T(radio.getContent(), RadioMorraDo.class);

            //显示新下注 小红点 广播
            if ((NumericUtil.isNotNullOr0(morra.getGold()) || morra.getSilver() >= 10000)
                    && radio.getUid() != F.user.getUid()) {
                // A large bet (any gold, or at least 10 000 silver) from another user lights the
                // radio badge on MainActivity when isTabRadioTop is false, and the game red point
                // when isGameActivityTop is false.
                if (!TabRadioActivity.isTabRadioTop) {
                    BaseActivity.getActivity(MainActivity.class).showRadioNew();
                }
                if (!TabRadioActivity.isGameActivityTop) {

                    if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
                        BaseActivity.getActivity(TabRadioActivity.class).showGameRedPoint();
                    }
                }
            }


            // The insert is handed to mHandler so the list is changed on the thread that owns the
            // views.
            Message messsag = new Message();
            Bundle bundle = new Bundle();

            bundle.putSerializable("Radio", radio);
            bundle.putSerializable("User", user);


            messsag.setData(bundle);
            messsag.what = INSERT_GAME;
            mHandler.sendMessage(messsag);
        }
    }

    /**
     * Appends one broadcast. Setting the adapter again resets the scroll, so the first visible
     * position and its pixel offset are saved first and restored after. Only when the button is
     * hidden and the list is idle does it jump to the new row and trim old ones.
     */
    public void insertMorra(RadioDo radio, UserDo user) {
        RadioWrap radioWrap = new RadioWrap();
        radioWrap.setRadio(radio);
        radioWrap.setUser(user);
        data.add(radioWrap);
        adapter.setData(data);
        int firstPos = list.getFirstVisiblePosition();
        View firstChild = list.getChildAt(0);
        // firstTop is 0 when the list has no child views yet.
        int firstTop = firstChild == null ? 0 : firstChild.getTop();
        list.setAdapter(adapter);
        list.setSelectionFromTop(firstPos, firstTop);
        adapter.notifyDataSetChanged();
        if (!btn_to_bottom.isShown() && isSelectBottom) {
            list.setSelection(list.getBottom());
            deleteSuperfluous();
        }
    }

    /**
     * 删除多余下注信息
     */
    public void deleteSuperfluous() {

        // Removes rows from the front until 50 remain. Example: 53 rows lose their first 3.
        while (data.size() > 50) {
            data.remove(0);
        }
        adapter.notifyDataSetChanged();
        list.setSelection(list.getBottom());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_to_bottom:
                list.setSelection(list.getBottom());
                btn_to_bottom.setVisibility(View.GONE);
                break;
            case R.id.btn_go_dice:
                Intent go_Intent = new Intent(activity, DiceGameSimpleActivity.class);
                activity.startActivity(go_Intent);

                break;
            case R.id.btn_go_bullfight:
                Intent go_Intent_bio = new Intent(activity, BullfightFieldActivity.class);
                go_Intent_bio.putExtra("bullfight_field_my", false);
                activity.startActivity(go_Intent_bio);
                break;

        }
    }

    /**
     * Requests up to 30 morra broadcasts around ctime; requestType is forwarded with the request,
     * and refresh treats 2 as replace and 3 as prepend.
     */
    public void queryList(long ctime, int requestType) {
        GameMorraListTask morraListTask = new GameMorraListTask(activity);
        morraListTask.request(RadioType.MARRO.type, ctime, 30, requestType, 1);
    }

    /**
     * Builds a new challenge dialog on each call and rebinds the shared view fields to it, so
     * setBtn, setMorra and challengeSuccess act on the latest dialog. morra and user must not be
     * null; a null morraCount leaves the percentage texts as inflated.
     */
    public void showChallengeDialog(final RadioMorraDo morra, final UserDo user, final MorraCount morraCount) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_morra_challenge_dialog, null);
        layout_percent = (LinearLayout) view.findViewById(R.id.layout_percent);
        percent_jian = (TextView) view.findViewById(R.id.percent_jian);
        percent_bu = (TextView) view.findViewById(R.id.percent_bu);
        percent_quan = (TextView) view.findViewById(R.id.percent_quan);
        layout_toast_bg = (RelativeLayout) view.findViewById(R.id.layout_toast_bg);
        image_toast = (ImageView) view.findViewById(R.id.image_toast);
        image_toast.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                layout_toast_bg.setVisibility(View.GONE);
                image_toast.setVisibility(View.GONE);
            }
        });
        if (morraCount != null) {
            int whole = morraCount.getPaper() + morraCount.getScissors() + morraCount.getStone();
            // The tip overlay shows only until the preference flag is set, and the first dialog
            // that shows it sets the flag, so later dialogs hide it.
            if (!PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.Glasses_Toast, false)) {
                PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.Glasses_Toast, true);
                layout_toast_bg.setVisibility(View.VISIBLE);
                image_toast.setVisibility(View.VISIBLE);
            } else {
                layout_toast_bg.setVisibility(View.GONE);
                image_toast.setVisibility(View.GONE);
            }
            // Each share is its count over the total, to two decimals. Example: counts 1, 1 and 2
            // give 25.00%, 25.00% and 50.00%. With no recorded hands two labels are hidden and the
            // third shows the first-play text.
            if (whole > 0) {
                percent_jian.setText(String.format("%.2f", (morraCount.getPaper() * 100.0 / whole)) + "%");
                percent_bu.setText(String.format("%.2f", (morraCount.getStone() * 100.0 / whole)) + "%");
                percent_quan.setText(String.format("%.2f", (morraCount.getScissors() * 100.0 / whole)) + "%");
            } else {
                percent_jian.setVisibility(View.GONE);
                percent_quan.setVisibility(View.GONE);
                percent_bu.setText("对方首次出拳");
            }
        }
        userDao = UserDao.getInstance(activity);
        // The percentage panel is visible only to users whose vip level VipUtil.isSpy accepts.
        if(VipUtil.isSpy(userDao.getUser().getVip())){
            layout_percent.setVisibility(View.VISIBLE);
        }else{
            layout_percent.setVisibility(View.GONE);
        }

        image_bao = (ImageView) view.findViewById(R.id.image_bao);
        image_bu = (ImageView) view.findViewById(R.id.image_bu);
        image_jian = (ImageView) view.findViewById(R.id.image_jian);

        // 昵称
        nick = (TextView) view.findViewById(R.id.nick);
        //金额
        amount = (TextView) view.findViewById(R.id.amount);

        face = (CircularImage) view.findViewById(R.id.face);

        ImageUtil.setImageFast(
                user.getFace(), face,
                (user.getSex() == 1 ? R.drawable.icon_head_boy : R.drawable.icon_head_girl));
        nick.setText(user.getNick());
        PPUtil.setNickColor(nick, user.getUid(), user.getVip(), getResources().getColor(R.color.text_dark));
        amount.setText(NumericUtil.isNotNullOr0(morra.getGold()) ? morra.getGold() + "金币" : morra.getSilver() + "银币");
        amount.setTextColor(NumericUtil.isNotNullOr0(morra.getGold()) ? getResources().getColor(R.color.gold) : getResources().getColor(R.color.silver));
        view.findViewById(R.id.image_close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                challengeDialog.dismiss();
            }
        });

        // Picks a random starting hand: the expression yields -1, 0, 1 or 2 with equal odds, so -1
        // and 0 map to STONE (half the time), 1 to SCISSORS and 2 to PAPER.
        morraType = (int) (Math.random() * 4) - 1;

        if (morraType < 1) {
            morraType = MorraEnum.STONE.id;
        } else if (1 <= morraType && morraType < 2) {
            morraType = MorraEnum.SCISSORS.id;
        } else {
            morraType = MorraEnum.PAPER.id;
        }

        setMorra(morraType);

        btn_nick_pos = (Button) view.findViewById(R.id.btn_nick_pos);
        btn_nick_pos.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Balance is checked at press time: a gold bet needs that much gold; a silver bet
                // counts each gold as 10 silver. Example: 3 gold and 5 silver give 35, which
                // covers a 30 silver bet.
                UserDao userDao = UserDao.getInstance(activity);
                isOK = true;
                if (morra.getGold() != 0) {
                    if (userDao.getUser().getGold() < morra.getGold()) {
                        isOK = false;
                    }
                } else {
                    if (userDao.getUser().getGold() * 10 + userDao.getUser().getSilver() < morra.getSilver()) {
                        isOK = false;
                    }
                }
                if (isOK) {
                    // The button is disabled before the request so a second press cannot send
                    // another one; setBtn(true) enables it again.
                    setBtn(false);
                    // The shared handler is given the chosen hand, the bet, the opponent and the
                    // activity before the runnable is queued, and the runnable receives that
                    // handler as its last argument.
                    HandlerManager.getRobMorraHandler().setData(morraType, morra, user,activity);
                    RunnableManager.getRobMorraRunnable().setData(0, morra.getId(), morraType, 0, HandlerManager.getRobMorraHandler());
                    ThreadUtil.execute(RunnableManager.getRobMorraRunnable());
                } else {
                    challengeDialog.dismiss();
                    // The recharge prompt appends the stored unpaid-offer text when one is known;
                    // otherwise a generic message is shown and the negative button text changes.
                    SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
                    if (sellWrap != null && sellWrap.getUnPay() != null) {
                        unPayDo = sellWrap.getUnPay();
                    }
                    new NormalDialog(activity)
                            .builder()
                            .setMsgCenter()
                            .setMsg(unPayDo == null ? "余额不足了，充点小钱玩玩吧！" : "余额不足，" + unPayDo.getContent(), unPayDo != null ? true : false)
                            .setPositiveButton("我要充值", new OnClickListener() {
                                                                               @Override
                                                                               public void onClick(View v) {
                                                                                   //统计
                                                                                   TCAgent.onEvent(activity,"进入充值界面","广播发起猜拳", null);
                                                                                   Intent go_Intent = new Intent(activity, RechargeActivity.class);
                                                                                   activity.startActivityForResult(go_Intent, 104);
                                                                               }
                                                                           }
                            ).setNegativeButton(unPayDo == null ? "下次再说" : "取消", new OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                }

            }
        });

        image_bao.setOnClickListener(onClickListener);
        image_bu.setOnClickListener(onClickListener);
        image_jian.setOnClickListener(onClickListener);

        // Width is 95% of BaseActivity.mScreenWidth and height wraps the content; the attributes
        // are applied after show().
        challengeDialog = new Dialog(activity, R.style.MyDialog);
        challengeDialog.setContentView(view);
        challengeDialog.show();
        WindowManager.LayoutParams params = challengeDialog.getWindow()
                .getAttributes();

        params.width = (int) (BaseActivity.mScreenWidth * 0.95);
        params.height = LayoutParams.WRAP_CONTENT;
        challengeDialog.getWindow().setAttributes(params);
    }

    /**
     * Needs showChallengeDialog to have run, since btn_nick_pos stays null until then.
     */
    public void setBtn(boolean able) {
        btn_nick_pos.setEnabled(able);
    }

    /**
     * Closes the challenge dialog, then after 200 ms opens the result dialog unless one is already
     * showing; challengeDialog must already exist.
     */
    public void challengeSuccess(final RadioMorraDo morra, final int result,
                                 final int tType, final UserDo user) {
        challengeDialog.dismiss();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (resultDialog != null) {
                    if (!resultDialog.isShowing()) {
                        showResultDialog(morra, result, tType, user);
                    }
                } else {
                    showResultDialog(morra, result, tType, user);
                }
            }
        }, 200);
    }

    /**
     * 设置出拳图标的选中状态
     */
    public void setMorra(int morraType) {
        // The matching hand gets its _p drawable and the others their _n drawable, so only the
        // chosen icon looks selected.
        image_bao.setImageResource(morraType == MorraEnum.STONE.id ? R.drawable.morra_bao_p : R.drawable.morra_bao_n);
        image_bu.setImageResource(morraType == MorraEnum.PAPER.id ? R.drawable.morra_bu_p : R.drawable.morra_bu_n);
        image_jian.setImageResource(morraType == MorraEnum.SCISSORS.id ? R.drawable.morra_jian_p : R.drawable.morra_jian_n);
    }

    /**
     * Left side shows the passed user with the hand derived by getFType, right side shows
     * TabRadioActivity.user with tType. The dialog is not cancelable, so only its button closes
     * it.
     */
    public void showResultDialog(final RadioMorraDo morra, int
            result, int tType, UserDo user) {

        View view = LayoutInflater.from(activity).inflate(R.layout.view_morra_result_dialog, null);

        text_result = (TextView) view.findViewById(R.id.text_result);
        text_amount = (TextView) view.findViewById(R.id.text_amount);

        face_f = (CircularImage) view.findViewById(R.id.face_f);
        face_t = (CircularImage) view.findViewById(R.id.face_t);
        image_result = (ImageView) view.findViewById(R.id.image_result);

        image_from = (ImageView) view.findViewById(R.id.image_from);
        image_to = (ImageView) view.findViewById(R.id.image_to);

        ImageUtil.setImageFast(
                user.getFace(), face_f,
                (user.getSex() == 1 ? R.drawable.icon_head_boy : R.drawable.icon_head_girl));
        ImageUtil.setImageFast(
                TabRadioActivity.user.getFace(), face_t,
                (TabRadioActivity.user.getSex() == 1 ? R.drawable.icon_head_boy : R.drawable.icon_head_girl));

        int fType = getFType(result, tType);

        image_from.setImageResource(getLeftMorraType(fType));
        image_to.setImageResource(getRightMorraType(tType));

        text_amount.setTextColor(NumericUtil.isNotNullOr0(morra.getGold()) ? getResources().getColor(R.color.gold) : getResources().getColor(R.color.silver));
        switch (MorraRuleEnum.getType(result)) {
            case EQUAL:
                text_result.setText(MorraRuleEnum.EQUAL.desc);
                break;
            case WIN:
                text_result.setText(MorraRuleEnum.WIN.desc);
                break;
            case FAIL:
                text_result.setText(MorraRuleEnum.FAIL.desc);
                break;
            default:
                break;
        }

        text_amount.setText(NumericUtil.isNotNullOr0(morra.getGold()) ? morra.getGold() + "金币" : morra.getSilver() + "银币");

        switch (MorraRuleEnum.getType(result)) {
            case EQUAL:
                image_result.setImageResource(R.drawable.morra_equal);
                break;
            case WIN:
                image_result.setImageResource(R.drawable.morra_win);
                break;
            case FAIL:
                image_result.setImageResource(R.drawable.morra_lose);
                break;
            default:
                break;
        }

        view.findViewById(R.id.btn_pos).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                resultDialog.dismiss();
            }
        });
        resultDialog = new Dialog(activity, R.style.MyDialog);
        resultDialog.setCancelable(false);
        resultDialog.setCanceledOnTouchOutside(false);

        resultDialog.setContentView(view);
        resultDialog.show();
        WindowManager.LayoutParams params = challengeDialog.getWindow().getAttributes();
        params.width = (int) (BaseActivity.mScreenWidth * 0.95);
        params.height = LayoutParams.WRAP_CONTENT;
        resultDialog.getWindow().setAttributes(params);
    }

    /**
     * Maps a hand id to its selected drawable for the right side; an enum value outside the three
     * cases returns 0.
     */
    private int getRightMorraType(int tType) {
        int ret = 0;

        switch (MorraEnum.getMorraEnumById(tType)) {
            case STONE:
                ret = R.drawable.morra_bao_p;
                break;
            case PAPER:
                ret = R.drawable.morra_bu_p;
                break;
            case SCISSORS:
                ret = R.drawable.morra_jian_p;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Same mapping as getRightMorraType, using the left-facing drawables.
     */
    private int getLeftMorraType(int tType) {
        int ret = 0;

        switch (MorraEnum.getMorraEnumById(tType)) {
            case STONE:
                ret = R.drawable.morra_bao_left;
                break;
            case PAPER:
                ret = R.drawable.morra_bu_left;
                break;
            case SCISSORS:
                ret = R.drawable.morra_jian_left;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Derives the other side's hand from the result seen from the tType side: EQUAL copies it, WIN
     * picks the hand tType beats, FAIL the hand that beats tType. Example: WIN with STONE gives
     * SCISSORS; FAIL with STONE gives PAPER.
     */
    private int getFType(int result, int tType) {
        int ret = 0;

        switch (MorraRuleEnum.getType(result)) {
            case EQUAL:
                ret = tType;
                break;
            case WIN:
                switch (MorraEnum.getMorraEnumById(tType)) {
                    case STONE:
                        ret = MorraEnum.SCISSORS.id;
                        break;
                    case PAPER:
                        ret = MorraEnum.STONE.id;
                        break;
                    case SCISSORS:
                        ret = MorraEnum.PAPER.id;
                        break;
                    default:
                        break;
                }
                break;
            case FAIL:
                switch (MorraEnum.getMorraEnumById(tType)) {
                    case STONE:
                        ret = MorraEnum.PAPER.id;
                        break;
                    case PAPER:
                        ret = MorraEnum.SCISSORS.id;
                        break;
                    case SCISSORS:
                        ret = MorraEnum.STONE.id;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * Set in showChallengeDialog and used there for the vip check.
     */
    private UserDao userDao;

}
