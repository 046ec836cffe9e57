/*
 * Runs the screen that matches the current user with a partner for anonymous voice chat. On resume
 * it loads the remaining free match count and the online figure, and it restarts matching if a
 * persisted "matching" flag is set or the caller asked for it. A match attempt is a background
 * runnable whose handler calls back into macth-related methods here. An empty result retries after
 * two seconds through mHandler, and a found partner opens the chat screen. Wave animations,
 * progress bars and status text are switched together by startMacth and stopMacth. A dialog
 * records, plays back and uploads a 3 to 60 second voice introduction, with a timer thread feeding
 * imgHandle.
 */
package com.selrono.pp.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.dialog.NormalDialog;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.image.CircularImage;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.dao.domain.TaskWrap;
import com.selrono.pp.dao.domain.UnPayDo;
import com.selrono.pp.dao.domain.anonymous.AnonyNick;
import com.selrono.pp.handler.AnonymousMacthHandler;
import com.selrono.pp.handler.AnonymousOfflineHandler;
import com.selrono.pp.handler.AnonymousOnlineHandler;
import com.selrono.pp.handler.AnonymousOnlineUsersHandler;
import com.selrono.pp.handler.AnonymousPreInfoAddHandler;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.runnable.AnonymousMacthRunnable;
import com.selrono.pp.runnable.AnonymousOfflineRunnable;
import com.selrono.pp.runnable.AnonymousOnlineRunnable;
import com.selrono.pp.runnable.AnonymousOnlineUsersRunnable;
import com.selrono.pp.runnable.AnonymousPreInfoAddRunnable;
import com.selrono.pp.service.BaseService;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.PropertiesUtil.SpKey;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.util.VoiceUtil;
import com.selrono.pp.view.MyAudioRecorder;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 类功能说明 匿名语音聊匹配页面
 */
public class AnonymousActivity extends BaseActivity implements OnClickListener {
    /**
     * Values of the "From" intent extra. onResume starts matching at once when the extra equals
     * FROM_RECORDER, and defaults to FROM_NORMAL when the extra is absent.
     */
    public static final int FROM_NORMAL = 1;
    public static final int FROM_RECORDER = 2;

    private TextView more, quit, wave1, wave2, wave3, btn_match;    // 用于绑定 更多 , 退出动画 , 3个动画显示
    private TextView text_matching, btn_wait_back, text_free;    // 正在匹配 , 提前结束匹配的按钮
    private LinearLayout layout_tip;
    private CircularImage image_match;  // 匹配按钮里的圆形匹配图片

    /**
     * Holds the opposite of the user's own sex value, set in onCreate. It picks the match icon,
     * the progress bar, the status text and the online query parameter.
     */
    private int sex = 0;    // 匹配的性别数据
    private ProgressBar progress_match_boy, progress_match_girl;
    private ImageView bg_activity;

    // 延时消息触发重新匹配
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // mHandler also carries the delayed runnables posted in onResume, startRealMatch and
            // macthSuccess, so removeCallbacksAndMessages(null) on it cancels pending retries and
            // resets alike.
            macth();
        }
    };

    /**
     * Filled only when the stored price data has an unpaid entry, and never cleared, so once set
     * it keeps shaping later low-balance dialogs.
     */
    UnPayDo unPayDo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_anonymous_activity);
        // A user value of 1 stores 2; any other value, including 0, stores 1.
        sex = F.user.getSex() == 1 ? 2 : 1;
        initView();
        initAnimation();
        // Shown here and again by queryTasks in onResume. Only UserTask's success and failure
        // callbacks dismiss it.
        showProgressDialog(mBaseContext);
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("匿名语音聊");
        more = (TextView) findViewById(R.id.more);
        more.setVisibility(sex == 1 ? View.VISIBLE : View.GONE);// 根据性别显示录音入口
        more.setOnClickListener(this);
        bg_activity = (ImageView) findViewById(R.id.bg_activity);
        GlideImageUtil.setPhotoResourceId(this, R.drawable.bg_anonymous, bg_activity);
        image_match = (CircularImage) findViewById(R.id.image_match);
        btn_match = (TextView) findViewById(R.id.btn_match);
        btn_match.setOnClickListener(this);
        bgMatchBtn(sex);
        wave1 = (TextView) findViewById(R.id.wave1);
        wave2 = (TextView) findViewById(R.id.wave2);
        wave3 = (TextView) findViewById(R.id.wave3);
        quit = (TextView) findViewById(R.id.quit);
        btn_wait_back = (TextView) findViewById(R.id.btn_wait_back);
        text_matching = (TextView) findViewById(R.id.text_matching);
        text_free = (TextView) findViewById(R.id.text_free);
        layout_tip = (LinearLayout) findViewById(R.id.layout_tip);
        // The tip shows only while the stored flag is still at its default true. It is written
        // false right after, so it appears on the first visit only.
        layout_tip.setVisibility(PropertiesUtil.getInstance().getBoolean(SpKey.Anonymous_Macth_Tips, true) ? View.VISIBLE : View.GONE);
        PropertiesUtil.getInstance().setBoolean(SpKey.Anonymous_Macth_Tips, false);

        progress_match_boy = (ProgressBar) findViewById(R.id.progress_match_boy);
        progress_match_girl = (ProgressBar) findViewById(R.id.progress_match_girl);
        quit.setOnClickListener(this);
        btn_wait_back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so free-match counts and online numbers refresh after returning
        // from recharge or chat screens.
        queryTasks();
        queryOnline();
        text_free.setVisibility(F.user.getSex() == 1 ? View.VISIBLE : View.GONE);
        // Redraws the last known count at once, before the new online query answers; the first
        // time this shows 0.
        setOnlineText(onlineSize);// 刷新界面
        // Matching resumes when the persisted flag survived, for example after leaving the screen
        // mid-match, or when launched with From equal to FROM_RECORDER.
        if (PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.Anonymous_Macthing, false) || getIntent().getIntExtra("From", FROM_NORMAL) == FROM_RECORDER) {
            // The extra is removed so a later resume does not start matching again just because of
            // the launch intent.
            getIntent().removeExtra("From");
            startMacth();
            // Blocks a second tap from starting a parallel match loop. macthSuccess re-enables it.
            btn_match.setClickable(false);
            // The first real match request goes out 3000 ms after the animation starts. Later
            // retries come from macthSuccessButNobody.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    macth();
                }
            }, 3000);
        }
    }


    int time = 0;
    /**
     * Last displayed online count, possibly the simulated value from setOnlineData; onResume
     * repaints it.
     */
    int onlineSize = 0;
    /**
     * Remaining free matches for today, set by setFreeTimes from the server's task data. It stays
     * 0 until that reply arrives, so an early tap is checked against balance and sex only.
     */
    int free = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_wait_back:
                // Pending retries are cancelled before finishing, so no match request fires after
                // the screen closes. Unlike stopRealMatch, no offline request is sent and the
                // persisted matching flag is left as it is.
                mHandler.removeCallbacksAndMessages(null);
                finish();
                break;
            case R.id.btn_match:
                startRealMatch();
                break;
            case R.id.quit:
                stopRealMatch();
                break;
            case R.id.more:
                showVoiceDialog(true);
                break;
        }
    }

    // 开始真实的匹配动作
    public void startRealMatch() {
        // Matching is allowed when the user's sex value is 2, when a free match remains, or when
        // silver is at least 10000. Example: sex 1, free 0, silver 9999 fails all three and opens
        // the recharge dialog.
        boolean isMoneyEnough = F.user.getSex() == 2 || free > 0 || (10000L <= UserDao.getInstance(mBaseContext).getUser().getSilver());
        if (!isMoneyEnough) {
            // The price data is a JSON string kept in preferences. An empty or unparsable value
            // makes sellWrap null, leaving unPayDo unchanged.
            SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(SpKey.NewPrice, ""), SellWrap.class);
            if (sellWrap != null && sellWrap.getUnPay() != null) {
                unPayDo = sellWrap.getUnPay();
            }
            // The second argument of setMsg is true only when unPayDo provides extra content to
            // show.
            new NormalDialog(mBaseContext).builder().setMsgCenter().setMsg(unPayDo == null ? "余额不足了，充点小钱玩玩吧！" : "余额不足，" + unPayDo.getContent(), unPayDo == null ? false : true)
                    .setPositiveButton("我要充值", new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            TCAgent.onEvent(mBaseContext, "进入充值界面", "匿名匹配", null);
                            Intent go_Intent = new Intent(mBaseContext, RechargeActivity.class);
                            // Opens recharge with request code 104. The balance is read again on
                            // the next tap, and onResume refreshes free counts on return.
                            startActivityForResult(go_Intent, 104);
                        }
                    }).setNegativeButton(unPayDo == null ? "下次再说" : "取消", new OnClickListener() {
                @Override
                public void onClick(View arg0) {

                }
            }).show();
        } else {
            // Same start sequence as in onResume: UI first, then the first request 3000 ms later.
            startMacth();
            btn_match.setClickable(false);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    macth();
                }
            }, 3000);
        }
    }

    // 停止真实的匹配动作
    public void stopRealMatch() {
        // Cleared first so the next visit does not auto-resume matching.
        PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.Anonymous_Macthing, false);
        // 退出匿名模式
        AnonymousOfflineHandler offlineHandler = new AnonymousOfflineHandler();
        offlineHandler.setData(this);
        AnonymousOfflineRunnable offlineRunnable = new AnonymousOfflineRunnable();
        offlineRunnable.setData(offlineHandler);
        // The offline request runs on a worker thread through ThreadUtil; its handler receives
        // this activity.
        ThreadUtil.execute(offlineRunnable);
        // Callbacks are removed before the stopMacth runnable below is posted, so that runnable is
        // the only one left pending on mHandler.
        mHandler.removeCallbacksAndMessages(null);
        finish();
        // stopMacth runs 1000 ms later, after finish() was already requested, and resets the
        // views.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopMacth();
            }
        }, 1000);
    }

    // 根据性别显示匹配的按钮 //
    private void bgMatchBtn(int sex) {
        // A sex value of 2 selects the boy icon; any other value selects the girl icon.
        image_match.setBackgroundResource(sex == 2 ? R.drawable.icon_anonymous_boy : R.drawable.icon_anonymous_girl);
    }

    // 匹配动作 //
    public void macth() {
        // One match attempt. Its handler reports back through macthSuccess or
        // macthSuccessButNobody, which either ends or repeats the loop.
        AnonymousMacthHandler macthHandler = new AnonymousMacthHandler();
        macthHandler.setData(this);
        AnonymousMacthRunnable macthRunnable = new AnonymousMacthRunnable();
        macthRunnable.setData(macthHandler);
        ThreadUtil.execute(macthRunnable);
    }

    // 匹配成功 , 去匿名聊天页面 //
    public void goChatAnonymous(int uid) {
        // The chat screen starts only when getActivity finds no instance of it, so repeated
        // success callbacks do not open duplicates.
        if (getActivity(ChatAnonymousActivity.class) == null) {
            Intent go_Intent = new Intent(mBaseContext, ChatAnonymousActivity.class);
            go_Intent.putExtra("From", 11);
            // The partner uid travels under the "kf" key, with "From" set to 11.
            go_Intent.putExtra("kf", uid);
            startActivity(go_Intent);
        }
    }

    // 匹配不成功 //
    public void macthSuccessButNobody() {
        // Any message on mHandler calls macth(), so this schedules another attempt in 2000 ms. The
        // loop repeats until success or cancellation.
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    // 匹配成功 //
    public void macthSuccess(AnonyNick anonyNick) {
        // The partner nickname data is stored before the chat screen opens.
        Protocol.saveAnonymousNick(anonyNick);
        // Picks whichever side of the pair is not the current user. Example: fuid 7, tuid 9, own
        // uid 7 gives 9; own uid 9 gives 7.
        goChatAnonymous(anonyNick.getFuid() == F.user.getUid() ? anonyNick.getTuid() : anonyNick.getFuid());// 去匿名聊天页面
        // The matching UI is reset 2000 ms later, after the chat screen has started. The flag is
        // cleared so returning here does not resume matching.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopMacth();
                PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.Anonymous_Macthing, false);
                btn_match.setClickable(true);
            }
        }, 2000);
    }

    /**
     * 开始匹配 关闭一些样式
     */
    public void startMacth() {
        // Three staggered wave animations, the sex-specific progress bar and matching text start
        // together; stopMacth reverses each of them.
        showWaveAnimation();
        showProgressBar(sex);
        showMacthingView(sex);
        // Persisted rather than kept in memory, so onResume can restart matching after the screen
        // is left and recreated.
        PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.Anonymous_Macthing, true);
        btn_match.setVisibility(View.GONE);
        text_free.setVisibility(View.GONE);
        // The recording entry is locked while matching; stopMacth unlocks it.
        more.setClickable(false);
    }

    /**
     * 停止匹配 恢复一些必要的数据
     */
    public void stopMacth() {
        // Only the views are reset here. The persisted matching flag is cleared by the callers,
        // stopRealMatch and macthSuccess.
        hideProgressBar();
        hideMacthingView();
        cancalWaveAnimation();
        btn_match.setVisibility(View.VISIBLE);
        more.setClickable(true);
    }

    /**
     * 显示或隐藏 【圆形】进度条
     */
    private void showProgressBar(int sex) {
        // Exactly one of the two bars shows: boy for sex 2, girl for sex 1.
        progress_match_boy.setVisibility(sex == 2 ? View.VISIBLE : View.GONE);
        progress_match_girl.setVisibility(sex == 1 ? View.VISIBLE : View.GONE);
    }

    private void hideProgressBar() {
        progress_match_boy.setVisibility(View.GONE);
        progress_match_girl.setVisibility(View.GONE);
    }

    /**
     * 匹配界面的文字显示
     */
    private void showMacthingView(int sex) {
        // This overwrites the online-count text that setOnlineText writes into the same TextView.
        text_matching.setText(sex == 1 ? "正在为你匹配一位帅哥..." : "正在为你送来一位美女...");
        text_matching.setVisibility(View.VISIBLE);
        // The early-exit button appears only for sex 1. For sex 2 the back key, through onKeyDown,
        // is the way out.
        btn_wait_back.setVisibility(sex == 1 ? View.VISIBLE : View.GONE);
    }

    private void hideMacthingView() {
        text_matching.setVisibility(View.GONE);
        btn_wait_back.setVisibility(View.GONE);
    }

    /**
     * 设置在线模拟数据
     **/
    public void setOnlineData(int size) {
        // 人数过少时显示模拟的在线人数
        if (F.user.getSex() == 1 && size <= 30) {
            // Used when the user's sex value is 1 and the real count is at most 30. Math.random is
            // in [0,1), so the value is truncated from (50, 80], giving 50 to 80 inclusive.
            onlineSize = (int) (80.0 - Math.random() * 30.0);
        } else if (F.user.getSex() == 2 && size <= 20) {
            // Used when the user's sex value is 2 and the real count is at most 20. The same
            // arithmetic gives 30 to 50 inclusive.
            onlineSize = (int) (50.0 - Math.random() * 20.0);
        } else {
            // Real counts are shown as-is only above those thresholds, or for any other sex value.
            onlineSize = size;
        }
        setOnlineText(onlineSize);// 刷新界面
    }

    public void setOnlineText(int onlineSize) {
        // Shares text_matching with the matching status, so whichever call runs last decides the
        // text shown.
        text_matching.setVisibility(View.VISIBLE);
        setText(text_matching, "已有", onlineSize + "", "人正在嗨聊了!");
    }

    /**
     * 进入匿名模式, 查询在线人数
     **/
    public void queryOnline() {
        // Two independent background queries, one for online data and one for online users
        // filtered by the sex field. Each handler gets this activity to report back to.
        AnonymousOnlineHandler onlineHandler = new AnonymousOnlineHandler();
        onlineHandler.setData(this);
        AnonymousOnlineRunnable onlineRunnable = new AnonymousOnlineRunnable();
        onlineRunnable.setData(onlineHandler);
        ThreadUtil.execute(onlineRunnable);
        AnonymousOnlineUsersHandler usersHandler = new AnonymousOnlineUsersHandler();
        usersHandler.setData(this);
        AnonymousOnlineUsersRunnable usersRunnable = new AnonymousOnlineUsersRunnable();
        usersRunnable.setData(sex, usersHandler);
        ThreadUtil.execute(usersRunnable);
    }

    /**
     * 查询次数信息
     **/
    public void queryTasks() {
        // Shows the progress dialog, then sends uid and skey to the tasks endpoint. UserTask's
        // callbacks dismiss the dialog.
        showProgressDialog(mBaseContext);
        UserTask userTask = new UserTask();
        userTask.putParam("uid", F.user.getUid() + "");
        userTask.putParam("skey", F.user.getSkey());
        userTask.request();
    }

    /**
     * Request for the user's daily task data. It relies on BaseTask to run the call and route the
     * reply to doSuccess or doFail.
     */
    class UserTask extends BaseTask<String> {
        @Override
        public String getUrl() {
            return BaseService.getBase() + "/user/tasks";
        }

        @Override
        public void doSuccess(JSONObject json) throws Exception {
            dismissProgressDialog();
            // The "result" field is parsed into TaskWrap. A parse failure leaves it null, which
            // setFreeTimes treats as three free matches.
            TaskWrap taskWrap = JsonUtil.Json2T(json.getString("result").toString(), TaskWrap.class);
            setFreeTimes(taskWrap);
        }

        @Override
        public void doFail(String msg, String respone) {
            dismissProgressDialog();
            // On failure free stays at its previous value, and the server message is shown as a
            // toast.
            Toast.makeText(mBaseContext, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public String getEntity() {
            return null;
        }

    }

    /**
     * 显示免费次数
     **/
    public void setFreeTimes(TaskWrap taskWrap) {
        // A null wrapper or a missing user task both mean three free matches. Otherwise free = 3 −
        // mate, floored at 0. Example: mate 1 gives 2; mate 5 gives 0.
        if (taskWrap == null) {
            free = 3;
        } else if (taskWrap.getUserTask() != null) {
            if (taskWrap.getUserTask().getMate() >= 3) {
                free = 0;
            } else {
                free = 3 - taskWrap.getUserTask().getMate();
            }
        } else {
            free = 3;
        }
        // With free matches left the count is highlighted. Otherwise the text shows the
        // 10000-silver price that startRealMatch checks.
        if (free > 0) {
            setText(text_free, "今日剩余", free + "", "次免费机会");
        } else {
            setText(text_free, "今日免费机会已用完\n可消费", "1万银/次", "继续匹配");
        }
    }

    /**
     * used to set text for diff decoration
     **/
    private void setText(TextView textView, String start, String middle, String end) {
        // Builds "start + highlighted middle + end". Example: ("今日剩余", "2", "次免费机会") shows only
        // "2" in #FFCC00.
        textView.setText("");
        textView.append(start);
        SpannableString ss = new SpannableString(middle);
        // The span covers the whole middle string, and exclusive bounds keep text appended after
        // it uncolored.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFCC00")), 0, middle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(ss);
        textView.append(end);
    }

    /********** 录音 ************/
    private ImageView btn_do_recored;
    private ImageView btn_cancel;
    private LinearLayout layout_btn;
    private Button btn_voice_neg, btn_voice_pos, btn_voice_record;
    private TextView txt_msg;
    private Dialog voice_Dialog;

    /**
     * Builds a new dialog on each call and resets all playback and recording state. canRecord
     * enables or disables the play/record image button.
     */
    public void showVoiceDialog(boolean canRecord) {
        // recodeTime and the RECODE_* fields are static, so their values are shared across
        // instances of this activity.
        voiceFile = null;
        playState = false;
        isRecordSuccess = false;
        mediaPlayer = null;
        recodeTime = 0.0f;
        View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_voice_dialog, null);
        btn_do_recored = (ImageView) view.findViewById(R.id.btn_do_recored);
        btn_cancel = (ImageView) view.findViewById(R.id.btn_cancel);
        layout_btn = (LinearLayout) view.findViewById(R.id.layout_btn);
        btn_voice_neg = (Button) view.findViewById(R.id.btn_voice_neg);
        btn_voice_pos = (Button) view.findViewById(R.id.btn_voice_pos);
        btn_voice_record = (Button) view.findViewById(R.id.btn_voice_record);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);

        btn_do_recored.setEnabled(canRecord);

        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Closing mid-recording stops the recorder first, then any playing audio, then
                // dismisses the dialog.
                if (RECODE_STATE == RECORD_ING) {
                    stopRecord();
                }
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                if (voice_Dialog.isShowing()) voice_Dialog.dismiss();
            }
        });
        btn_voice_neg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Returns the dialog to its initial state so a new recording can be made. The old
                // file reference is dropped; the next recording deletes it through scanOldFile
                // only while voiceFile still points to it.
                recodeTime = 0.0f;
                RECODE_STATE = RECORD_NO;
                isRecordSuccess = false;
                playState = false;
                voiceFile = null;
                btn_voice_record.setVisibility(View.VISIBLE);
                btn_voice_record.setText("点击录音");
                layout_btn.setVisibility(View.GONE);
                txt_msg.setText("0/60″");
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                imgHandle.sendEmptyMessage(2);
                btn_do_recored.setBackgroundResource(R.drawable.post_radio_record_n_s);
            }
        });
        btn_voice_pos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Uploads only when a recording exists. The dialog closes and a progress dialog
                // shows while AnonymousPreInfoAddRunnable runs.
                if (voiceFile != null) {
                    if (!StringUtil.isBlank(voiceFile.getAbsolutePath())) {
                        voice_Dialog.dismiss();
                        showProgressDialog(mBaseContext);
                        // 上传语音介绍, as AnonymousRecorderActivity does
                        AnonymousPreInfoAddHandler addHandler = new AnonymousPreInfoAddHandler();
                        addHandler.setData(AnonymousActivity.this);
                        AnonymousPreInfoAddRunnable addRunnable = new AnonymousPreInfoAddRunnable();
                        // The duration is truncated to whole seconds, so 12.8 s is sent as 12.
                        addRunnable.setData(3, voiceFile, (long) recodeTime, addHandler);
                        ThreadUtil.execute(addRunnable);
                    }
                } else {
                    Toast.makeText(mBaseContext, "您还没有录制语音介绍！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Both buttons share recordClick, which branches on the view id.
        btn_voice_record.setOnClickListener(recordClick);
        btn_do_recored.setOnClickListener(recordClick); // 播放录音

        voice_Dialog = new Dialog(this, R.style.MyDialog);
        voice_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The dialog window is fullscreen and untitled.
        voice_Dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The back key and outside touches cannot close it, so it closes only through btn_cancel
        // or a successful send.
        voice_Dialog.setCancelable(false);
        voice_Dialog.setCanceledOnTouchOutside(false);
        voice_Dialog.setContentView(view);
        voice_Dialog.show();
    }

    /**
     * Recording states stored in the static RECODE_STATE: RECORD_NO (0), RECORD_ING (1),
     * RECODE_END (2).
     */
    private static int RECORD_NO = 0; // 没有录音

    private static int RECORD_ING = 1;
    // 正在录音

    private static int RECODE_END = 2;
    // 录音完成

    private static int RECODE_STATE = 0;
    // 录音的状态

    private static float recodeTime = 0.0f; // 录音的时间

    private MyAudioRecorder mr;

    private Thread recordThread;

    /**
     * Upper limit enforced by ImgThread. A value of 0 disables the check.
     */
    private static int MAX_TIME = 60;
    // 最长录制时间，单位秒，0为无时间限制 //

    private static int MIX_TIME = 3;
    // 最短录制时间，单位秒，0为无时间限制 //

    private MediaPlayer mediaPlayer;

    /**
     * Ends a recording and applies the minimum-length rule. Example: 2.4 s is below MIX_TIME (3),
     * so the file is dropped and the state returns to RECORD_NO; 3.2 s counts as success and shows
     * the retake/send buttons.
     */
    public void stopRecord() {
        btn_voice_neg.setClickable(true);
        btn_voice_pos.setClickable(true);
        // Moving off RECORD_ING also ends ImgThread's loop on its next check.
        RECODE_STATE = RECODE_END;
        mr.stop();
        imgHandle.sendEmptyMessage(2);
        if (recodeTime < MIX_TIME) {
            btn_voice_record.setText("点击录音");
            showWarnToast();
            txt_msg.setText("亲，录音时间至少3秒~");
            voiceFile = null;
            RECODE_STATE = RECORD_NO;
            isRecordSuccess = false;
            btn_do_recored.setBackgroundResource(R.drawable.post_radio_record_n_s);
        } else {
            txt_msg.setText("录音成功");
            isRecordSuccess = true;
            btn_voice_record.setVisibility(View.GONE);
            layout_btn.setVisibility(View.VISIBLE);
            btn_do_recored.setBackgroundResource(R.drawable.btn_radio_play_selector);
        }
    }

    /**
     * True while playback is running. The completion listener and the stop branch of recordClick
     * reset it.
     */
    private boolean playState = false;
    /**
     * Once true, btn_voice_record taps are ignored until btn_voice_neg resets it.
     */
    private boolean isRecordSuccess = false;

    View.OnClickListener recordClick = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.btn_do_recored:
                    // Playback starts only when not already playing. A second tap takes the else
                    // branch and stops it.
                    if (!playState) {
                        mediaPlayer = new MediaPlayer();
                        if (voiceFile != null) {

                            try {
                                mediaPlayer.setDataSource(voiceFile.getAbsolutePath());
                                // prepare() is synchronous, so the file is read on the UI thread
                                // before start(). Any of the caught exceptions leaves playState
                                // false.
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                                btn_do_recored.setBackgroundResource(R.drawable.btn_radio_stop_selector);
                                playState = true;
                                // Resets the icon when the audio ends on its own, but only if the
                                // stop branch has not already done so.
                                mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        if (playState) {
                                            playState = false;
                                            btn_do_recored.setBackgroundResource(R.drawable.btn_radio_play_selector);
                                        }
                                    }
                                });
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            playState = false;
                        } else {
                            playState = false;
                        }
                        btn_do_recored.setBackgroundResource(R.drawable.btn_radio_play_selector);
                    }

                    break;
                case R.id.btn_voice_record:

                    // Recording taps act only until a recording succeeds. The first tap starts
                    // recording, and a tap while recording ends it.
                    if (!isRecordSuccess) {
                        // Playback is blocked while recording; it is re-enabled when recording
                        // stops.
                        btn_do_recored.setClickable(false);
                        btn_voice_record.setText("点击结束");
                        if (RECODE_STATE != RECORD_ING) {

                            btn_voice_neg.setClickable(false);
                            btn_voice_pos.setClickable(false);
                            // Deletes the file from the previous attempt, if any, before a new one
                            // is created.
                            scanOldFile();
                            // Without an SD card every control is restored and recording does not
                            // start. break leaves the switch.
                            if (!VoiceUtil.haveSdCard()) {

                                Toast.makeText(mBaseContext, getString(R.string.sd_card_not_available), Toast.LENGTH_SHORT).show();
                                btn_do_recored.setClickable(true);
                                btn_voice_record.setText("点击录音");
                                btn_voice_neg.setClickable(true);
                                btn_voice_pos.setClickable(true);
                                break;
                            } else {

                                voiceFile = VoiceUtil.createVoiceFile();
                            }
                            // The recorder writes to the new file's path. The state is set to
                            // RECORD_ING before the timer thread starts, so its loop condition
                            // holds on entry.
                            mr = new MyAudioRecorder(voiceFile.getAbsolutePath(), false);
                            RECODE_STATE = RECORD_ING;
                            mr.start();
                            // Starts ImgThread, which advances recodeTime and drives the
                            // max-length stop through imgHandle.
                            mythread();
                            btn_do_recored.setBackgroundResource(R.drawable.post_radio_record_p);
                        } else if (RECODE_STATE == RECORD_ING) {

                            // Playback is re-enabled before stopRecord applies the minimum-length
                            // rule.
                            btn_do_recored.setClickable(true);
                            stopRecord();
                        }
                    }
                    break;
            }
        }
    };
    private File voiceFile = null;

    /**
     * Timer loop on a worker thread. It resets recodeTime, then every 200 ms adds 0.2 and posts
     * message 1 for the counter display, for as long as RECODE_STATE is RECORD_ING.
     */
    private Runnable ImgThread = new Runnable() {
        @Override
        public void run() {
            recodeTime = 0.0f;
            while (RECODE_STATE == RECORD_ING) {
                // Once the limit is reached, message 0 is posted on each pass without sleeping
                // until imgHandle's case 0 moves the state off RECORD_ING.
                if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
                    imgHandle.sendEmptyMessage(0);
                } else {
                    try {
                        // Time is counted as 0.2 per sleep rather than read from a clock. After 15
                        // ticks recodeTime is about 3.0.
                        Thread.sleep(200);
                        recodeTime += 0.2;
                        imgHandle.sendEmptyMessage(1);
                        Log.i("song", "recodeTime" + recodeTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * Runs on the main thread. Case 0 ends a recording that hit MAX_TIME, using the same rules as
     * stopRecord; case 1 updates the counter.
     */
    Handler imgHandle = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // The state check makes repeated message-0 posts from ImgThread harmless after
                    // the first one ends the recording.
                    if (RECODE_STATE == RECORD_ING) {
                        btn_do_recored.setClickable(true);
                        btn_voice_neg.setClickable(true);
                        btn_voice_pos.setClickable(true);
                        RECODE_STATE = RECODE_END;
                        mr.stop();
                        imgHandle.sendEmptyMessage(2);
                        if (recodeTime < MIX_TIME) {
                            btn_voice_record.setText("点击录音");
                            showWarnToast();
                            txt_msg.setText("亲，录音时间至少3秒~");
                            voiceFile = null;
                            RECODE_STATE = RECORD_NO;
                            isRecordSuccess = false;
                            btn_do_recored.setBackgroundResource(R.drawable.post_radio_record_n_s);
                        } else {
                            txt_msg.setText("录音成功");
                            isRecordSuccess = true;
                            btn_voice_record.setVisibility(View.GONE);
                            layout_btn.setVisibility(View.VISIBLE);
                            btn_do_recored.setBackgroundResource(R.drawable.btn_radio_play_selector);
                        }
                    }
                    break;
                case 1:

                    // Shows whole seconds against the limit; for example recodeTime 12.8 displays
                    // "12/60″".
                    txt_msg.setText((int) recodeTime + "/" + MAX_TIME + "″");
                    break;
            }
        }
    };

    /**
     * Deletes the file voiceFile still points to, if any, so only the latest attempt is kept.
     */
    void scanOldFile() {
        if (voiceFile != null) {
            voiceFile.delete();
        }
    }

    /**
     * Each recording gets a new thread, which ends when RECODE_STATE leaves RECORD_ING.
     */
    void mythread() {
        recordThread = new Thread(ImgThread);
        recordThread.start();
    }

    /**
     * Custom centered toast with an icon and a white message, shown when a recording is shorter
     * than MIX_TIME.
     */
    void showWarnToast() {
        Toast toast = new Toast(mBaseContext);
        LinearLayout linearLayout = new LinearLayout(mBaseContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(20, 20, 20, 20);

        // 定义一个ImageView
        ImageView imageView = new ImageView(mBaseContext);
        imageView.setImageResource(R.drawable.voice_to_short);

        TextView mTv = new TextView(mBaseContext);
        mTv.setText("亲，录音时间至少3秒~");
        mTv.setTextSize(14);
        mTv.setTextColor(Color.WHITE);

        // 将ImageView和TextView添加到Layout中
        linearLayout.addView(imageView);
        linearLayout.addView(mTv);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundResource(R.drawable.record_bg);
        toast.setView(linearLayout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /********** 录音 end ************/

    @Override
    public void receiveMessage(Object response) {

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * 以下内容为无限螺旋光波
     **/
    private static final int ANIMATIONEACHOFFSET = 2000;

    /**
     * One reusable set per wave view, created once in initAnimation and restarted by
     * showWaveAnimation.
     */
    private AnimationSet aniSet, aniSet2, aniSet3;

    /**
     * Delayed messages from showWaveAnimation start the second and third waves. Message codes 546
     * and 819 select which wave starts.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 546) {
                wave2.startAnimation(aniSet2);
            } else if (msg.what == 819) {
                wave3.startAnimation(aniSet3);
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Three separate sets are built so each wave view runs its own copy with its own timing.
     */
    private void initAnimation() {
        aniSet = getNewAnimationSet();
        aniSet2 = getNewAnimationSet();
        aniSet3 = getNewAnimationSet();
    }

    /**
     * Creates AnimationSet
     */
    private AnimationSet getNewAnimationSet() {
        // Each wave grows from 1x to 5x around its center while fading from opaque to transparent,
        // repeating without end.
        AnimationSet as = new AnimationSet(true);
        ScaleAnimation sa = new ScaleAnimation(1.0f, 5.0f, 1.0f, 5.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(ANIMATIONEACHOFFSET * 3);
        sa.setRepeatCount(Animation.INFINITE);

        AlphaAnimation aniAlp = new AlphaAnimation(1.0f, 0.0f);
        aniAlp.setRepeatCount(Animation.INFINITE);

        // The set's duration is 3 × 2000 = 6000 ms, so waves started 2000 ms apart are spread
        // evenly over one cycle.
        as.setDuration(ANIMATIONEACHOFFSET * 3);
        as.addAnimation(sa);
        as.addAnimation(aniAlp);

        return as;
    }

    /**
     * wave1 starts now, wave2 at 2000 ms and wave3 at 4000 ms, giving three rings at evenly spaced
     * stages.
     */
    private void showWaveAnimation() {
        wave1.startAnimation(aniSet);
        // 发送需要循环显示的消息
        handler.sendEmptyMessageDelayed(546, ANIMATIONEACHOFFSET);
        handler.sendEmptyMessageDelayed(819, ANIMATIONEACHOFFSET * 2);
    }

    private void cancalWaveAnimation() {
        wave1.clearAnimation();
        wave2.clearAnimation();
        wave3.clearAnimation();
        // Removes any still-pending wave start messages, so a wave cannot restart after the
        // cancel.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 以下内容为心跳动画
     **/
    List<View> heartbeatViews = new ArrayList<View>();
    /**
     * Created lazily by startHeartBeat, which starts it only if it is not already running.
     */
    private HeartbeatThread heartbeatThread = null;

    /**
     * After a 100 ms delay, loops forever. Every 1500 ms it posts to the UI thread a pulse for
     * each view in heartbeatViews.
     */
    private class HeartbeatThread extends Thread {
        @Override
        public void run() {
            try {
                sleep(100);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            while (true) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (View view : heartbeatViews) {
                            playHeartbeatAnimation(view);
                        }
                    }
                });
                try {
                    // 1500 ms equals one full pulse, 500 ms swell plus 1000 ms shrink, so pulses
                    // follow each other without overlap.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * One pulse: scale to 1.8x and fade to 0.3 over 500 ms with acceleration, then reverse over
     * 1000 ms with deceleration, starting from the end listener.
     */
    private void playHeartbeatAnimation(final View heartbeatView) {
        final AnimationSet swellAnimationSet = new AnimationSet(true);
        swellAnimationSet.addAnimation(new ScaleAnimation(1.0f, 1.8f, 1.0f, 1.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        swellAnimationSet.addAnimation(new AlphaAnimation(1.0f, 0.3f));
        swellAnimationSet.setDuration(500);
        swellAnimationSet.setInterpolator(new AccelerateInterpolator());
        // Holding the swollen state avoids a jump back to normal size before the shrink animation
        // begins.
        swellAnimationSet.setFillAfter(true);
        swellAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final AnimationSet shrinkAnimationSet = new AnimationSet(true);
                shrinkAnimationSet.addAnimation(new ScaleAnimation(1.8f, 1.0f, 1.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                shrinkAnimationSet.addAnimation(new AlphaAnimation(0.3f, 1.0f));
                // The shrink does not fill after, so the view returns to its own drawn state once
                // it ends.
                shrinkAnimationSet.setDuration(1000);
                shrinkAnimationSet.setInterpolator(new DecelerateInterpolator());
                shrinkAnimationSet.setFillAfter(false);
                heartbeatView.startAnimation(shrinkAnimationSet);
            }
        });
        heartbeatView.startAnimation(swellAnimationSet);
    }

    /**
     * A thread can be started only once, so the isAlive check stops a running thread from being
     * started again.
     */
    private void startHeartBeat() {
        // 开始心脏跳动界面动画
        if (heartbeatThread == null) {
            heartbeatThread = new HeartbeatThread();
        }
        if (!heartbeatThread.isAlive()) {
            heartbeatThread.start();
        }
    }

    private void stopHeartBeat() {
        if (heartbeatThread != null && heartbeatThread.isInterrupted()) {
            heartbeatThread.interrupt();
            heartbeatThread = null;
            System.gc();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through stopRealMatch, which sends the offline request and clears the
        // matching flag. Returning true consumes the event, so the default back handling never
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopRealMatch();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
