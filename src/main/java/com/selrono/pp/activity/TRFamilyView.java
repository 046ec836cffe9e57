/*
 * Shows a family chat feed in a pull-to-refresh ListView, with a post panel beneath it and a
 * red-packet dialog on top. History pages are requested through getFamilyChatList and come back
 * into refresh, which either replaces or prepends to the shared data list and stores the first
 * item's ctime as the cursor for the next header pull. Live broadcasts enter through
 * receiveMessage, are packed into a Bundle and posted to mHandler, whose INSERT_FAMILY case
 * appends them through insertFamilyChat and trims the list to 50 when the user sits at the bottom.
 * The red-packet dialog spins its rob button in a loop while a rob request runs on a worker
 * thread. isContinue decides whether each finished spin restarts, and dismissRedbagDialog or
 * stopRotateAnimation end the loop.
 */
package com.selrono.pp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.PullToRefreshView;
import com.selrono.pp.activity.widget.dialog.NormalDialog;
import com.selrono.pp.activity.widget.image.CircularImage;
import com.selrono.pp.adapter.FamilyChatAdapter;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.dao.domain.UnPayDo;
import com.selrono.pp.dao.domain.chat.ChatRedDo;
import com.selrono.pp.dao.domain.family.FamilyChatDo;
import com.selrono.pp.dao.domain.family.FamilyfuserDo;
import com.selrono.pp.dao.domain.family.TransFamilySo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.handler.RobRadioRedbagHandler;
import com.selrono.pp.net.task.FamilyChatHistoryTask;
import com.selrono.pp.runnable.RobRedbagRunnable;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.PPUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.RotateAnimation;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 家族界面
 */
public class TRFamilyView extends LinearLayout implements View.OnClickListener {

    /**
     * Message code that mHandler uses to append one live chat entry to the list.
     */
    public static final int INSERT_FAMILY = 100;
    /**
     * Paging cursor holding the ctime of data's first entry after each non-empty refresh. It
     * starts at Long.MAX_VALUE so the first request fetches the newest page. Being static, it is
     * shared by every instance, which is why the constructor resets it.
     */
    public static long ctime = Long.MAX_VALUE;

    public static MediaPlayer mediaPlayer = null;
    public static AnimationDrawable mAnimation = null;
    public static int radioID = -1;

    LinearLayout layout_family_none;
    TextView btn_find_family;
    RelativeLayout layout_family_chat;
    ImageView btn_to_bottom;
    ListView list;
    RelativeLayout layout_scroll;
    LinearLayout radio_system;

    LinearLayout radio_top;

    PullToRefreshView post_view;

    /**
     * Backing list shared with the adapter, in display order from top to bottom. refresh reverses
     * each fetched page before adding it, and insertFamilyChat appends at the end.
     */
    List<TransFamilySo> data = new ArrayList<>();

    FamilyChatAdapter adapter;
    FamilyChatHistoryTask familyChatHistoryTask;
    TabRadioActivity activity;
    private RelativeLayout layout_dark_bg;

    RelativeLayout layout_post_radio;
    RelativeLayout layout_radio_top;

    public TRPostFamilyView postFamilyView;

    /**
     * True while the list is idle and false while it is dragged or flung. insertFamilyChat checks
     * it so a new message does not yank the view away from a user who is scrolling.
     */
    private boolean isSelectBottom = true;

    @SuppressWarnings("deprecation")
    public TRFamilyView(TabRadioActivity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.pp_family, this);
        // Resets the static cursor so a newly built view pages from the newest chat rather than
        // from a previous instance's position.
        ctime = Long.MAX_VALUE;
        initView();
    }


    private void initView() {

        layout_family_none = (LinearLayout) findViewById(R.id.layout_family_none);
        btn_find_family = (TextView) findViewById(R.id.btn_find_family);
        layout_family_chat = (RelativeLayout) findViewById(R.id.layout_family_chat);
        btn_to_bottom = (ImageView) findViewById(R.id.btn_to_bottom);
        list = (ListView) findViewById(R.id.list_post);
        post_view = (PullToRefreshView) findViewById(R.id.post_view);
        radio_system = (LinearLayout) findViewById(R.id.radio_system);

        radio_top = (LinearLayout) findViewById(R.id.radio_top);

        layout_radio_top = (RelativeLayout) findViewById(R.id.layout_radio_top);

        layout_scroll = (RelativeLayout) findViewById(R.id.layout_scroll);
        layout_dark_bg = (RelativeLayout) findViewById(R.id.layout_dark_bg);
        layout_dark_bg.setOnClickListener(this);

        layout_post_radio = (RelativeLayout) findViewById(R.id.layout_post_radio);

        postFamilyView = new TRPostFamilyView(activity);
        layout_post_radio.addView(postFamilyView);

        post_view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Header pull loads the page older than the current cursor with type 3, which
                // refresh prepends above the existing rows.
                getFamilyChatList(ctime, 3);
            }
        });
        post_view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Footer pull asks again from Long.MAX_VALUE with type 2, which refresh treats as
                // a full replacement with the newest page.
                getFamilyChatList(Long.MAX_VALUE, 2);
            }
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {

            // True while Glide requests are running. It makes pauseRequests fire once per drag or
            // fling instead of on every state change, and it is set back when the list goes idle.
            boolean isScrolling = true;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // The jump-to-bottom button is hidden only when the last row is visible.
                        // Any idle stop above the bottom shows it again.
                        if (list.getLastVisiblePosition() == list.getCount() - 1) {
                            btn_to_bottom.setVisibility(View.GONE);
                        } else {
                            btn_to_bottom.setVisibility(View.VISIBLE);
                        }
                        isSelectBottom = true;
                        Glide.with(activity).resumeRequests();
                        isScrolling = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        isSelectBottom = false;
                        if (isScrolling) {
                            Glide.with(activity).pauseRequests();
                            isScrolling = false;
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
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
            public void onScroll(AbsListView view, int firstVisibleItem,
                                        int visibleItemCount, int totalItemCount) {

            }


        });

        adapter = new FamilyChatAdapter(activity, data);

        list.setAdapter(adapter);


        btn_to_bottom.setOnClickListener(this);
        btn_find_family.setOnClickListener(this);


        // A null or 0 family id shows the empty state with the find-family button. Otherwise the
        // chat layout is shown, and the two layouts are never visible together.
        layout_family_none.setVisibility(NumericUtil.isNullOr0(F.user.getFamilyId()) ? View.VISIBLE : View.GONE);
        layout_family_chat.setVisibility(NumericUtil.isNullOr0(F.user.getFamilyId()) ? View.GONE : View.VISIBLE);
    }

    /**
     * 初始化请求数据
     */
    boolean isFirstRequest = false;
    /**
     * Drives the rob-button spin loop. onAnimationEnd reposts aRunnable only while this is true,
     * and dismissRedbagDialog and stopRotateAnimation clear it.
     */
    public boolean isContinue = true;
    /**
     * Has effect only until the first refresh sets isFirstRequest, and only for a user with a
     * family. The progress dialog it shows is dismissed by refresh, including when the page is
     * empty.
     */
    public void requestFirstData() {
        if (!isFirstRequest) {
            if (NumericUtil.isNotNullOr0(F.user.getFamilyId())) {
                activity.showProgressDialog(activity);
                getFamilyChatList(ctime, 2);// 初始获取电台
            }
        }
    }

    /**
     * 设置界面遮盖层
     */
    public void setDarkBgVisible(boolean isShow) {
        layout_dark_bg.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Type 2 replaces data with the page, and type 3 puts the page in front of the current rows.
     * For example, with 30 rows loaded and a 30-item older page arriving, data becomes the 30 new
     * rows followed by the 30 old ones. Row 30, the previous top row, is then selected after 100
     * ms so the view stays in place. An empty or null page still ends both refresh indicators, but
     * it leaves data and ctime untouched.
     */
    public void refresh(List<TransFamilySo> rlist, int requestType) {

        isFirstRequest = true;
        activity.dismissProgressDialog();
        setRefreshComplete();
        if (rlist == null || rlist.size() == 0) {
            return;
        }
        int postion = 0;
        switch (requestType) {
            case 2:
                data.clear();
                Collections.reverse(rlist);
                data.addAll(rlist);
                adapter.notifyDataSetChanged();
                // Passes list.getBottom(), the same value the -1 branch of setListSelection uses,
                // to land the freshly loaded page at its end.
                setListSelection(list.getBottom(), 0);
                break;
            case 3:
                // Copies the current rows before clearing, because data is the adapter's own list
                // and has to be rebuilt in place.
                List<TransFamilySo> tempList = new ArrayList<>();
                tempList.addAll(data);
                data.clear();
                Collections.reverse(rlist);
                data.addAll(rlist);
                data.addAll(tempList);
                adapter.notifyDataSetChanged();
                postion = 30;
                setListSelection(postion, 100);
                break;

            default:
                break;
        }
        // Reached for any requestType with a non-empty page. The first row's ctime becomes the
        // cursor for the next header pull.
        ctime = data.get(0).getFamilyChat().getCtime();
    }

    public void setRefreshComplete() {
        post_view.onHeaderRefreshComplete();
        post_view.onFooterRefreshComplete();
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * view. Besides INSERT_FAMILY messages, it also runs the delayed setListSelection jobs and
     * aRunnable.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INSERT_FAMILY:
                    FamilyChatDo chatDo = (FamilyChatDo) msg.getData().getSerializable("FamilyChat");
                    UserDo user = (UserDo) msg.getData().getSerializable("User");
                    // receiveMessage and TRPostFamilyView.postFinish write the family-user
                    // record under this same key.
                    FamilyfuserDo fuser = (FamilyfuserDo) msg.getData().getSerializable("FUser");
                    insertFamilyChat(chatDo, user,fuser);
                    break;
            }
        }
    };

    /**
     * 接收自己家族广播消息
     */
    public void receiveMessage(Object msg) {
        // Only messages whose type passes Protocol.isNormalMessage are handled. System messages
        // are always inserted, while user messages whose uid matches the current user are not
        // inserted here.
        TransFamilySo getMsg = (TransFamilySo) msg;
        FamilyChatDo chatDo = getMsg.getFamilyChat();
        UserDo user = getMsg.getUser();
        FamilyfuserDo fuser = getMsg.getFamilyfuser();
        if (Protocol.isNormalMessage(chatDo.getType())) {
            // Insertion goes through mHandler so the list and adapter are changed on the handler's
            // looper, not inline on the caller's thread.
            Message messsag = new Message();
            Bundle bundle = new Bundle();
            showRedPoint();
            if (Protocol.isSysMessage(chatDo.getUid())) {
                if (TabRadioActivity.isFamilyActivityTop == false) {
                    //有广播就显示广播小红点;如果广播页是top,就不显示
                    MainActivity activity = BaseActivity.getActivity(MainActivity.class);
                    activity.showRadioNew();
                }

                bundle.putSerializable("FamilyChat", chatDo);
                bundle.putSerializable("User", user);
                bundle.putSerializable("FUser", fuser);
                messsag.setData(bundle);
                messsag.what = INSERT_FAMILY;
                mHandler.sendMessage(messsag);
            } else {
                TabRadioActivity.setNum(0, 0);
                if (chatDo.getUid() != F.user.getUid()) {
                    bundle.putSerializable("FamilyChat", chatDo);
                    bundle.putSerializable("User", user);
                    bundle.putSerializable("FUser", fuser);
                    messsag.setData(bundle);
                    messsag.what = INSERT_FAMILY;
                    mHandler.sendMessage(messsag);
                }
            }
        }
    }


    /**
     * The family red point appears only when the family page is not the top screen, so a visible
     * page gets no badge.
     */
    private void showRedPoint()
    {
        if (TabRadioActivity.isFamilyActivityTop == false) {
            //有自己消息就显示自己小红点;如果自己页是top,就不显示
            activity.showFamilyRedPoint();
        }
    }

    /**
     * Appends one wrapped entry to the end of data. Auto-scroll and trimming run only when the
     * jump button is hidden and the list is not being dragged. While the user reads older rows,
     * data can therefore grow past 50 until a later insert finds them at the bottom.
     */
    public void insertFamilyChat(FamilyChatDo radiodo,UserDo user, FamilyfuserDo fuser) {
        TransFamilySo chatWrap = new TransFamilySo();
        chatWrap.setFamilyChat(radiodo);
        chatWrap.setUser(user);
        chatWrap.setFamilyfuser(fuser);
        data.add(chatWrap);
        adapter.notifyDataSetChanged();
        if (!btn_to_bottom.isShown() && isSelectBottom) {
            setListSelection(-1, 0);
            btn_to_bottom.setVisibility(GONE);
            deleteSuperfluous();
        }
    }

    /**
     * Removes entries from the front until at most 50 remain. For example, 53 rows lose indices 0
     * to 2, which are the oldest loaded. The list is then scrolled back to the bottom.
     */
    public void deleteSuperfluous() {
        while (data.size() > 50) {
            data.remove(0);
        }
        adapter.notifyDataSetChanged();
        setListSelection(-1, 0);
    }

    public void setSelectBottom(boolean isSelectBottom) {
        this.isSelectBottom = isSelectBottom;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_dark_bg:
                // A tap on the dark overlay closes the post panel's editing layouts, but only
                // while text or emoji editing is active.
                if (activity.isTextEdit || activity.isEmojiEdit) {
                    postFamilyView.setVisibleLayout(false, false, false);
                    postFamilyView.setEditingVisible(false, false);
                }
                break;
            case R.id.btn_to_bottom:
                setListSelection(-1, 0);
                btn_to_bottom.setVisibility(GONE);
                break;
            case R.id.btn_find_family:
                // Returns to the main activity and switches its tabs, so the user can pick a
                // family from there.
                PPUtil.finishActivityToMain();
                BaseActivity.getActivity(MainActivity.class).setTabColor(0);
                BaseActivity.getActivity(TabMainActivity.class).setTab(1);
                break;
        }
    }

    /**
     * Wrapped in runOnUiThread so it can be called from any thread.
     */
    public void setTopVisible(final boolean visible) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                radio_system.setVisibility(visible ? View.VISIBLE : View.GONE);
                radio_top.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * A position of -1 means scroll to the bottom, and any other value is used as a row index. The
     * selection runs later on mHandler after the given delay, so callers can invoke it right after
     * notifyDataSetChanged.
     */
    public void setListSelection(final int postion, long delays) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (postion == -1) {
                    list.setSelection(list.getBottom());
                } else {
                    list.setSelection(postion);
                }
            }
        }, delays);
    }

    // 获取家族聊天记录
    public void getFamilyChatList(long ctime, int requestType) {
        // Does nothing without a logged-in user or a family. The task is created once and reused,
        // each request asks for 30 rows, and requestType is passed on unchanged for refresh to
        // interpret.
        if (F.user == null || NumericUtil.isNullOr0(F.user.getFamilyId())) {
            return;
        }
        if (familyChatHistoryTask == null) {
            familyChatHistoryTask = new FamilyChatHistoryTask(activity);
        }
        familyChatHistoryTask.request(F.user.getFamilyId(), ctime, 30, requestType);
    }

    View.OnClickListener dialogClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the ChatRedDo set in showRedbagDialog. The close button carries no tag
            // and does not read it.
            ChatRedDo txt = (ChatRedDo) v.getTag();
            switch (v.getId()) {
                case R.id.dialog_close:
                    dismissRedbagDialog();
                    break;
                case R.id.btn_get_redbag:
                    // Restarts the spin loop. A tap after a dismiss would otherwise find
                    // isContinue false and stop after one turn.
                    isContinue = true;
                    // The rotation pivots on the button's centre, so a button 200 px wide and 80
                    // px tall turns around the point (100, 40).
                    float cX = btn_get_redbag.getWidth() / 2.0f;
                    float cY = btn_get_redbag.getHeight() / 2.0f;
                    rotateAnim = new RotateAnimation(cX, cY, true);

                    rotateAnim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (isContinue) {
                                mHandler.post(aRunnable);
                            } else {
                                btn_get_redbag.setEnabled(true);
                                isContinue = false;
                            }
                        }
                    });
                    mHandler.post(aRunnable);

                    // The button stays disabled while the rob request runs. It is re-enabled when
                    // a spin ends with isContinue false, or by dismissRedbagDialog.
                    btn_get_redbag.setEnabled(false);
                    // The rob request runs on a worker thread. Its result handler is bound to
                    // Looper.myLooper(), the thread handling this click, and receives the packet
                    // id and the sender's sex from tempUser.
                    ThreadUtil.execute(new RobRedbagRunnable(F.user.getFamilyId(), 0, txt.getRid(),
                            new RobRadioRedbagHandler(txt.getRid(), true, tempUser.getSex(), Looper.myLooper(), activity,false)));
                    break;
                // Opens the details screen for this packet with the sender's sex, then closes the
                // dialog if it is still showing.
                case R.id.btn_go_redbag_details:
                    Intent go_Intent = new Intent(activity, RedbagDetailsActivity.class);
                    go_Intent.putExtra("Rid", txt.getRid());
                    go_Intent.putExtra("Receive", true);
                    go_Intent.putExtra("Sex", tempUser.getSex());
                    go_Intent.putExtra("TimeOver", true);
                    activity.startActivity(go_Intent);
                    if (redbag_Dialog.isShowing()) {
                        redbag_Dialog.dismiss();
                    }
                    break;
            }
        }
    };

    private TextView redbag_message;
    private TextView btn_get_redbag;
    private RotateAnimation rotateAnim;
    private TextView text_1;
    private TextView btn_go_redbag_details;
    public Dialog redbag_Dialog;
    /**
     * Sender of the packet in the most recently shown dialog. The click handler reads its sex when
     * robbing or opening the details screen.
     */
    private UserDo tempUser = null;

    /**
     * Builds a new dialog view on every call and rebinds the view fields to it. A null txt shows
     * the expired notice with no buttons. If showRobBtn is false, it shows the all-taken notice
     * with the details button. Otherwise it shows the packet text and the rob button.
     */
    public void showRedbagDialog(ChatRedDo txt, UserDo user, boolean showRobBtn) {
        tempUser = user;
        View view = LayoutInflater.from(activity).inflate(R.layout.view_redbag_dialog, null);
        text_1 = (TextView) view.findViewById(R.id.text_1);
        redbag_message = (TextView) view.findViewById(R.id.redbag_message);
        btn_get_redbag = (TextView) view.findViewById(R.id.btn_get_redbag);
        btn_go_redbag_details = (TextView) view.findViewById(R.id.btn_go_redbag_details);

        // A blank avatar URL shows the system icon. Otherwise the avatar is loaded with a boy
        // placeholder for sex 1 and a girl placeholder for any other value.
        if (!StringUtil.isBlank(user.getFace())) {
            ImageUtil.setImageFast(user.getFace(),
                    (CircularImage) view.findViewById(R.id.redbag_userhead), user.getSex() == 1 ? R.drawable.icon_head_boy : R.drawable.icon_head_girl);
        } else {
            CircularImage userhead = (CircularImage) view.findViewById(R.id.redbag_userhead);
            userhead.setImageResource(R.drawable.icon_message_system);
        }

        if (txt != null) {
            if (showRobBtn) {
                btn_get_redbag.setVisibility(View.VISIBLE);
                text_1.setVisibility(View.VISIBLE);
                btn_go_redbag_details.setVisibility(View.GONE);
                redbag_message.setText(txt.getContent());
            } else {
                btn_go_redbag_details.setVisibility(View.VISIBLE);
                btn_get_redbag.setVisibility(View.GONE);
                text_1.setVisibility(View.GONE);
                redbag_message.setText("手慢了，红包派完了");
            }
        } else {
            btn_get_redbag.setVisibility(View.GONE);
            text_1.setVisibility(View.GONE);
            btn_go_redbag_details.setVisibility(View.GONE);
            redbag_message.setText("手慢了，红包过期了");
        }

        TextView redbag_usernick = (TextView) view.findViewById(R.id.redbag_usernick);
        redbag_usernick.setText(user.getNick());
        btn_get_redbag.setTag(txt);
        btn_get_redbag.setOnClickListener(dialogClickListener);
        btn_go_redbag_details.setTag(txt);
        btn_go_redbag_details.setOnClickListener(dialogClickListener);

        view.findViewById(R.id.dialog_close).setOnClickListener(dialogClickListener);

        redbag_Dialog = new Dialog(activity, R.style.dialog);
        // Back presses and outside taps do not close the dialog. It closes only through the close
        // button, the details button or dismissRedbagDialog.
        redbag_Dialog.setCancelable(false);
        redbag_Dialog.setCanceledOnTouchOutside(false);

        redbag_Dialog.setContentView(view);
        redbag_Dialog.show();

        // The size is applied after show() and converted from dp, so the dialog is 294 by 411 dp
        // on every screen density.
        WindowManager.LayoutParams params = redbag_Dialog.getWindow().getAttributes();// 获得对话框窗口的属性
        params.width = ScreenUtil.dip2px(activity, 294);
        params.height = ScreenUtil.dip2px(activity, 411);
        redbag_Dialog.getWindow().setAttributes(params); // 设置生效
    }

    /**
     * Clearing isContinue stops onAnimationEnd from reposting, and removing callbacks drops a spin
     * that is already queued. Both are needed to stop the loop.
     */
    public void dismissRedbagDialog() {
        isContinue = false;
        mHandler.removeCallbacks(aRunnable);
        btn_get_redbag.setEnabled(true);
        if (redbag_Dialog != null && redbag_Dialog.isShowing()) {
            redbag_Dialog.dismiss();
        }
    }

    boolean isBack = false;
    /**
     * Runs one turn of the rotation on the rob button. With fill-after off, the button returns to
     * its resting pose before the next turn is posted.
     */
    Runnable aRunnable = new Runnable() {

        @Override
        public void run() {
            rotateAnim.setFillAfter(false);
            btn_get_redbag.startAnimation(rotateAnim);

        }
    };

    /**
     * Ends the spin loop the same way dismissRedbagDialog does, then switches the still-open
     * dialog to the all-taken state with only the details button.
     */
    public void stopRotateAnimation() {
        isContinue = false;
        mHandler.removeCallbacks(aRunnable);
        btn_get_redbag.setVisibility(View.GONE);
        btn_go_redbag_details.setVisibility(View.VISIBLE);
        text_1.setVisibility(View.GONE);
        redbag_message.setText("手慢了，红包派完了");
    }

    /**
     * Kept between calls, so if the stored JSON cannot be parsed later, the content from an
     * earlier successful parse is still shown.
     */
    private UnPayDo unPayDo;

    /**
     * 展示道具不足提醒充值对话框
     */
    public void showPropUnenoughDialog() {
        //获取告知消息内容
        String s = PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, "");
        // The notice text comes from the JSON saved under the NewPrice preference key. An empty
        // string or unparsable JSON leaves unPayDo as it was.
        SellWrap sellWrap = JsonUtil.Json2T(s, SellWrap.class);
        if (sellWrap != null && sellWrap.getUnPay() != null) {
            unPayDo = sellWrap.getUnPay();
        }
        new NormalDialog(activity)
                .builder().setMsgCenter().setMsg(unPayDo == null ? "余额不足了，充点小钱玩玩吧！" : "余额不足，" + unPayDo.getContent(), unPayDo == null ? false : true)
                .setPositiveButton("我要充值", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs an analytics event before opening the recharge screen with request
                        // code 104.
                        TCAgent.onEvent(activity, "进入充值界面", "广播扔道具", null);
                        Intent go_Intent = new Intent(activity, RechargeActivity.class);
                        activity.startActivityForResult(go_Intent, 104);
                    }
                }).setNegativeButton(unPayDo == null ? "下次再说" : "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * 停止TRRadioView的语音播放
     */
    public void stopMediaPlay() {
        // Acts only while TRRadioView's player is actually playing. Nulling its static fields
        // tells TRRadioView that nothing is playing, and the voice animation is stopped as well.
        if (TRRadioView.mediaPlayer != null && TRRadioView.mediaPlayer.isPlaying()) {
            TRRadioView.mediaPlayer.stop();
            TRRadioView.mediaPlayer = null;
            if (TRRadioView.mAnimation != null){
                TRRadioView.mAnimation.stop();
                TRRadioView.mAnimation = null;
            }
        }
    }

    public void removeHandlerCallback() {
        // Passing null clears every pending item on mHandler: queued chat inserts, delayed list
        // selections and a queued spin.
        mHandler.removeCallbacksAndMessages(null);
    }

}
