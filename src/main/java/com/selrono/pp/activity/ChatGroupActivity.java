/*
 * Runs one group's chat screen: it takes a GroupDo from the launching intent, stores it through
 * GroupInfoDao, and shows messages from a single list, mMessages, kept oldest first and bound to
 * ChatGroupAdapter. History loads in pages of 20 from GroupChatDao, with server fetches through
 * getGroupChatHistory, and ctime marks the oldest loaded message for the next page. Every send
 * path builds a GroupChatDo with a JSON payload and inserts it locally to get its _id. It then
 * hands the chat to sendMessage on a worker thread and keeps it unconfirmed until sendSuccess
 * matches that _id. Incoming socket messages, member loading, red bag grabbing and voice playback
 * all post their UI work to mHandler. The static group and members fields hold the open group and
 * its member list.
 */
package com.selrono.pp.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.Protocol;
import com.selrono.pp.F;
import com.selrono.pp.HandlerManager;
import com.selrono.pp.R;
import com.selrono.pp.RunnableManager;
import com.selrono.pp.activity.group.BaseGroupMessageActivity;
import com.selrono.pp.activity.widget.PullToRefreshView;
import com.selrono.pp.activity.widget.dialog.AlertDialog;
import com.selrono.pp.activity.widget.image.CircularImage;
import com.selrono.pp.activity.widget.image.RoundedCornerImageView;
import com.selrono.pp.adapter.ChatGroupAdapter;
import com.selrono.pp.dao.GroupChatDao;
import com.selrono.pp.dao.GroupInfoDao;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.chat.ChatMorraDo;
import com.selrono.pp.dao.domain.chat.ChatPhotoDo;
import com.selrono.pp.dao.domain.chat.ChatRedDo;
import com.selrono.pp.dao.domain.chat.ChatRichDo;
import com.selrono.pp.dao.domain.chat.ChatTextDo;
import com.selrono.pp.dao.domain.chat.ChatVoiceDo;
import com.selrono.pp.dao.domain.group.GroupChatDo;
import com.selrono.pp.dao.domain.group.GroupDo;
import com.selrono.pp.dao.domain.group.GroupUserWrap;
import com.selrono.pp.dao.domain.group.GroupWrap;
import com.selrono.pp.dao.domain.morra.MorraEnum;
import com.selrono.pp.dao.domain.morra.MorraRuleEnum;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.handler.RobRedbagHandler;
import com.selrono.pp.manager.MessageManager;
import com.selrono.pp.runnable.GroupKickRunnable;
import com.selrono.pp.runnable.GroupMemberRunnable;
import com.selrono.pp.runnable.RobRedbagRunnable;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.socket.domain.TransGroupSo;
import com.selrono.pp.util.FileUtils;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PhotoUtils;
import com.selrono.pp.util.RotateAnimation;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.util.VipUtil;
import com.selrono.pp.view.ChatListView;
import com.selrono.pp.view.EmoteInputView;
import com.selrono.pp.view.EmoticonsEditText;
import com.selrono.pp.view.MoMoRefreshListView;
import com.selrono.pp.view.MyAudioRecorder;
import com.selrono.pp.view.RecordButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both MoMoRefreshListView callbacks at the end of the class have empty bodies. History paging is
 * driven by the PullToRefreshView header listener registered in initEvents.
 */
public class ChatGroupActivity extends BaseGroupMessageActivity implements MoMoRefreshListView.OnRefreshListener,
        MoMoRefreshListView.OnCancelListener {

    /**
     * Intent extra key under which the caller passes the GroupDo. onCreate reads it before
     * anything else.
     */
    public static final String KEY_GROUP = "kg";
    /**
     * Static, so other classes can read it. onCreate replaces it first with the intent's GroupDo
     * and then with the stored copy. Every load, send and dialog method reads group.getId(), so
     * nothing here works before onCreate sets it.
     */
    public static GroupDo group = null;
    /**
     * Static full member list as last returned by the server, with the group leader at index 0.
     * showGroupChatDialog compares index 0 with F.user to decide whether kick options appear.
     */
    public static List<GroupUserWrap> members = new ArrayList<GroupUserWrap>();

    private TextView back;
    private TextView mMoreTv;

    private GroupInfoDao groupInfoDao;
    private GroupChatDao chatDao;
    private UserDao userDao;

    /**
     * Built in init over mMessages itself, so every change to mMessages must be followed by
     * notifyDataSetChanged before the list redraws.
     */
    private ChatGroupAdapter mAdapter;

    /**
     * Ordered oldest first: index 0 is the oldest loaded message, whose ctime becomes the paging
     * cursor. New sent or received messages are appended at the end.
     */
    private List<GroupChatDo> mMessages = new ArrayList<GroupChatDo>();
    private TextView title_name;

    /**
     * Set by the record listener just before goSendVoice runs. goSendVoice reads the path and
     * duration from these two fields, not from parameters.
     */
    private File voiceFile;
    /**
     * Recording length in milliseconds as reported by RecordButton. goSendVoice turns it into
     * whole seconds by integer division, so 4500 becomes 4.
     */
    private long voiceTime = 0;

    /**
     * Working copy of the member list. setMember fills it, removes the leader at index 0, and
     * passes the rest to setMemberList, so after that it holds only the non-leader members.
     */
    List<GroupUserWrap> wraps = new ArrayList<GroupUserWrap>();
    /**
     * Creation time of the oldest message in mMessages, used as the "older than" bound when
     * paging. Long.MAX_VALUE means nothing has loaded yet, so the first query returns the newest
     * messages.
     */
    long ctime = Long.MAX_VALUE;
    private TextView btn_get_redbag;
    public Dialog redbag_Dialog;
    private TextView btn_go_redbag_details;
    private TextView redbag_message;
    private TextView text_1;
    private RotateAnimation rotateAnim;
    /**
     * Updated each time scrolling stops. setListLocation only jumps to the end while this is true,
     * so a user reading older messages is not pulled down by new ones.
     */
    public boolean isBottom = true;
    long _id = 0;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper. Runnables posted from recorder, socket or animation callbacks therefore touch views
     * on the UI thread.
     */
    Handler mHandler = new Handler();
    /**
     * Number of rows just prepended to mMessages. The delayed setSelection(tempSize) keeps the
     * message that was at the top before the prepend in view.
     */
    int tempSize = 0;
    /**
     * While true, each end of the spin animation posts aRunnable again, so the grab button keeps
     * rotating. dismissRedbagDialog and stopRotateAnimation set it false to end the loop.
     */
    public boolean isContinue = true;  //是否启动抢红包动画
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything below dereferences group, so the launching intent must carry a GroupDo under
        // KEY_GROUP.
        group = (GroupDo) getIntent().getSerializableExtra(KEY_GROUP);
        initViews();
        initEvents();
        // Starts the member request before the DAOs are set up. It only needs group.getId() and
        // reports back through a main-thread Handler.
        getMemberData();
        groupInfoDao = GroupInfoDao.getInstance(this);
        // Saves the group as received, then reads it back so the stored row's fields take over. If
        // the query returns null, the intent copy is kept.
        groupInfoDao.saveOrUpdateGroup(group);
        GroupDo tempGroup = groupInfoDao.queryById(group.getId().longValue());
        if (tempGroup != null) {
            group = tempGroup;
        }
        // init must run after group is final, because it sets the title from group, and before
        // initData, which needs the chatDao that init assigns.
        init();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        // Stops any playing voice clip and its speaker animation first, whichever panel is open.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer = null;
            if (mAnimation != null) {
                mAnimation.stop();
                mAnimation = null;
            }
        }

        // Each press closes one layer: first the plus bar, then the emoji panel, then the soft
        // keyboard. Only when none of them is open does the activity finish.
        if (mLayoutMessagePlusBar.isShown()) {
            hidePlusBar();
        } else if (mInputView.isShown()) {
            mIbTextDitorKeyBoard.setVisibility(View.GONE);
            mInputView.setVisibility(View.GONE);
        } else if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
            mIbTextDitorKeyBoard.setVisibility(View.VISIBLE);
            hideKeyBoard();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Reuses onBackPressed so that a voice clip still playing through mediaPlayer is stopped
        // during teardown.
        onBackPressed();
        super.onDestroy();
    }

    protected void initViews() {
        mClvList = (ChatListView) findViewById(R.id.chat_clv_list);
        chat_clv_refresh_view = (PullToRefreshView) this.findViewById(R.id.chat_clv_refresh_view);
        chat_layout_editor = (LinearLayout) findViewById(R.id.chat_layout_editor);
        // The editor bar is forced visible, while the bottom layout and the gift entry are hidden
        // further down.
        chat_layout_editor.setVisibility(View.VISIBLE);
        mLayoutRounds = (LinearLayout) findViewById(R.id.chat_layout_rounds);
        mInputView = (EmoteInputView) findViewById(R.id.chat_eiv_inputview);
        mInputView.setNewFace(F.user.getVip());

        image_leader_head = (RoundedCornerImageView) this.findViewById(R.id.image_leader_head);
        layout_teamer = (LinearLayout) findViewById(R.id.layout_teamer);
        layout_member = (RelativeLayout) findViewById(R.id.layout_member);

        layout_sill = (RelativeLayout) findViewById(R.id.layout_sill);
        text_sill = (TextView) findViewById(R.id.text_sill);

        btn_send_gift = (TextView) this.findViewById(R.id.btn_send_gift);

        mMoreTv = (TextView) this.findViewById(R.id.more);
        mMoreTv.setVisibility(View.VISIBLE);

        mIbTextDitorPlus = (ImageButton) findViewById(R.id.chat_textditor_ib_plus);
        mIbTextDitorKeyBoard = (ImageButton) findViewById(R.id.chat_textditor_ib_keyboard);
        mIbTextDitorEmote = (ImageButton) findViewById(R.id.chat_textditor_ib_emote);
        mIvTextDitorAudio = (ImageView) findViewById(R.id.chat_textditor_iv_audio);
        mBtnTextDitorSend = (ImageButton) findViewById(R.id.chat_textditor_btn_send);
        mEetTextDitorEditer = (EmoticonsEditText) findViewById(R.id.chat_textditor_eet_editer);

        mIbAudioDitorPlus = (ImageButton) findViewById(R.id.chat_audioditor_ib_plus);
        mIbAudioDitorKeyBoard = (ImageButton) findViewById(R.id.chat_audioditor_ib_keyboard);
        mIvAudioDitorAudioBtn = (RecordButton) findViewById(R.id.chat_audioditor_iv_audiobtn);
        // The hold-to-talk button needs a recorder object before its RecordListener, set in
        // initEvents, can report a finished file.
        mIvAudioDitorAudioBtn.setAudioRecord(new MyAudioRecorder());

        mLayoutFullScreenMask = (LinearLayout) findViewById(R.id.fullscreen_mask);

        LinearLayout layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
        layout_bottom.setVisibility(View.GONE);

        mLayoutMessagePlusBar = (LinearLayout) findViewById(R.id.message_plus_layout_bar);
        mLayoutMessagePlusPicture = (LinearLayout) findViewById(R.id.message_plus_layout_picture);
        mLayoutMessagePlusCamera = (LinearLayout) findViewById(R.id.message_plus_layout_camera);
        mLayoutMessagePlusGift = (LinearLayout) findViewById(R.id.message_plus_layout_gift);
        // Hidden even though initEvents still attaches a click listener, so the gift item cannot
        // be reached from the plus bar.
        mLayoutMessagePlusGift.setVisibility(View.GONE);
        mLayoutMessagePlusRedBag = (LinearLayout) findViewById(R.id.message_plus_layout_hongbao);
        mLayoutMessagePlusMorra = (LinearLayout) findViewById(R.id.message_plus_layout_morra);

        title_name = (TextView) findViewById(R.id.title_name);
        back = (TextView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        // The title-bar "more" button is relabelled. Clicks on it open GroupInfoActivity for this
        // group.
        mMoreTv.setText("资料");
    }

    protected void initEvents() {
        back.setOnClickListener(this);
        mMoreTv.setOnClickListener(this);
        mIbTextDitorPlus.setOnClickListener(this);
        mIbTextDitorEmote.setOnClickListener(this);
        mIbTextDitorKeyBoard.setOnClickListener(this);
        mBtnTextDitorSend.setOnClickListener(this);
        mIvTextDitorAudio.setOnClickListener(this);
        // The activity's own TextWatcher swaps the send and audio buttons. A second, anonymous
        // watcher added below keeps userMap in step with the text.
        mEetTextDitorEditer.addTextChangedListener(this);
        // The activity's onTouch closes the plus bar and emoji panel when the editor is touched.
        mEetTextDitorEditer.setOnTouchListener(this);
        mIbAudioDitorPlus.setOnClickListener(this);
        mIbAudioDitorKeyBoard.setOnClickListener(this);
        mLayoutFullScreenMask.setOnTouchListener(this);
        mLayoutMessagePlusPicture.setOnClickListener(this);
        mLayoutMessagePlusCamera.setOnClickListener(this);
        mLayoutMessagePlusGift.setOnClickListener(this);
        mLayoutMessagePlusRedBag.setOnClickListener(this);
        mLayoutMessagePlusMorra.setOnClickListener(this);

        // Header pull loads older messages. It tries up to 20 local rows older than ctime and
        // falls back to the server when fewer than 20 are stored.
        chat_clv_refresh_view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Reset so a page that ends in a server fetch does not reuse the previous page's
                // offset.
                tempSize = 0;
                List<GroupChatDo> mTempMessages = chatDao.getChatsByCtime(group.getId(), ctime, 20);
                // Nothing older is stored locally, so a full page of 20 is requested from the
                // server starting at the same cursor.
                if (mTempMessages == null || mTempMessages.size() == 0) {
                    getGroupChatHistory(group.getId(), ctime, 20);
                } else {
                    // A full local page is shown directly. Reversing puts it oldest first like
                    // mMessages, index 0 becomes the new cursor, and the page is placed in front
                    // of the existing messages.
                    if (mTempMessages.size() >= 20) {
                        Collections.reverse(mTempMessages);
                        if (mTempMessages.size() > 0) {
                            ctime = mTempMessages.get(0).getCtime();
                            tempSize = mTempMessages.size();
                        }
                        mTempMessages.addAll(mMessages);
                        mMessages.clear();
                        mMessages.addAll(mTempMessages);
                        mAdapter.notifyDataSetChanged();
                        // Runs after 100 ms so the adapter has laid out the new rows. With 20 rows
                        // prepended, setSelection(20) keeps the previously first message at the
                        // top of the screen.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mClvList.setSelection(tempSize);
                            }
                        }, 100);
                        // Only this branch closes the header here. The server branches rely on
                        // setGroupChatHistory calling refreshComplete when the reply arrives.
                        chat_clv_refresh_view.onHeaderRefreshComplete();
                    } else {
                        // Partial local page: the remainder is requested from the server, for
                        // example 7 local rows lead to a request for 13. Only what
                        // setGroupChatHistory receives is prepended.
                        getGroupChatHistory(group.getId(), ctime, 20 - mTempMessages.size());

                    }

                }

            }
        });
        // Pulling up for more is disabled, so paging only goes toward older messages.
        chat_clv_refresh_view.setEnablePullLoadMoreDataStatus(false);

        mIvAudioDitorAudioBtn.setRecordListener(new RecordButton.RecordListener() {
            @Override
            public void recordEnd(String filePath, long time) {
                // recordEnd may arrive on any thread. Posting moves the label reset, the focus
                // change and goSendVoice onto the main thread.
                mHandler.post(new Runnable() {
                    public void run() {
                        mIvAudioDitorAudioBtn.setText("按住说话");
                        chat_clv_refresh_view.requestFocus();
                        // voiceFile and voiceTime must be assigned before goSendVoice, which reads
                        // them from these fields.
                        voiceFile = new File(filePath);
                        voiceTime = time;
                        goSendVoice();
                    }
                });
            }
        });
        mEetTextDitorEditer.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keys to drop are gathered first and removed afterwards, because removing from
                // userMap while iterating its keySet would throw ConcurrentModificationException.
                List<Integer> temp = new ArrayList<Integer>();
                for (int key : userMap.keySet()) {
                    // A mention survives only while its "@nick" text is still in the editor. With
                    // userMap {5: "Ann"}, deleting "@Ann" drops key 5, and setAT will then accept
                    // that user again.
                    if (!s.toString().contains("@" + userMap.get(key))) {
                        temp.add(key);
                    }
                }
                for (int i = 0; i < temp.size(); i++) {
                    userMap.remove(temp.get(i));
                }
            }
        });

    }

    private void init() {
        userDao = UserDao.getInstance(this);
        chatDao = GroupChatDao.getInstance(this);
        // Assigned again with the same getInstance call as in onCreate. The send methods depend on
        // this field being non-null.
        groupInfoDao = GroupInfoDao.getInstance(this);
        title_name.setText(group.getGnick());
        mInputView.setEditText(mEetTextDitorEditer);
        // The adapter and this activity share the same mMessages list, so the adapter sees changes
        // without being re-created.
        mAdapter = new ChatGroupAdapter(this, mMessages);
        mClvList.setAdapter(mAdapter);
        // Any press on the list collapses the emoji panel, plus bar and keyboard. Returning false
        // lets the list still scroll and deliver item clicks.
        mClvList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 按下

                    Log.i("ke", "ACTION_DOWN");

                    if (mInputView.isShown()) {
                        mInputView.setVisibility(View.GONE);
                    }
                    hidePlusBar();
                    hideKeyBoard();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // 移动
                    Log.i("ke", "ACTION_MOVE");
                } else if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                    // 滑动
                    Log.i("ke", "ACTION_SCROLL");
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 松开
                    Log.i("ke", "ACTION_UP");
                }

                return false;
            }
        });

        mClvList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                        // At rest on the last row, for example 30 items with position 29 visible,
                        // the list counts as at bottom. Any other position clears isBottom.
                        if (mClvList.getLastVisiblePosition() == (mClvList.getCount() - 1)) {
                            isBottom = true;
                        } else {
                            isBottom = false;
                        }

                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void initData() {
        List<GroupChatDo> tempChatDos = new ArrayList<GroupChatDo>();
        // Looks for a stored chat of type Protocol.NEW_MSG. It is kept as a marker only when its
        // gid is null or equals this group's id.
        GroupChatDo groupChatDo = chatDao.getChatByType(Protocol.NEW_MSG);
        if (groupChatDo != null && groupChatDo.getGid() != null
                && groupChatDo.getGid().intValue() != group.getId().intValue()) {
            groupChatDo = null;
        }

        // First page: up to 20 local rows with no upper time bound.
        tempChatDos.addAll(chatDao.getChatsByCtime(group.getId(), Long.MAX_VALUE, 20));
        mMessages.clear();

        if (groupChatDo != null) {
            // With a marker but fewer than 20 local rows, nothing local is shown. The server is
            // asked for the missing count older than the marker's ctime, for example 12 local rows
            // lead to a request for 8.
            if (tempChatDos.size() < 20) {
                showProgressDialog(mBaseContext);
                getGroupChatHistory(group.getId(), groupChatDo.getCtime(), 20 - tempChatDos.size());
            } else {
                // mMessages was just cleared, so reverse, addAll, reverse leaves it holding
                // tempChatDos in reverse order. That is the same oldest-first order the other
                // loaders produce.
                Collections.reverse(mMessages);
                mMessages.addAll(tempChatDos);
                Collections.reverse(mMessages);
                // Once a page is shown, the group's NEW_MSG marker is removed so the next visit
                // does not treat it as new.
                chatDao.removeChatByType(Protocol.NEW_MSG, group.getId());
                // Index 0 is the oldest loaded row, so its time becomes the paging cursor for the
                // header refresh.
                ctime = mMessages.get(0).getCtime();
                tempSize = tempChatDos.size();
            }
        } else {

            if (tempChatDos.size() > 0) {
                Collections.reverse(mMessages);
                mMessages.addAll(tempChatDos);
                Collections.reverse(mMessages);
                chatDao.removeChatByType(Protocol.NEW_MSG, group.getId());
                ctime = mMessages.get(0).getCtime();
                tempSize = tempChatDos.size();
            } else {
                showProgressDialog(mBaseContext);
                // No local history at all: a full 20 is fetched from the newest end, since 20
                // minus 0 is 20 and the bound is Long.MAX_VALUE.
                getGroupChatHistory(group.getId(), Long.MAX_VALUE, 20 - tempChatDos.size());
            }
        }
        mAdapter.notifyDataSetChanged();
        // isBottom starts true, so the first load ends scrolled to the newest message.
        setListLocation();
    }


    /**
     * Applies a server GroupWrap. A null wrap or a null member list hides the member strip
     * instead.
     */
    public void setMember(GroupWrap groupWrap) {
        if (groupWrap != null) {
            if (groupWrap.getMembers() != null) {
                this.layout_member.setVisibility(View.VISIBLE);
                wraps.clear();
                wraps.addAll(groupWrap.getMembers());
                // The static members list gets the full list, leader included, before wraps loses
                // its first entry.
                members.clear();
                members.addAll(wraps);
                // Index 0 is shown as the leader head. Sex 1 picks the boy placeholder and any
                // other value picks the girl placeholder.
                ImageUtil.setImageFast(wraps.get(0).getUser().getFace(), image_leader_head, wraps.get(0).getUser()
                        .getSex() == 1 ? R.drawable.icon_head_boy : R.drawable.icon_head_girl);
                // The wrap is stored as the view tag so the click listener reads the member from
                // the clicked view, not from a loop variable.
                image_leader_head.setTag(wraps.get(0));
                image_leader_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GroupUserWrap userWrap = (GroupUserWrap) v.getTag();
                        // Compares the tagged member's uid with F.user's uid to choose between the
                        // own-profile screen and the member dialog.
                        if (F.user.getUid() == userWrap.getUser().getUid()) {
                            // 自己 点击自己的头像时进入自己的信息详情
                            Intent go_Intent = new Intent(mBaseContext, MyPersonalInfoActivity.class);
                            startActivity(go_Intent);
                        } else {
                            // 点击其他人头像时弹出对话框
                            showGroupChatDialog(userWrap.getUser());
                        }

                    }
                });
                // Removed only after the leader view is tagged, so wraps then holds just the other
                // members for the row below.
                wraps.remove(0);
                setMemberList(wraps);
                setListLocation();
            } else {
                this.layout_member.setVisibility(View.GONE);
            }
        } else {
            this.layout_member.setVisibility(View.GONE);
        }

    }

    public void setMemberList(List<GroupUserWrap> users) {
        // 更新小队成员
        if (users != null) {
            // Clears the row first, because setMember can run again after a kick or a type-100
            // message and would otherwise stack duplicate heads.
            layout_teamer.removeAllViews();
            for (int i = 0; i < users.size(); i++) {
                View view = LayoutInflater.from(mBaseContext).inflate(R.layout.pp_group_member_photo, null);
                view.setTag(users.get(i));
                ImageView image_sfz = (ImageView) view.findViewById(R.id.image_sfz);
                // The badge image appears only for members whose isSfz is true.
                image_sfz.setVisibility(users.get(i).getUser().isSfz() ? View.VISIBLE : View.GONE);
                ImageUtil.setImageFast(users.get(i).getUser().getFace(),
                        (RoundedCornerImageView) view.findViewById(R.id.vip_user_head), users.get(i).getUser()
                                .getSex() == 1 ? R.drawable.icon_head_boy : R.drawable.icon_head_girl);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GroupUserWrap userWrap = (GroupUserWrap) v.getTag();
                        if (F.user.getUid() == userWrap.getUser().getUid()) {
                            // 自己 点击自己的头像时进入自己的信息详情
                            Intent go_Intent = new Intent(mBaseContext, MyPersonalInfoActivity.class);
                            startActivity(go_Intent);
                        } else {
                            // 点击其他人头像时弹出对话框
                            showGroupChatDialog(userWrap.getUser());
                        }
                    }
                });
                layout_teamer.addView(view);

            }
        }

    }

    public void setGroupChatHistory(final List<TransGroupSo> groupSos) {
        // Closes the header spinner first, so a pull ends even when the server returns nothing.
        refreshComplete();
        if (groupSos != null && groupSos.size() != 0) {
            Collections.reverse(mMessages);
            // Stores the server page through GroupChatDao and gets the stored GroupChatDo rows
            // back.
            List<GroupChatDo> groupChatDos = GroupChatDao.getInstance(this).saveGroupChatToDB(group.getId(), groupSos,
                    this, true);
            // Reverse, addAll, reverse puts the new rows in front in reverse of their returned
            // order. With mMessages [m1, m2] and rows [r1, r2], the result is [r2, r1, m1, m2].
            mMessages.addAll(groupChatDos);
            Collections.reverse(mMessages);
            ctime = mMessages.get(0).getCtime();
            mAdapter.notifyDataSetChanged();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // groupSos.size() rows now sit above the previously first message, so
                    // selecting that index keeps it at the top after layout.
                    mClvList.setSelection(groupSos.size());
                }
            }, 100);
        }
    }

    public void refreshComplete() {
        chat_clv_refresh_view.onHeaderRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.chat_audioditor_ib_plus:
                // In voice mode the plus button toggles the bar, with the keyboard hidden first.
                hideKeyBoard();
                if (!mLayoutMessagePlusBar.isShown()) {
                    showPlusBar();
                } else {
                    hidePlusBar();
                }
                setListLocation();
                break;
            case R.id.chat_audioditor_ib_keyboard:
                // The keyboard button in voice mode brings the text editor row back.
                findViewById(R.id.layou_texteditor).setVisibility(View.VISIBLE);
                if (mLayoutMessagePlusBar.isShown()) {
                    hidePlusBar();
                }
                setListLocation();
                break;
            case R.id.chat_textditor_ib_plus:
                if (!mLayoutMessagePlusBar.isShown()) {
                    // The keyboard is hidden now and the plus bar appears 250 ms later, after the
                    // keyboard has had time to collapse.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPlusBar();
                            setListLocation();
                            mIbTextDitorKeyBoard.setVisibility(View.GONE);
                        }
                    }, 250);
                    hideKeyBoard();
                } else {
                    showKeyBoard();
                }
                setListLocation();
                break;
            case R.id.chat_textditor_ib_keyboard:
                if (mLayoutMessagePlusBar.isShown()) {
                    hidePlusBar();
                }
                mIbTextDitorKeyBoard.setVisibility(View.VISIBLE);
                showKeyBoard();
                setListLocation();
                break;
            case R.id.chat_textditor_ib_emote:
                if (mLayoutMessagePlusBar.isShown()) {
                    hidePlusBar();
                }
                // With the emoji panel already open, this only hides the keyboard and leaves the
                // panel showing. Otherwise the panel appears 250 ms after the keyboard hides.
                if (mInputView.isShown()) {
                    hideKeyBoard();
                } else {
                    hideKeyBoard();
                    setListLocation();
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mInputView.setVisibility(View.VISIBLE);
                        }
                    }, 250);
                }
                mIbTextDitorKeyBoard.setVisibility(View.VISIBLE);
                // Focus stays on the editor so emoji chosen in the panel land in it.
                mEetTextDitorEditer.requestFocus();
                setListLocation();
                break;
            case R.id.chat_textditor_btn_send:
                goSendText();
                break;
            case R.id.chat_textditor_iv_audio:
                // 只在语音按钮上
                findViewById(R.id.layou_texteditor).setVisibility(View.GONE);
                if (mLayoutMessagePlusBar.isShown()) {
                    hidePlusBar();
                }
                hideKeyBoard();
                mIbTextDitorKeyBoard.setVisibility(View.GONE);
                mInputView.setVisibility(View.GONE);
                setListLocation();
                break;
            case R.id.message_layout_status:
                // The status view carries its GroupChatDo as its tag, so the chat is read straight
                // from the clicked view.
                final GroupChatDo chat = (GroupChatDo) v.getTag();
                if (!chat.getState()) {
                    // A resend is offered only for unsent chats older than 3 * 10000 = 30000 ms. A
                    // chat sent 45 s ago shows the dialog, while one sent 10 s ago does nothing.
                    if (System.currentTimeMillis() - chat.getCtime() > 3 * 10000) {
                        new AlertDialog(ChatGroupActivity.this).builder().setTitle("重发该消息")
                                .setNegativeButton("是", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The chat is moved to the end with a fresh ctime and its
                                        // stored row is updated before it is sent again. It keeps
                                        // its _id, so sendSuccess can still find it.
                                        mMessages.remove(chat);
                                        chat.setCtime(System.currentTimeMillis());
                                        chatDao.updateChatState(chat.get_id(), chat);
                                        mMessages.add(chat);
                                        sendMessage(chat);
                                        mAdapter.notifyDataSetChanged();
                                        mClvList.setSelection(mMessages.size());
                                    }
                                }).setPositiveButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                }
                break;
            case R.id.message_plus_layout_picture:
                PhotoUtils.selectPhoto(this);
                hidePlusBar();
                break;
            case R.id.message_plus_layout_camera:
                // The returned path is kept in mCameraImagePath and read back in onActivityResult
                // under request code 1.
                mCameraImagePath = PhotoUtils.takePicture(ChatGroupActivity.this);
                hidePlusBar();
                break;
            case R.id.message_plus_layout_morra:
                Intent go_Intent = new Intent(mBaseContext, PostMorraActivity.class);
                go_Intent.putExtra("Gid", group.getId());
                go_Intent.putExtra("From", 2);
                // Request code 111 returns the morra list that onActivityResult sends one by one.
                startActivityForResult(go_Intent, 111);
                hidePlusBar();
                break;
            case R.id.message_plus_layout_hongbao:
                Intent go_Intent1 = new Intent(mBaseContext, SendRadioRedbagActivity.class);
                go_Intent1.putExtra("Gid", group.getId());
                go_Intent1.putExtra("From", 0);
                // Request code 110 returns the Rid and Text used by goSendRedbag.
                startActivityForResult(go_Intent1, 110);
                hidePlusBar();
                break;
            case R.id.more:
                Intent go_Intent2 = new Intent(mBaseContext, GroupInfoActivity.class);
                go_Intent2.putExtra("Gid", group.getId());
                startActivityForResult(go_Intent2, 114);
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the editor closes the plus bar and emoji panel so the keyboard can take their
        // place. Returning false lets the EditText still handle the touch.
        if (v.getId() == R.id.chat_textditor_eet_editer) {
            hidePlusBar();
            if (mInputView.isShown()) {
                mInputView.setVisibility(View.GONE);
            }
            setListLocation();
        }
        if (v.getId() == R.id.chat_clv_list) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mInputView.isShown()) {
                    mInputView.setVisibility(View.GONE);
                }
                hidePlusBar();
                hideKeyBoard();
            }

        }
        return false;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty editor shows the voice button and a non-empty one shows send. Text made only of
        // spaces shows send, but goSendText trims it and sends nothing.
        if (TextUtils.isEmpty(s)) {
            mIvTextDitorAudio.setVisibility(View.VISIBLE);
            mBtnTextDitorSend.setVisibility(View.GONE);
        } else {
            mIvTextDitorAudio.setVisibility(View.GONE);
            mBtnTextDitorSend.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // Request code 0 expects a content Uri in the result. Without one, or when the
                // result is not RESULT_OK, nothing is sent.
                if (data != null && resultCode == RESULT_OK && data.getData() != null) {
                    if (!FileUtils.isSdcardExist()) {
                        showCustomToast("SD卡不可用,请检查");
                        return;
                    }
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Resolves the Uri to a file path through the MediaStore DATA column. The
                    // image is shrunk, saved again, and the saved copy is what gets sent.
                    Cursor cursor = managedQuery(uri, proj, null, null, null);
                    if (cursor != null) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                            String path = cursor.getString(column_index);
                            Bitmap bitmap = PhotoUtils.getSmallBitmap(path);
                            mCameraImagePath = PhotoUtils.compressAndSave(bitmap);
                            goSendPhoto(mCameraImagePath);
                        }
                    }
                }
                break;
            case 1:
                // Request code 1 uses the path set when the camera was launched. It is cleared
                // afterwards in every case, so a cancelled capture cannot resend an old file.
                if (resultCode == RESULT_OK && mCameraImagePath != null) {
                    Bitmap bitmap = PhotoUtils.getSmallBitmap(mCameraImagePath);
                    mCameraImagePath = PhotoUtils.compressAndSave(bitmap);
                    goSendPhoto(mCameraImagePath);
                }
                mCameraImagePath = null;
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // Request codes 2 and 3 both send whatever file path the returned intent
                    // carries under "path".
                    String path = data.getStringExtra("path");
                    if (path != null) {
                        goSendPhoto(path);
                    }
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    String path = data.getStringExtra("path");
                    if (path != null) {
                        goSendPhoto(path);
                    }
                }
                break;
            case 110:
                if (data != null) {
                    // A missing Rid arrives as 0 through the getIntExtra default.
                    goSendRedbag(data.getIntExtra("Rid", 0), data.getStringExtra("Text"));
                }
                break;
            case 111:
                List<ChatMorraDo> chatMorraDos;
                if (data != null) {
                    chatMorraDos = (ArrayList<ChatMorraDo>) data.getSerializableExtra("ChatMorra");
                    if (chatMorraDos != null) {
                        // Each morra entry becomes its own message, with a 200 ms pause between
                        // sends, so consecutive chats get ctimes at least that far apart.
                        for (int i = 0; i < chatMorraDos.size(); i++) {
                            goSendMorra(chatMorraDos.get(i));
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Confirms a sent chat: the passed object and its stored row get state true and the given
     * ctime.
     */
    public void sendSuccess(GroupChatDo chat, final long ctime) {
        chat.setState(true);
        chat.setCtime(ctime);
        chatDao.updateChatState(chat.get_id(), chat);
        // Searches from the newest end, because the chat being confirmed was appended there.
        // Entries with a null _id are skipped so the unboxing comparison cannot throw.
        for (int i = mMessages.size() - 1; i > -1; i--) {
            if ((mMessages.get(i).get_id() != null)
                    && (mMessages.get(i).get_id().longValue() == chat.get_id().longValue())) {
                mMessages.get(i).setState(true);
                mMessages.get(i).setCtime(System.currentTimeMillis());
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Sends a red bag message: content is a ChatRedDo JSON with rid, text and a bubble id derived
     * from the vip level, and the chat type is 88.
     */
    public void goSendRedbag(final int rid, String text) {
        ChatRedDo txt = new ChatRedDo();
        txt.setContent(text);
        txt.setRid(rid);
        txt.setBubble(VipUtil.getQipaoIdByVip(userDao.getUser().getVip()));

        GroupChatDo chat = new GroupChatDo();
        chat.setContent(JsonUtil.Object2Json(txt));
        chat.setCtime(System.currentTimeMillis());
        chat.setGid(group.getId());
        chat.setReceive(false);
        // state false marks the chat as not yet confirmed. sendSuccess later flips it using the
        // _id assigned below.
        chat.setState(false);
        chat.setRead(true);
        chat.setUid(F.user.getUid());
        chat.setType(88);
        // Makes sure a stored group row exists before the chat row is added, inserting it under
        // F.user's uid the first time and updating it otherwise.
        if (groupInfoDao.queryById(group.getId().longValue()) == null) {
            groupInfoDao.insert(group, F.user.getUid());
        } else {
            groupInfoDao.update(group);
        }
        // _id must be set before sendMessage, because sendSuccess, delete and resend all find the
        // chat by this local id.
        long _id = chatDao.addChat(chat);
        chat.set_id(_id);
        sendMessage(chat);
        mMessages.add(chat);
        mAdapter.notifyDataSetChanged();
        mClvList.setSelection(mMessages.size());
        mEetTextDitorEditer.setText(null);
        // Scrolls once immediately and again after 300 ms, so the list still ends on the new row
        // after layout settles.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mClvList.setSelection(mMessages.size());
            }
        }, 300);
    }

    public void goSendMorra(ChatMorraDo chatMorraDo) {
        // The caller's ChatMorraDo is changed in place to carry the bubble id before it is
        // serialised. Morra chats use type 8.
        chatMorraDo.setBubble(VipUtil.getQipaoIdByVip(userDao.getUser().getVip()));

        GroupChatDo chat = new GroupChatDo();
        chat.setContent(JsonUtil.Object2Json(chatMorraDo));
        chat.setCtime(System.currentTimeMillis());
        chat.setGid(group.getId());
        chat.setReceive(false);
        chat.setState(false);
        chat.setRead(true);
        chat.setUid(F.user.getUid());
        chat.setType(8);
        if (groupInfoDao.queryById(group.getId().longValue()) == null) {
            groupInfoDao.insert(group, F.user.getUid());
        } else {
            groupInfoDao.update(group);
        }
        long _id = chatDao.addChat(chat);
        chat.set_id(_id);
        sendMessage(chat);
        mMessages.add(chat);
        mAdapter.notifyDataSetChanged();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mClvList.setSelection(mMessages.size());
            }
        }, 300);
    }

    /**
     * Marks a morra as closed: hasChallenge true, and type 0 when it timed out or -1 otherwise.
     * Both the stored row and the matching list entry are rewritten.
     */
    public void robMorraFail(GroupChatDo chat, boolean isOverTime) {
        ChatMorraDo cm = JsonUtil.Json2T(chat.getContent(), ChatMorraDo.class);
        cm.setHasChallenge(true);
        cm.setType(isOverTime ? 0 : -1);
        chat.setContent(JsonUtil.Object2Json(cm));
        chatDao.updateChatState(chat.get_id(), chat);
        for (int i = 0; i < mMessages.size(); i++) {
            // Looks for the list entry with the same _id and replaces its content with the updated
            // JSON.
            if (chat.get_id() == mMessages.get(i).get_id()) {
                mMessages.get(i).setContent(JsonUtil.Object2Json(cm));
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Saves the caller's updated ChatMorraDo as the chat content, marks it challenged and read,
     * and mirrors the JSON into the matching list entry.
     */
    public void robMorraSuccess(GroupChatDo chat, ChatMorraDo morra, int result) {
        morra.setHasChallenge(true);
        chat.setRead(true);
        chat.setContent(JsonUtil.Object2Json(morra));
        chatDao.updateChatState(chat.get_id(), chat);
        for (int i = 0; i < mMessages.size(); i++) {
            if (chat.get_id() == mMessages.get(i).get_id()) {
                mMessages.get(i).setContent(JsonUtil.Object2Json(morra));
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Maps a result and a gesture id to another gesture id. For a WIN result STONE maps to
     * SCISSORS, SCISSORS to PAPER and PAPER to STONE. For FAIL, STONE maps to PAPER, SCISSORS to
     * STONE and PAPER to SCISSORS. EQUAL keeps tType, and anything unmatched returns 0.
     */
    private int getFType(int result, int tType) {
        switch (MorraRuleEnum.getType(result)) {
            // 平局
            case EQUAL:
                break;
            // 赢了
            case WIN:
                switch (MorraEnum.getMorraEnumById(tType)) {
                    case STONE:
                        tType = MorraEnum.SCISSORS.id;
                        break;
                    case SCISSORS:
                        tType = MorraEnum.PAPER.id;
                        break;
                    case PAPER:
                        tType = MorraEnum.STONE.id;
                        break;
                    default:
                        tType = 0;
                        break;
                }
                break;
            // 输了
            case FAIL:
                switch (MorraEnum.getMorraEnumById(tType)) {
                    case STONE:
                        tType = MorraEnum.PAPER.id;
                        break;
                    case SCISSORS:
                        tType = MorraEnum.STONE.id;
                        break;
                    case PAPER:
                        tType = MorraEnum.SCISSORS.id;
                        break;
                    default:
                        tType = 0;
                        break;
                }
                break;
            default:
                tType = 0;
                break;
        }

        return tType;
    }

    public void goSendText() {
        // Trimmed text is sent, so surrounding spaces are dropped and whitespace-only input sends
        // nothing.
        String content = mEetTextDitorEditer.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            // Text goes out as a ChatRichDo JSON with type 4, following the same store-then-send
            // steps as the other send methods.
            ChatRichDo txt = new ChatRichDo();
            txt.setContent(content);
            txt.setBubble(VipUtil.getQipaoIdByVip(userDao.getUser().getVip()));

            GroupChatDo chat = new GroupChatDo();
            chat.setContent(JsonUtil.Object2Json(txt));
            chat.setCtime(System.currentTimeMillis());
            chat.setGid(group.getId());
            chat.setReceive(false);
            chat.setState(false);
            chat.setRead(true);
            chat.setUid(F.user.getUid());
            chat.setType(4);
            if (groupInfoDao.queryById(group.getId().longValue()) == null) {
                groupInfoDao.insert(group, F.user.getUid());
            } else {
                groupInfoDao.update(group);
            }
            long _id = chatDao.addChat(chat);
            chat.set_id(_id);
            sendMessage(chat);
            mMessages.add(chat);
            mAdapter.notifyDataSetChanged();
            mClvList.setSelection(mMessages.size());
            // Clearing the editor also empties userMap through the mention watcher, because no
            // "@nick" text remains.
            mEetTextDitorEditer.setText(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mClvList.setSelection(mMessages.size());
                }
            }, 300);
        }
    }

    /**
     * Only the local file path goes into the ChatPhotoDo. The chat uses type 2.
     */
    public void goSendPhoto(String localUrl) {
        final GroupChatDo chat = new GroupChatDo();
        ChatPhotoDo cp = new ChatPhotoDo();
        cp.setLocalUrl(localUrl);
        cp.setBubble(VipUtil.getQipaoIdByVip(userDao.getUser().getVip()));
        chat.setContent(JsonUtil.Object2Json(cp));
        chat.setCtime(System.currentTimeMillis());
        chat.setGid(group.getId());
        chat.setReceive(false);
        chat.setState(false);
        chat.setRead(true);
        chat.setUid(F.user.getUid());
        chat.setType(2);
        if (groupInfoDao.queryById(group.getId().longValue()) == null) {
            groupInfoDao.insert(group, F.user.getUid());
        } else {
            groupInfoDao.update(group);
        }
        long _id = chatDao.addChat(chat);
        chat.set_id(_id);
        sendMessage(chat);
        mMessages.add(chat);
        mAdapter.notifyDataSetChanged();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mClvList.setSelection(mMessages.size());
            }
        }, 300);
    }

    public void goSendVoice() {
        final GroupChatDo chat = new GroupChatDo();
        ChatVoiceDo cv = new ChatVoiceDo();
        // Whole seconds by integer division, so a 999 ms recording is stored as 0.
        cv.setDuration(voiceTime / 1000);
        cv.setBubble(VipUtil.getQipaoIdByVip(userDao.getUser().getVip()));
        // Voice chats use type 3 and store the recorded file's absolute path as localUrl.
        cv.setLocalUrl(voiceFile.getAbsolutePath());
        chat.setContent(JsonUtil.Object2Json(cv));
        chat.setCtime(System.currentTimeMillis());
        chat.setGid(group.getId());
        chat.setReceive(false);
        chat.setState(false);
        chat.setRead(true);
        chat.setUid(F.user.getUid());
        chat.setType(3);
        if (groupInfoDao.queryById(group.getId().longValue()) == null) {
            groupInfoDao.insert(group, F.user.getUid());
        } else {
            groupInfoDao.update(group);
        }
        long _id = chatDao.addChat(chat);
        chat.set_id(_id);
        sendMessage(chat);
        mMessages.add(chat);
        mAdapter.notifyDataSetChanged();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mClvList.setSelection(mMessages.size());
            }
        }, 300);
    }

    /**
     * Redraws the list and jumps to the last message whatever isBottom is.
     */
    public void refreshAdapter() {
        mAdapter.notifyDataSetChanged();
        mClvList.setSelection(mMessages.size());
    }

    @Override
    public void receiveMessage(Object msg) {
        Log.d("ChatActivity", "receive msg:" + JsonUtil.Object2Json(msg));
        if (msg instanceof TransGroupSo) {
            final GroupChatDo chat = ((TransGroupSo) msg).getGroupChat();
            // A type-100 chat triggers a member reload whichever group it belongs to, and the
            // check runs before the group filter below.
            if (chat.getType() == 100) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getMemberData();
                    }
                });
            }
            // Only chats for the open group are shown. Posting to mHandler moves the list change
            // onto the main thread.
            if (chat.getGid().intValue() == group.getId().intValue()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (chat != null) {
                            mMessages.add(chat);
                            mAdapter.notifyDataSetChanged();
                            setListLocation();
                        }
                    }
                });
                // Incoming chats for this group are marked read right away through MessageManager.
                MessageManager.getInstance().readGroupMessage(group.getId());
            }
        }
    }

    public void setListLocation() {
        // Waits 300 ms so panel and keyboard changes have resized the list first. The list is
        // moved only while isBottom is true, so a user reading older messages keeps their place.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isBottom) {
                    mClvList.setSelection(mClvList.getBottom());
                }
            }
        }, 300);
    }

    // 抢红包
    private boolean receive;
    /**
     * receive and tempUser are saved for dialogClickListener: receive is passed to
     * RobRedbagHandler and tempUser's sex goes to the details screen.
     */
    private UserDo tempUser = null;
    /**
     * The dialog has three states. With no txt it shows the expired text and no buttons. With
     * receive true it shows the grab button and the bag's text. With receive false it shows the
     * "all taken" text and the details button.
     */
    public void showRedbagDialog(final ChatRedDo txt, UserDo user, boolean receive) {
        this.receive = receive;
        tempUser = user;
        final View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_redbag_dialog, null);
        text_1 = (TextView) view.findViewById(R.id.text_1);
        redbag_message = (TextView) view.findViewById(R.id.redbag_message);
        btn_get_redbag = (TextView) view.findViewById(R.id.btn_get_redbag);
        btn_go_redbag_details = (TextView) view.findViewById(R.id.btn_go_redbag_details);
        // A blank face URL falls back to the system icon instead of the sex-based placeholder.
        if (!StringUtil.isBlank(user.getFace())) {
            ImageUtil.setImageFast(user.getFace(), (CircularImage) view.findViewById(R.id.redbag_userhead), user
                    .getSex() == 1 ? R.drawable.icon_head_boy : R.drawable.icon_head_girl);
        } else {
            // 没有头像时显示系统图标
            ((CircularImage) view.findViewById(R.id.redbag_userhead)).setImageResource(R.drawable.icon_message_system);
        }

        if (txt != null) {
            if (receive) {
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

        ((TextView) view.findViewById(R.id.redbag_usernick)).setText(user.getNick());
        // Both buttons carry txt as their tag so the shared listener reads the bag id from the
        // clicked view.
        btn_get_redbag.setTag(txt);
        btn_get_redbag.setOnClickListener(dialogClickListener);
        btn_go_redbag_details.setTag(txt);
        btn_go_redbag_details.setOnClickListener(dialogClickListener);
        view.findViewById(R.id.dialog_close).setOnClickListener(dialogClickListener);
        redbag_Dialog = new Dialog(ChatGroupActivity.this, R.style.dialog);
        // Neither back nor an outside tap closes it, so the close view through dismissRedbagDialog
        // is the only way out.
        redbag_Dialog.setCancelable(false);
        redbag_Dialog.setCanceledOnTouchOutside(false);
        redbag_Dialog.setContentView(view);
        redbag_Dialog.show();

        // Size is set after show, because the dialog window takes its attributes then. 294 × 411
        // dp is converted to pixels for the current density.
        android.view.WindowManager.LayoutParams params = redbag_Dialog.getWindow().getAttributes();
        params.width = ScreenUtil.dip2px(mBaseContext, 294);
        params.height = ScreenUtil.dip2px(mBaseContext, 411);
        redbag_Dialog.getWindow().setAttributes(params);
    }

    View.OnClickListener dialogClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The close view has no tag, so txt is null there. It is read only in the grab and
            // details cases.
            ChatRedDo txt = (ChatRedDo) v.getTag();
            switch (v.getId()) {
                case R.id.dialog_close:
                    dismissRedbagDialog();
                    break;
                case R.id.btn_get_redbag:
                    isContinue = true;
                    // The spin pivots on the grab button's centre, for example (60, 30) for a 120
                    // × 60 px button.
                    final float cX = btn_get_redbag.getWidth() / 2.0f;
                    final float cY = btn_get_redbag.getHeight() / 2.0f;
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
                            // Restarts the spin while isContinue holds. Otherwise the button is
                            // re-enabled.
                            if (isContinue) {
                                mHandler.post(aRunnable);
                            } else {
                                btn_get_redbag.setEnabled(true);
                                isContinue = false;
                            }
                        }
                    });
                    mHandler.post(aRunnable);
                    // Disabled during the request so repeated taps cannot start more grab
                    // requests.
                    btn_get_redbag.setEnabled(false);
                    // The grab runs on a worker thread. Its RobRedbagHandler is built on
                    // Looper.myLooper(), the main looper here because click callbacks arrive on
                    // the main thread.
                    ThreadUtil.execute(new RobRedbagRunnable(0, group.getId(), txt.getRid(), new RobRedbagHandler(
                            txt.getRid(), receive, 0, Looper.myLooper(), ChatGroupActivity.this)));
                    break;
                case R.id.btn_go_redbag_details:
                    Intent go_Intent = new Intent(mBaseContext, RedbagDetailsActivity.class);
                    go_Intent.putExtra("Rid",txt.getRid());
                    // The details screen always gets Receive true and TimeOver true, plus the
                    // sender's sex from tempUser.
                    go_Intent.putExtra("Receive",true);
                    go_Intent.putExtra("Sex",tempUser.getSex());
                    go_Intent.putExtra("TimeOver", true);
                    startActivity(go_Intent);
                    if(redbag_Dialog.isShowing()){
                        redbag_Dialog.dismiss();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    Runnable aRunnable = new Runnable() {

        @Override
        public void run() {
            // fillAfter false returns the button to its rest orientation after each cycle before
            // the next one starts.
            rotateAnim.setFillAfter(false);
            btn_get_redbag.startAnimation(rotateAnim);//最后播放动画
        }
    };

    public void dismissRedbagDialog() {
        // isContinue is cleared first so a pending onAnimationEnd does not post the spin again.
        // removeCallbacks then drops any spin already queued.
        isContinue = false;
        mHandler.removeCallbacks(aRunnable);
        btn_get_redbag.setEnabled(true);
        if (redbag_Dialog != null && redbag_Dialog.isShowing()) {
            redbag_Dialog.dismiss();
        }
    }

    // 停止动画
    public void stopRotateAnimation() {
        // Ends the spin loop and switches the open dialog in place to the "all taken" state with
        // the details button.
        isContinue = false;
        mHandler.removeCallbacks(aRunnable);
        this.btn_get_redbag.setVisibility(View.GONE);
        btn_go_redbag_details.setVisibility(View.VISIBLE);
        text_1.setVisibility(View.GONE);
        redbag_message.setText("手慢了，红包派完了");
    }

    RelativeLayout chat_delete;
    RelativeLayout chat_copy;
    /**
     * The chat that the open action popup applies to. The delete and copy listeners read it when
     * clicked.
     */
    GroupChatDo tempChat;
    PopupWindow propPopup = null;
    int popupWidth = 0;
    int popupHeight = 0;

    private Map<Integer, String> userMap = new HashMap<Integer, String>();
    public void showChatAction(View face, final GroupChatDo chat, boolean isText) {
        tempChat = chat;
        // Reset on every call, so a new PopupWindow is always built for the freshly inflated view.
        propPopup = null;
        final View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_chat_action_dialog, null);
        chat_delete = (RelativeLayout) view.findViewById(R.id.chat_delete);
        chat_copy = (RelativeLayout) view.findViewById(R.id.chat_copy);
        // Copy is offered only for text chats, because its handler parses the content as
        // ChatTextDo.
        chat_copy.setVisibility(isText ? View.VISIBLE : View.GONE);
        chat_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (propPopup.isShowing()) {
                    propPopup.dismiss();
                }
                chatDao.removeChat(tempChat.get_id());
                for (int i = 0; i < mMessages.size(); i++) {
                    // Removes the first list entry with the tempChat's _id, after the stored row
                    // has been deleted.
                    if (mMessages.get(i).get_id() == tempChat.get_id()) {
                        mMessages.remove(i);
                        break;
                    }
                }

                mAdapter.notifyDataSetChanged();
            }
        });
        chat_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (propPopup.isShowing()) {
                    propPopup.dismiss();
                }
                ClipboardManager copy1 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                copy1.setText(JsonUtil.Json2T(tempChat.getContent(), ChatTextDo.class).getContent());
            }
        });
        int[] location = new int[2];
        if (propPopup == null) {

            propPopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
            // A background drawable is set so touches outside the popup dismiss it.
            propPopup.setBackgroundDrawable(new BitmapDrawable());
            propPopup.setOutsideTouchable(true);
            propPopup.setTouchable(true);
            propPopup.setAnimationStyle(R.style.Animation1);
            propPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
        // measure(0, 0) asks for the unconstrained size, giving the popup's width and height
        // before it is shown.
        view.measure(0, 0);
        popupWidth = view.getMeasuredWidth();
        popupHeight = view.getMeasuredHeight();

        face.getLocationOnScreen(location);

        if (!propPopup.isShowing()) {
            // Centres the popup under the tapped view. With the view at x=100, width 80 and a 120
            // px popup, x = 100 + 40 - 60 = 80 and y is the view's bottom edge.
            propPopup.showAtLocation(face, Gravity.NO_GRAVITY, location[0] + face.getWidth() / 2 - popupWidth / 2,
                    location[1] + face.getHeight());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing window focus, for example to a dialog or popup, closes the plus bar and emoji
        // panel.
        if (!hasFocus) {
            hidePlusBar();
            mInputView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onRefresh() {

    }

    private Dialog dialog = null;

    public void showGroupChatDialog(final UserDo user) {
        // Builds a bottom dialog for one member. The field is assigned only at the end, but the
        // listeners read it when clicked, after it holds this dialog.
        dialog = null;
        FunViewHolder viewHolder = new FunViewHolder();
        final View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_group_chat_dialog, null);
        viewHolder.btn_data = (TextView) view.findViewById(R.id.btn_data);
        viewHolder.face = (RoundedCornerImageView) view.findViewById(R.id.face);
        viewHolder.nick = (TextView) view.findViewById(R.id.nick);
        viewHolder.image_sex = (ImageView) view.findViewById(R.id.image_sex);
        viewHolder.btn_send_gift = (LinearLayout) view.findViewById(R.id.btn_send_gift);
        viewHolder.btn_AT = (LinearLayout) view.findViewById(R.id.btn_AT);
        viewHolder.btn_kick = (LinearLayout) view.findViewById(R.id.btn_kick);
        viewHolder.text_kick_and_accusation = (TextView) view.findViewById(R.id.text_kick_and_accusation);
        viewHolder.btn_kick_and_accusation = (LinearLayout) view.findViewById(R.id.btn_kick_and_accusation);
        viewHolder.btn_cancel = (LinearLayout) view.findViewById(R.id.btn_cancel);
        ImageUtil.setImageFast(user.getFace(), viewHolder.face, ImageUtil.PhotoType.SMALL);

        viewHolder.nick.setText(user.getNick());
        viewHolder.image_sex.setImageResource(user.getSex() == 1 ? R.drawable.icon_boy : R.drawable.icon_girl);
        // The leader check compares F.user's uid with members index 0. It is false until setMember
        // has filled the list.
        if (members.size() > 0 && members.get(0).getUser().getUid() == F.user.getUid()) {
            // 队长 有踢出和举报功能
            viewHolder.btn_kick.setVisibility(View.VISIBLE);
            viewHolder.text_kick_and_accusation.setText("踢出并举报");
            viewHolder.btn_kick.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    showProgressDialog(mBaseContext);
                    // Kick runs on a worker thread. The Handler is created in this click callback,
                    // so results arrive on the main thread, where code 0 reloads the member list.
                    ThreadUtil.execute(new GroupKickRunnable(group.getId(), user.getUid(), new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            dismissProgressDialog();
                            PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
                            switch (msg.what) {
                                case -1:
                                    // On -1 the server's error text is shown, or the fallback
                                    // message when it is null.
                                    String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
                                    Toast.makeText(mBaseContext, s, Toast.LENGTH_SHORT).show();
                                    break;
                                case 0:
                                    getActivity(ChatGroupActivity.class).getMemberData();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }));
                }
            });
            viewHolder.text_kick_and_accusation.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    showProgressDialog(mBaseContext);
                    ThreadUtil.execute(new GroupKickRunnable(group.getId(), user.getUid(), new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            dismissProgressDialog();
                            PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
                            switch (msg.what) {
                                case -1:
                                    String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
                                    Toast.makeText(mBaseContext, s, Toast.LENGTH_SHORT).show();
                                    break;
                                // On this path a successful kick continues to the report screen
                                // for the same uid.
                                case 0:
                                    Intent go_Intent = new Intent(mBaseContext, AccusationActivity.class);
                                    go_Intent.putExtra("Tuid", user.getUid());
                                    startActivity(go_Intent);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }));


                }
            });
        } else {
            // 不是队长 只有举报功能
            viewHolder.btn_kick.setVisibility(View.GONE);
            viewHolder.text_kick_and_accusation.setText("举报");
            viewHolder.text_kick_and_accusation.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Intent go_Intent = new Intent(mBaseContext, AccusationActivity.class);
                    go_Intent.putExtra("Tuid", user.getUid());
                    startActivity(go_Intent);


                }
            });
        }
        viewHolder.btn_AT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Goes through getActivity to reach the running ChatGroupActivity and adds the
                // mention only if one is found.
                if (getActivity(ChatGroupActivity.class) != null) {
                    getActivity(ChatGroupActivity.class).setAT(user.getNick(), user.getUid());
                }
            }
        });

        viewHolder.btn_data.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Intent go_Intent = new Intent(mBaseContext, OthersPersonalInfoActivity.class);
                // Opens the member's profile with From 108, the member's uid, and the group id as
                // Fuid.
                go_Intent.putExtra("From", 108);
                go_Intent.putExtra("Uid", user.getUid());
                go_Intent.putExtra("Fuid", group.getId());
                startActivity(go_Intent);
            }
        });
        viewHolder.btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog = new Dialog(mBaseContext, R.style.dialog);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow(); // 得到对话框
        window.setWindowAnimations(R.style.main_menu_animstyle); // 设置窗口弹出动画
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // y set to the display height and width set to MATCH_PARENT place the dialog as a
        // full-width strip at the bottom of the screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Holds the views of one member dialog while showGroupChatDialog wires their listeners.
     */
    class FunViewHolder {
        TextView btn_data;
        RoundedCornerImageView face;
        TextView nick;
        ImageView image_sex;
        LinearLayout btn_send_gift;
        LinearLayout btn_AT;
        LinearLayout btn_kick;
        LinearLayout btn_kick_and_accusation;
        TextView text_kick_and_accusation;
        LinearLayout btn_cancel;
    }

    /**
     * Configures the handler and runnable from HandlerManager and RunnableManager with this
     * activity, gid, time bound and count, then runs the runnable through ThreadUtil. ctime here
     * is the parameter, not the field.
     */
    public void getGroupChatHistory(int gid, long ctime, int size) {
        HandlerManager.getGetGroupChatListHandler().setData(this, gid);
        RunnableManager.getGetGroupChatListRunnable().setData(gid, ctime, size,
                HandlerManager.getGetGroupChatListHandler());
        ThreadUtil.execute(RunnableManager.getGetGroupChatListRunnable());

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the group read only when unread rows remain, then asks an open TMMsgActivity to
        // refresh its list.
        if (chatDao.getUnreadMessagesByGid(group.getId()) > 0) {
            MessageManager.getInstance().readGroupMessage(group.getId());
            if (getActivity(TMMsgActivity.class) != null) {
                getActivity(TMMsgActivity.class).refresh();
            }
        }
    }

    public void setAT(String nick, int uid) {
        // Each uid can be mentioned once at a time. A second tap only shows a toast until the
        // "@nick" text is deleted and the watcher frees the key.
        if (!userMap.containsKey(uid)) {
            userMap.put(uid, nick);
            // The mention goes in as a rendered picture of "@nick", so the watcher's contains
            // check depends on the editor text still holding that string.
            mEetTextDitorEditer.append(ImageUtil.createEmailTextPicture("@" + nick, mBaseContext, ""));

        } else {
            Toast.makeText(mBaseContext, "你已经@" + nick + "了！", Toast.LENGTH_SHORT).show();
        }
    }

    public void getMemberData() {
        // Every caller is on the main thread (onCreate, a mHandler post, a kick result), so this
        // Handler delivers to the UI thread. Code 0 parses the result into a GroupWrap for
        // setMember.
        ThreadUtil.execute(new GroupMemberRunnable(group.getId(), new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dismissProgressDialog();
                PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
                switch (msg.what) {

                    case -1:
                        String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
                        // A failed member load also hides the group info button.
                        mMoreTv.setVisibility(View.GONE);
                        Toast.makeText(mBaseContext, s, Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        setMember(JsonUtil.Json2T(aprd.getResult().toString(), GroupWrap.class));
                        break;
                    default:
                        break;
                }
            }
        }));
    }

    /**
     * Sets this activity on the handler from HandlerManager, pairs it with the runnable from
     * RunnableManager, and runs the runnable on ThreadUtil's worker.
     */
    public void sendMessage(final GroupChatDo chat) {
        HandlerManager.getChatGroupHandler().setData(this);
        RunnableManager.getChatGroupRunnable().setData(chat, HandlerManager.getChatGroupHandler());
        ThreadUtil.execute(RunnableManager.getChatGroupRunnable());
    }

    /**
     * One player shared by every voice row. onBackPressed also stops it through this field.
     */
    private MediaPlayer mediaPlayer = null;
    private AnimationDrawable mAnimation = null;
    /**
     * Path or URL of the clip last started, used to tell whether a tap hits the clip already
     * playing.
     */
    String voiceUrl = null;

    public void playVoice(final GroupChatDo chat, ImageView voice_photo) {
        ChatVoiceDo voice = JsonUtil.Json2T(chat.getContent(), ChatVoiceDo.class);

        // A tap while something plays always stops it. If the tapped clip is the one playing, the
        // method returns, so a second tap works as stop. Otherwise the new clip starts.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer = null;
            if (mAnimation != null) {
                mAnimation.stop();
                mAnimation = null;
            }
            boolean isSame = false;
            if (!StringUtil.isBlank(voice.getLocalUrl())) {
                isSame = voiceUrl.equals(voice.getLocalUrl()) ? true : false;
            } else {
                isSame = voiceUrl.equals(voice.getUrl()) ? true : false;
            }
            if (isSame) {
                return;
            }
        }

        // The local file is used only when its path is set and the file exists. Otherwise the
        // remote URL is played.
        if (!StringUtil.isBlank(voice.getLocalUrl())) {
            File file = new File(voice.getLocalUrl());
            if (file.exists()) {
                voiceUrl = voice.getLocalUrl();
            } else {
                voiceUrl = voice.getUrl();
            }
        } else {
            voiceUrl = voice.getUrl();
        }

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        // reset returns a reused player to the idle state, which MediaPlayer requires before
        // setDataSource.
        mediaPlayer.reset();
        try {

            if (mAnimation != null && mAnimation.isRunning()) {
                mAnimation.stop();
            }

            mediaPlayer.setDataSource(voiceUrl);
            // Prepares without blocking the UI thread. onPrepared starts playback once the source
            // is ready.
            mediaPlayer.prepareAsync();
            // Received and sent voice chats use different speaker animations.
            if (chat.getReceive()) {
                // 收到的消息
                voice_photo.setBackgroundResource(R.drawable.voice_from_icon_anim);
            } else {
                voice_photo.setBackgroundResource(R.drawable.voice_to_icon_anim);
            }
            mAnimation = (AnimationDrawable) voice_photo.getBackground();
            mAnimation.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mAnimation != null) {
                        mAnimation.stop();
                        mAnimation = null;
                    }
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mAnimation != null) {
                        mAnimation.stop();
                        mAnimation = null;
                    }
                    // Returning false from onError makes MediaPlayer call the completion listener
                    // as well, which stops the animation again if it is still set.
                    return false;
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
}
