/*
 * Runs a one-to-one chat screen: it loads the conversation with the friend passed in the intent
 * from ChatDao in pages of 20, shows it through ChatAdapter, and lets the user send text, photos,
 * voice clips, red packets, morra challenges and gifts. Most outgoing messages take the same path:
 * build a typed payload, serialize it to JSON into a ChatDo, store or update the friend in
 * UserDao, insert the ChatDo to get its _id, hand it to sendMessage on a background thread, and
 * append it to mMessages. mMessages is the list the adapter renders, with new rows appended at the
 * end, so each change is followed by notifyDataSetChanged and usually a scroll to the last row.
 * Public methods such as sendSuccess, setIMAuthority, buyGiftSuccess and the morra and red-packet
 * callbacks let handlers and tasks built with this activity report back, and they touch views, so
 * they must run on the main thread.
 */
package com.selrono.pp.activity;

import android.app.Activity;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.city.ScrollerNumberPicker;
import com.selrono.pp.activity.message.BaseMessageActivity;
import com.selrono.pp.activity.widget.PullToRefreshView;
import com.selrono.pp.activity.widget.dialog.AlertDialog;
import com.selrono.pp.activity.widget.dialog.NormalDialog;
import com.selrono.pp.activity.widget.image.CircularImage;
import com.selrono.pp.adapter.ChatAdapter;
import com.selrono.pp.dao.ChatDao;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.dao.domain.UnPayDo;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatGiftDo;
import com.selrono.pp.dao.domain.chat.ChatMorraDo;
import com.selrono.pp.dao.domain.chat.ChatMotifyDo;
import com.selrono.pp.dao.domain.chat.ChatNotifyDo;
import com.selrono.pp.dao.domain.chat.ChatPermWrap;
import com.selrono.pp.dao.domain.chat.ChatPhotoDo;
import com.selrono.pp.dao.domain.chat.ChatRedDo;
import com.selrono.pp.dao.domain.chat.ChatTextDo;
import com.selrono.pp.dao.domain.chat.ChatVoiceDo;
import com.selrono.pp.dao.domain.enums.SystemUid;
import com.selrono.pp.dao.domain.family.FamilyNotifyDo;
import com.selrono.pp.dao.domain.gift.GiftDo;
import com.selrono.pp.dao.domain.gift.GiftValue;
import com.selrono.pp.dao.domain.morra.MorraEnum;
import com.selrono.pp.dao.domain.morra.MorraRuleEnum;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.handler.RobRedbagHandler;
import com.selrono.pp.handler.SendGiftsHandler;
import com.selrono.pp.manager.MessageManager;
import com.selrono.pp.net.task.ChatPrivateRunnable;
import com.selrono.pp.net.task.ChatPrivateTask;
import com.selrono.pp.net.task.IMAuthorityTask;
import com.selrono.pp.runnable.RobRedbagRunnable;
import com.selrono.pp.runnable.SendGiftsRunnable;
import com.selrono.pp.socket.domain.TransChatDo;
import com.selrono.pp.util.AnimationUtil;
import com.selrono.pp.util.FileUtils;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.PhotoUtils;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.RotateAnimation;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.util.VipUtil;
import com.selrono.pp.view.EmoteInputView;
import com.selrono.pp.view.EmoticonsEditText;
import com.selrono.pp.view.MoMoRefreshListView;
import com.selrono.pp.view.MyAudioRecorder;
import com.selrono.pp.view.RecordButton;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat screen for one partner; it also acts as the click, touch and text-change listener that
 * initEvents registers on its own widgets, and it implements the refresh and cancel callbacks with
 * empty bodies.
 */
public class ChatActivity extends BaseMessageActivity implements MoMoRefreshListView.OnRefreshListener,MoMoRefreshListView.OnCancelListener{

	/**
	 * Intent extra key under which init reads the UserDo of the chat partner; every later step
	 * assumes that extra is present.
	 */
	public static final String KEY_FRIEND = "kf";

	private TextView back, mMoreTv,title_name;// 左右导航按钮
	private ChatAdapter mAdapter;
	private Toast mToast;
	/**
	 * Backing list shared with ChatAdapter, oldest first and newest last; methods that add rows
	 * append at the end, and the header refresh refills this same object so the adapter keeps
	 * seeing it.
	 */
	private List<ChatDo> mMessages = new ArrayList<ChatDo>();
	/**
	 * Set by the record listener just before goSendVoice, which reads both this file and
	 * voiceTime.
	 */
	private File voiceFile;
	/**
	 * Recording length in milliseconds as delivered by RecordButton; goSendVoice turns it into
	 * whole seconds.
	 */
	private long voiceTime = 0L;
	private UserDao userDao;
	private ChatDao chatDao;
	private UserDo friend;
	/**
	 * Gift price thresholds read from the stored price configuration in onCreate; null when that
	 * configuration has none.
	 */
	GiftValue giftValue = null;
	Handler mHandler = new Handler();
	/**
	 * Creation time of the oldest loaded message, used as the paging cursor for the header
	 * refresh; starts at Long.MAX_VALUE so the first query is not limited by time.
	 */
	long ctime = Long.MAX_VALUE;
	private AnimationUtil animationUtil = null;
	/**
	 * Number of rows the last header refresh put in front of the list, used to keep the previously
	 * first row in view.
	 */
	int tempSize = 0;
	
	RelativeLayout chat_delete,chat_copy;
	
	private Dialog buy_gift_Dialog = null,redbag_Dialog;
	private ScrollerNumberPicker gift_num;
	private ImageView image_gift;
	private TextView btn_get_redbag,text_send_num,text_gift_intro,text_gift_price,btn_OK;
	/**
	 * Gift required by the chat threshold, copied from ChatPermWrap in setIMAuthority; the buy
	 * dialogs and buyGiftSuccess all read it.
	 */
	GiftDo gift = null;
	/**
	 * Count of threshold gifts chosen in the number picker; reset to 1 each time the buy dialog
	 * opens.
	 */
	int giftNum = 1;
	private ChatDo chat;
	private boolean receive;
	private UnPayDo unPayDo;
	/**
	 * Default gold and silver limits above which the purchase dialog shows layout_check; onCreate
	 * replaces both when the price configuration carries a GiftValue.
	 */
	private long MinGold=1500;
	private long MinSilver=15000;
	/**
	 * Passed to SendGiftsRunnable; the anonymous checkbox sets it to false when checked and back
	 * to true when unchecked.
	 */
	boolean ishid= true;
	/**
	 * Permission result for this conversation, null until setIMAuthority runs; the send methods
	 * treat null the same as not blacked.
	 */
	private ChatPermWrap chatPermWrap;
	private LinearLayout layout_check;
	
	boolean isClick = false;

	/**
	 * Shows the balance-too-low dialog; onClick posts an empty message here 300 ms after
	 * dismissing the purchase dialog when the balance check fails.
	 */
	private Handler giftHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// The price configuration is parsed again on each message; unPayDo keeps its previous
			// value when the new configuration has no unpaid entry.
			SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""),
					SellWrap.class);
			if (sellWrap != null && sellWrap.getUnPay() != null) {
				unPayDo = sellWrap.getUnPay();
			}
			// Both the message text and the negative button label change depending on whether an
			// unpaid entry was found.
			NormalDialog dialog = new NormalDialog(mBaseContext);
			dialog.builder().setMsgCenter()
					.setMsg(unPayDo == null ? "余额不足了，充点小钱玩玩吧！" : "余额不足，" + unPayDo.getContent(), unPayDo != null)
					.setPositiveButton("我要充值", new OnClickListener() {

						@Override
						public void onClick(View v) {
							TCAgent.onEvent(mBaseContext, "进入充值界面", "聊天门槛", null);
							Intent go_Intent = new Intent(mBaseContext, RechargeActivity.class);
							// Request code 104 has no branch in onActivityResult, so its result
							// only reaches the superclass.
							startActivityForResult(go_Intent, 104);
						}
					}).setNegativeButton(unPayDo == null ? "下次再说" : "取消", new OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					}).show();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before initEvents and init, because both attach listeners to, or
		// write into, the views it looks up.
		super.onCreate(savedInstanceState);

		// 初始化控件
		initViews();

		// 初始化事件监听器
		initEvents();

		init();
		
		// Runs after init, so the thresholds from the price configuration are in place before any
		// purchase dialog can be opened.
		SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""),
				SellWrap.class);
		if (sellWrap != null) {
			// Both limits are replaced together only when a GiftValue exists; otherwise the 1500
			// and 15000 defaults stay.
			if (sellWrap.getGfvalue() != null) {
				giftValue = sellWrap.getGfvalue();
				MinGold = giftValue.getGold();
				MinSilver = giftValue.getSilver();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Stops any gift animation and voice playback first, then closes only the outermost open
		// layer: the plus bar, then the emoticon panel, then the soft keyboard, and finishes the
		// activity only when none of them is open.
		if (AnimationUtil.isAnimationActing) {
			animationUtil.stopAnimation();
		}
		// Playback is stopped only while playing; the player is then dropped so playVoice creates
		// a new one next time.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer = null;
			if (mAnimation != null) {
				mAnimation.stop();
				mAnimation = null;
			}
		}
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
		// Reuses the back-press steps so a running animation and voice playback are stopped when
		// the screen is destroyed.
		onBackPressed();
		super.onDestroy();
	}

	protected void initViews() {
		mClvList = (ListView) findViewById(R.id.chat_clv_list);
		chat_clv_refresh_view = (PullToRefreshView) findViewById(R.id.chat_clv_refresh_view);
		chat_layout_editor = (LinearLayout)findViewById(R.id.chat_layout_editor);
		mLayoutRounds = (LinearLayout) findViewById(R.id.chat_layout_rounds);
		mInputView = (EmoteInputView) findViewById(R.id.chat_eiv_inputview);
		// The emoticon panel is configured from the current user's VIP value.
		mInputView.setNewFace(F.user.getVip());

		layout_sill = (RelativeLayout) findViewById(R.id.layout_sill);
		text_sill = (TextView) findViewById(R.id.text_sill);
		btn_send_gift = (TextView) findViewById(R.id.btn_send_gift);

		mMoreTv = (TextView) findViewById(R.id.more);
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
		mIvAudioDitorAudioBtn.setAudioRecord(new MyAudioRecorder());
		mLayoutFullScreenMask = (LinearLayout) findViewById(R.id.fullscreen_mask);
		mLayoutMessagePlusBar = (LinearLayout) findViewById(R.id.message_plus_layout_bar);
		mLayoutMessagePlusPicture = (LinearLayout) findViewById(R.id.message_plus_layout_picture);
		mLayoutMessagePlusCamera = (LinearLayout) findViewById(R.id.message_plus_layout_camera);
		mLayoutMessagePlusGift = (LinearLayout) findViewById(R.id.message_plus_layout_gift);
		mLayoutMessagePlusRedBag = (LinearLayout) findViewById(R.id.message_plus_layout_hongbao);
		mLayoutMessagePlusMorra = (LinearLayout) findViewById(R.id.message_plus_layout_morra);
		layout_bottom = (LinearLayout)findViewById(R.id.layout_bottom);
		// The bottom layout is shown only when the current user's uid equals 100000 and hidden for
		// everyone else.
		if(F.user.getUid()==100000){
			layout_bottom.setVisibility(View.VISIBLE);
		}else{
			layout_bottom.setVisibility(View.GONE);
		}
		title_name = (TextView) findViewById(R.id.title_name);
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		mMoreTv.setText("资料");
	}

	/**
	 * 监听事件的初始化
	 */
	protected void initEvents() {
		back.setOnClickListener(this);
		mMoreTv.setOnClickListener(this);
		mIbTextDitorPlus.setOnClickListener(this);
		mIbTextDitorEmote.setOnClickListener(this);
		mIbTextDitorKeyBoard.setOnClickListener(this);
		mBtnTextDitorSend.setOnClickListener(this);
		mIvTextDitorAudio.setOnClickListener(this);
		mEetTextDitorEditer.addTextChangedListener(this);
		mEetTextDitorEditer.setOnTouchListener(this);
		mIbAudioDitorPlus.setOnClickListener(this);
		mIbAudioDitorKeyBoard.setOnClickListener(this);
		mLayoutFullScreenMask.setOnTouchListener(this);
		mLayoutMessagePlusPicture.setOnClickListener(this);
		mLayoutMessagePlusCamera.setOnClickListener(this);
		mLayoutMessagePlusGift.setOnClickListener(this);
		mLayoutMessagePlusRedBag.setOnClickListener(this);
		mLayoutMessagePlusMorra.setOnClickListener(this);
		// Pulling down loads the next 20 messages older than ctime and places them in front of the
		// ones already shown.
		chat_clv_refresh_view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				tempSize = 0;
				// The page is reversed before use so that it runs in the same order as mMessages,
				// whose newest row sits at the end.
				List<ChatDo> mTempMessages = chatDao.getChatsByCtime(F.user.getUid(), friend.getUid(), ctime, 20);

				Collections.reverse(mTempMessages);
				// An empty page leaves ctime unchanged and tempSize at 0, so repeated pulls query
				// the same point and the selection goes to the top row.
				if (mTempMessages.size() > 0) {
					ctime = mTempMessages.get(0).getCtime();
					tempSize = mTempMessages.size();
				}
				// The old rows are appended behind the new page and the result copied back into
				// mMessages, so the adapter's list object never changes; with 20 old rows and 20
				// new ones the list becomes 40 rows with the new page first.
				mTempMessages.addAll(mMessages);
				mMessages.clear();
				mMessages.addAll(mTempMessages);
				mAdapter.notifyDataSetChanged();
				// Posted 100 ms later so the selection runs after the notified list has laid out
				// the prepended rows; with tempSize 20 the row at position 20, the previously
				// first message, is shown.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mClvList.setSelection(tempSize);
					}
				}, 100);
				chat_clv_refresh_view.onHeaderRefreshComplete();
			}
		});

		// Only pulling down to load history is enabled; pulling up is switched off.
		chat_clv_refresh_view.setEnablePullLoadMoreDataStatus(false);
		mIvAudioDitorAudioBtn.setRecordListener(new RecordButton.RecordListener() {

			@Override
			public void recordEnd(final String filePath, final long time) {
				// Posts to mHandler, which the activity creates on the main thread, so resetting
				// the button text and sending run there whatever thread calls recordEnd.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mIvAudioDitorAudioBtn.setText("按住说话");
						chat_clv_refresh_view.requestFocus();
						// Both fields must be written before goSendVoice, which reads them instead
						// of taking parameters.
						voiceFile = new File(filePath);
						voiceTime = time;
						goSendVoice();
					}
				});
			}
		});

	}

	/**
	 * 页面初始化
	 */
	private void init() {
		animationUtil = new AnimationUtil();
		userDao = UserDao.getInstance(this);
		chatDao = ChatDao.getInstance(this);
		// The friend comes from the intent; title, queries and every send method dereference it
		// without a null check.
		friend = (UserDo) getIntent().getSerializableExtra(KEY_FRIEND);
		
		title_name.setText(friend.getNick());
		// The first page is the 20 latest messages, taken with no time limit.
		mMessages = chatDao.getChatsByCtime(F.user.getUid(), friend.getUid(), Long.MAX_VALUE, 20);
		Collections.reverse(mMessages);
		if (mMessages.size() > 0)
			this.ctime = mMessages.get(0).getCtime();

		if (mMessages == null) {
			mMessages = new ArrayList<ChatDo>();
		}
		mInputView.setEditText(mEetTextDitorEditer);

		// The adapter receives the same list instance that the send, receive and refresh paths
		// later modify.
		mAdapter = new ChatAdapter(this, mMessages, friend, false);
		mClvList.setAdapter(mAdapter);
		// A touch on the list closes the emoticon panel, the plus bar and the keyboard; returning
		// false leaves scrolling and item clicks to the list.
		mClvList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Log.i("ke", "ACTION_DOWN");
					if (mInputView.isShown())
						mInputView.setVisibility(View.GONE);
					hidePlusBar();
					hideKeyBoard();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					Log.i("ke", "ACTION_MOVE");
				} else if (event.getAction() == MotionEvent.ACTION_SCROLL) {
					Log.i("ke", "ACTION_SCROLL");
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					Log.i("ke", "ACTION_UP");
				}
				return false;
			}
		});
		// Selecting position size scrolls past the last row, so the newest message is visible on
		// open.
		mClvList.setSelection(mMessages.size());

		// When unread messages exist, they are marked read up to the newest loaded ctime, or the
		// current time for an empty list, and the message list screen is refreshed if it is
		// running.
		if (chatDao.getUnreadMessagesByUid(friend.getUid()) > 0) {
			MessageManager.getInstance().readMessage(friend.getUid(), mMessages.size() > 0 ? mMessages.get(mMessages.size() - 1).getCtime() : System.currentTimeMillis());
			if (getActivity(TMMsgActivity.class) != null)
				getActivity(TMMsgActivity.class).refresh();
		}

		// System conversations hide the editor and the profile button and get a fixed title; any
		// other conversation shows the editor and starts an authority request with a progress
		// dialog, whose ChatPermWrap setIMAuthority applies.
		if (Protocol.isSysMessage(friend.getUid())) {
			chat_layout_editor.setVisibility(View.GONE);
			if (friend.getUid() == SystemUid.DEFAULT.uid) {
				title_name.setText("系统消息");
			} else if (friend.getUid() == SystemUid.RADIO.uid) {
				title_name.setText("广播@我");
			} else if (friend.getUid() == SystemUid.FAMILY.uid) {
				title_name.setText("家族通知");
			}
			mMoreTv.setVisibility(View.GONE);
		} else {
			chat_layout_editor.setVisibility(View.VISIBLE);
			showProgressDialog(mBaseContext);
			IMAuthorityTask authorityTask = new IMAuthorityTask(this);
			authorityTask.request(friend.getUid());
		}

	}

	/**
	 * Keeps the red-packet button rotating: while true, each finished rotation posts aRunnable
	 * again.
	 */
	public boolean isContinue = true;
	/**
	 * Restarts one rotation of the red-packet button; fill-after is cleared so the button returns
	 * to its resting angle between rounds.
	 */
	Runnable aRunnable = new Runnable() {

		@Override
		public void run() {
			rotateAnim.setFillAfter(false);
			btn_get_redbag.startAnimation(rotateAnim);
		}
	};
	private RotateAnimation rotateAnim;

	/**
	 * Without a link and with a threshold gift, the editor is made invisible and the threshold bar
	 * offers the gift purchase; with a link, or without a gift, the editor stays usable and the
	 * bar is hidden.
	 */
	public void setIMAuthority(ChatPermWrap chatPermWrap) {
		this.chatPermWrap = chatPermWrap;
		if (!chatPermWrap.isHasLink()) {
			if(chatPermWrap.getGift()!=null){
				layout_sill.setVisibility(View.VISIBLE);
				chat_layout_editor.setVisibility(View.INVISIBLE);
				// Stored in gift so the purchase dialog, the number picker and buyGiftSuccess all
				// work on the same threshold gift.
				gift = chatPermWrap.getGift();
				text_sill.setText("主人设置了门槛：" + chatPermWrap.getGift().getName());
				btn_send_gift.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TCAgent.onEvent(mBaseContext, "私聊门槛", "点击门槛送礼");
						showBuyDialog();
					}
				});
			}else{
				layout_sill.setVisibility(View.GONE);
				chat_layout_editor.setVisibility(View.VISIBLE);
			}
		} else {
			layout_sill.setVisibility(View.GONE);
			chat_layout_editor.setVisibility(View.VISIBLE);
		}
	}

	PopupWindow propPopup = null;
	int popupWidth = 0, popupHeight = 0;
	ChatDo tempChat;

	private Dialog giftNumDialog = null;

	private int default_index = 0;

	/**
	 * Opens the threshold purchase dialog; the count and picker index are reset each time so a
	 * previous choice is not carried over, and price and colour come from gold when gift gold is
	 * non-zero, otherwise from silver.
	 */
	public void showBuyDialog() {
		giftNum = 1;
		default_index = 0;
		View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_buy_gift_dialog, null);
		image_gift = (ImageView) view.findViewById(R.id.image_gift);
		text_send_num = (TextView) view.findViewById(R.id.text_send_num);
		TextView text_gift_name = (TextView) view.findViewById(R.id.text_gift_name);

		text_gift_name.setText(gift.getName());
		text_gift_intro = (TextView) view.findViewById(R.id.text_gift_intro);
		// Uses giftNum, which is 1 at this point, so the first text shows the charm of one gift.
		text_gift_intro.setText("赠送该后，你将增加" + gift.getCharm() * giftNum + "点个人财富值");
		text_gift_price = (TextView) view.findViewById(R.id.text_gift_price);
		text_gift_price.setText(NumericUtil.isNotNullOr0(gift.getGold()) ? gift.getGold() + "金币" : gift.getSilver() + "银币");
		text_gift_price.setTextColor(NumericUtil.isNotNullOr0(gift.getGold()) ? this.getResources().getColor(R.color.gold) : this.getResources().getColor(R.color.white));
		ImageView image_coin = (ImageView) view.findViewById(R.id.image_coin);

		image_coin.setImageResource(NumericUtil.isNotNullOr0(gift.getGold()) ? R.drawable.gift_list_gold_middle : R.drawable.gift_list_silver_middle);
		View layout_choose_num = view.findViewById(R.id.layout_choose_num);
		layout_choose_num.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showGiftNumDialog();
			}
		});
		CheckBox checkbox_anonymous = (CheckBox) view.findViewById(R.id.checkbox_anonymous);
		// Checking the box clears ishid and unchecking sets it, and the value goes straight into
		// the gift request.
		checkbox_anonymous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ishid = false;
				} else {
					ishid = true;
				}
			}
		});
		// The present button is handled by this activity's onClick under R.id.btn_present, which
		// checks the balance before sending.
		view.findViewById(R.id.btn_present).setOnClickListener(this);
		// Kept in a field so the number picker's OK button can show or hide it once a total is
		// known.
		layout_check = (LinearLayout) view.findViewById(R.id.layout_check);
		ImageUtil.setImageFast(gift.getImageurl(), image_gift, ImageUtil.PhotoType.BIG);
		buy_gift_Dialog = new Dialog(mBaseContext, R.style.AlertDialogStyle);
		buy_gift_Dialog.setContentView(view);
		buy_gift_Dialog.show();
	}

	/**
	 * Opens a bottom sheet number picker with a fixed list of gift counts; default_index keeps the
	 * picker on the last chosen entry while the purchase dialog stays open.
	 */
	public void showGiftNumDialog() {
		View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_gift_buy_num_dialog, null);
		// Forces the sheet to at least the full screen width.
		view.setMinimumWidth(mScreenWidth);
		gift_num = (ScrollerNumberPicker) view.findViewById(R.id.gift_num);
		ArrayList<String> giftNums = new ArrayList<String>();
		giftNums.add("1");
		giftNums.add("2");
		giftNums.add("3");
		giftNums.add("18");
		giftNums.add("36");
		giftNums.add("66");
		giftNums.add("99");
		giftNums.add("168");
		giftNums.add("365");
		giftNums.add("520");
		giftNums.add("999");
		giftNums.add("1314");

		gift_num.setData(giftNums);
		gift_num.setDefault(default_index);
		gift_num.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void endSelect(int id, String text) {
				// The picked position is stored so reopening the picker starts there, and the
				// label is parsed as the count; all labels in the list are plain integers.
				default_index = id;
				giftNum = Integer.valueOf(text);
			}

			@Override
			public void selecting(int id, String text) {

			}
		});
		btn_OK = (TextView) view.findViewById(R.id.btn_OK);
		btn_OK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On OK the price, count and charm texts are recomputed for the new count, and
				// layout_check is shown only when the total passes the threshold; for example 18
				// gifts at 10 gold give 180, which is not above 1500, so it stays hidden.
				giftNumDialog.dismiss();
				if ((NumericUtil.isNotNullOr0(gift.getGold()))) {

					layout_check.setVisibility(giftNum * gift.getGold() > MinGold ? View.VISIBLE : View.GONE);
				} else {
					// Silver totals are multiplied by 10 before the comparison; 18 gifts at 100
					// silver give 18 × 100 × 10 = 18000, which is above 15000, so layout_check is
					// shown.
					layout_check.setVisibility(giftNum * gift.getSilver() * 10L > MinSilver ? View.VISIBLE : View.GONE);
				}
				text_gift_price.setText(NumericUtil.isNotNullOr0(gift.getGold()) ? giftNum * gift.getGold() + "金币" : giftNum * gift.getSilver() + "银币");
				text_send_num.setText("送" + giftNum + "个");
				text_gift_intro.setText("赠送该后，你将增加" + gift.getCharm() * giftNum + "点个人财富值");
			}
		});

		// The sheet window is pinned to the bottom-left corner with zero offsets.
		giftNumDialog = new Dialog(mBaseContext, R.style.ActionSheetDialogStyle);
		giftNumDialog.setContentView(view);
		/* 设置自定义的样式 */
		Window dialogWindow = giftNumDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();/* 获取Window的LayoutParams */
		lp.x = 0;/* 设置x坐标 */
		lp.y = 0;/* 设置y坐标 */
		dialogWindow.setAttributes(lp);
		giftNumDialog.show();/* 显示对话框 */
	}


	/**
	 * Called after the threshold gift was sent: it hides the threshold bar, records a local gift
	 * message of type 6 already marked sent, and reruns init, which reloads the latest page,
	 * rebuilds the adapter and requests authority again.
	 */
	public void buyGiftSuccess() {
		TCAgent.onEvent(mBaseContext, "私聊门槛", "门槛送礼成功");
		layout_sill.setVisibility(View.GONE);
		chat_layout_editor.setVisibility(View.VISIBLE);
		ChatGiftDo chatGiftDo = new ChatGiftDo();
		chatGiftDo.setCount(giftNum);
		chatGiftDo.setName(gift.getName());
		chatGiftDo.setExp(gift.getCharm());
		chatGiftDo.setImageurl(gift.getImageurl());
		chatGiftDo.setNick(friend.getNick());
		chatGiftDo.setGold(NumericUtil.isNotNullOr0(gift.getGold()));
		// The stored text reports the total charm gained, for example 3 gifts with charm 5 report
		// 15.
		chatGiftDo.setContent("向" + friend.getNick() + "送出" + giftNum + "个" + gift.getName() + "，你已获得" + gift.getCharm() * giftNum + "财富值");

		chat = new ChatDo();
		chat.setContent(JsonUtil.Object2Json(chatGiftDo));
		chat.setCtime(System.currentTimeMillis());
		chat.setFuid(friend.getUid());
		chat.setFsex(friend.getSex());
		chat.setReceive(false);
		chat.setState(true);
		chat.setRead(true);
		chat.setUid(F.user.getUid());
		chat.setType(6);
		// Same pattern as in each send method: the friend is inserted when UserDao has no record,
		// otherwise updated unless the friend's uid is the current user's own.
		if (userDao.getUserSo(friend.getUid()) == null) {
			userDao.addUser(friend);
		} else if (friend.getUid() != F.user.getUid()) {
			userDao.updateUser(friend);
		}
		// The row id from the insert is written back into the ChatDo; sendSuccess, resend, delete
		// and the morra methods all find the row by this _id.
		long _id = chatDao.addChat(chat);
		chat.set_id(_id);
		// Reloading through init replaces mMessages and the adapter, so the new gift row appears
		// from the database rather than by appending.
		this.init();
	}

	/**
	 * 事件监听
	 */
	@Override
	public void onClick(View v) {
		// Central click handler for the editor buttons, plus bar items, resend status, profile
		// button and the purchase dialog's present button.
		switch (v.getId()) {
			case R.id.back: // 返回
				if (AnimationUtil.isAnimationActing) {
					animationUtil.stopAnimation();
				}
				finish();
				break;
			// The audio editor's plus button closes the keyboard and toggles the plus bar.
			case R.id.chat_audioditor_ib_plus:// is Open plus bar  显示声音编辑器的加功能按钮
				hideKeyBoard();
				if (!mLayoutMessagePlusBar.isShown()) {
					showPlusBar();
				} else {
					hidePlusBar();
				}
				setListLocation();
				break;
			// Switching back from the audio editor only shows the text editor row and closes the
			// plus bar.
			case R.id.chat_audioditor_ib_keyboard:// 切回文字编辑框
				findViewById(R.id.layou_texteditor).setVisibility(View.VISIBLE);
				if (mLayoutMessagePlusBar.isShown()) {
					hidePlusBar();
				}
				setListLocation();
				break;
			// When the bar is closed, the keyboard is hidden now and the bar shown 250 ms later so
			// the two do not appear together; when the bar is open, the keyboard is shown instead.
			case R.id.chat_textditor_ib_plus:// is Open plus bar 显示文字编辑器的加功能按钮
				if (!mLayoutMessagePlusBar.isShown()) {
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
			case R.id.chat_textditor_ib_keyboard:// 键盘
				if (mLayoutMessagePlusBar.isShown()) {
					hidePlusBar();
				}
				mIbTextDitorKeyBoard.setVisibility(View.VISIBLE);
				showKeyBoard();
				setListLocation();
				break;
			case R.id.chat_textditor_ib_emote:// 表情
				if (mLayoutMessagePlusBar.isShown()) {
					hidePlusBar();
				}
				// With the emoticon panel already open only the keyboard is hidden; otherwise the
				// panel is shown 250 ms after the keyboard is hidden.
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
				mEetTextDitorEditer.requestFocus();
				setListLocation();
				break;
			case R.id.chat_textditor_btn_send:// 发文字
				goSendText();
				break;
			// Switching to voice hides the text editor row, the plus bar, the keyboard and the
			// emoticon panel.
			case R.id.chat_textditor_iv_audio:// 声音
				if (!isClick) {
					isClick = true;
				}
				findViewById(R.id.layou_texteditor).setVisibility(View.GONE);
				if (mLayoutMessagePlusBar.isShown()) {
					hidePlusBar();
				}
				hideKeyBoard();
				mIbTextDitorKeyBoard.setVisibility(View.GONE);
				mInputView.setVisibility(View.GONE);
				setListLocation();

				break;

			// A tap on a message's status view offers a resend only when the message is not marked
			// sent and is more than 30 s old; a message created at t is offered from t + 30001 ms
			// on.
			case R.id.message_layout_status:
				final ChatDo chat = (ChatDo) v.getTag();
				if ((chat.getState() == null || !chat.getState()) && System.currentTimeMillis() - chat.getCtime() > 30000) {
					new AlertDialog(this).builder().setTitle("重发该消息").setNegativeButton("是", new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Removing and adding again moves the message to the end with a new
							// ctime, which is also written to the database before it is sent
							// again; this action sits on the dialog's negative button.
							mMessages.remove(chat);
							chat.setCtime(System.currentTimeMillis());
							chatDao.updateChatState(chat.get_id(), chat);
							mMessages.add(chat);
							sendMessage(chat);
							mAdapter.notifyDataSetChanged();
							mClvList.setSelection(mMessages.size());
						}
					}).setPositiveButton("否", new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();
				}
				break;

			// Photo selection result is handled by request code 0 in onActivityResult.
			case R.id.message_plus_layout_picture: // 图片
				PhotoUtils.selectPhoto(this);
				hidePlusBar();
				break;
			case R.id.message_plus_layout_camera: // 拍照
				// The returned path is kept so request code 1 in onActivityResult can read the
				// picture.
				mCameraImagePath = PhotoUtils.takePicture(this);
				hidePlusBar();
				break;
			case R.id.message_plus_layout_morra: // 猜拳
				// Request codes 111 and 110 match the morra and red-packet branches of
				// onActivityResult.
				Intent go_Intent = new Intent(mBaseContext, PostMorraActivity.class);
				go_Intent.putExtra("Friend", friend);
				go_Intent.putExtra("From", 2);
				startActivityForResult(go_Intent, 111);
				hidePlusBar();
				break;
			case R.id.message_plus_layout_hongbao: // 红包
				go_Intent = new Intent(mBaseContext, SendRedbagActivity.class);
				go_Intent.putExtra("Friend", friend);
				startActivityForResult(go_Intent, 110);
				hidePlusBar();
				break;
			case R.id.message_plus_layout_gift: // 礼物
				// The analytics event is sent with an empty map.
				Map<String, String> kv = new HashMap<String, String>();
				TCAgent.onEvent(mBaseContext, "常规送礼行为", "私聊功能面板", kv);
				go_Intent = new Intent(mBaseContext, ShopGiftActivity.class);
				go_Intent.putExtra("Type", 3);
				go_Intent.putExtra("Friend", friend);
				go_Intent.putExtra("From", "私聊功能面板");
				startActivity(go_Intent);
				hidePlusBar();
				break;

			case R.id.more:
				go_Intent = new Intent(mBaseContext, OthersPersonalInfoActivity.class);
				go_Intent.putExtra("From", 108);
				go_Intent.putExtra("Uid", friend.getUid());
				go_Intent.putExtra("Fuid", friend.getUid());
				startActivity(go_Intent);
				break;
			case R.id.btn_present:
				TCAgent.onEvent(mBaseContext, "私聊门槛", "点击赠送按钮");
				buy_gift_Dialog.dismiss();
				// For a silver-priced gift, gold times F.Div plus silver must cover silver ×
				// count; for a gold-priced gift, gold alone must cover gold × count. With a gift
				// of 10 gold, count 18 and a balance of 150 gold, 150 < 180, so the low-balance
				// dialog is posted.
				if (NumericUtil.isNullOr0(gift.getGold()) ? userDao.getUser().getGold() * F.Div + userDao.getUser().getSilver() < gift.getSilver() * giftNum : userDao.getUser().getGold() < gift.getGold() * giftNum) {
					giftHandler.sendEmptyMessageDelayed(0, 300);
				} else {
					showProgressDialog(this);
					// The gift request runs on the thread pool with SendGiftsHandler bound to this
					// activity; the first zero and the false flag are passed as they stand.
					ThreadUtil.execute(new SendGiftsRunnable(gift.getId(), 0, friend.getUid(), giftNum, ishid, false, new SendGiftsHandler(this)));
				}
				break;
		}

	}

	/**
	 * Touching the editor closes the plus bar and emoticon panel so the keyboard can take their
	 * place; returning false lets the editor still receive the touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.chat_textditor_eet_editer) {
			hidePlusBar();
			if (mInputView.isShown()) {
				mInputView.setVisibility(View.GONE);
			}
			setListLocation();
		}
		if (v.getId() == R.id.chat_clv_list) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (mInputView.isShown())
					mInputView.setVisibility(View.GONE);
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

	/**
	 * An empty editor shows the voice button and a non-empty one shows the send button, so only
	 * one of them is visible at a time.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (TextUtils.isEmpty(s)) {
			mIvTextDitorAudio.setVisibility(View.VISIBLE);
			mBtnTextDitorSend.setVisibility(View.GONE);
		} else {
			mIvTextDitorAudio.setVisibility(View.GONE);
			mBtnTextDitorSend.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Handles the photo, camera, crop, red-packet and morra results by request code; unknown codes
	 * do nothing here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0: // 图片选择
				// Nothing is sent when the picker was cancelled or returned no uri.
				if (data == null || resultCode != Activity.RESULT_OK || data.getData() == null)
					break;
				if (!FileUtils.isSdcardExist()) {
					showCustomToast("SD卡不可用,请检查");
					break;
				}
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// The content uri is resolved to a file path through the MediaStore DATA column.
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						String path = cursor.getString(column_index);
						// Both gallery and camera pictures are scaled down and recompressed, and
						// the compressed path is what gets sent.
						Bitmap bitmap = PhotoUtils.getSmallBitmap(path);
						mCameraImagePath = PhotoUtils.compressAndSave(bitmap);
						goSendPhoto(mCameraImagePath);
					}
				}
				break;
			case 1: // 拍照完成回调
				if (resultCode == Activity.RESULT_OK && mCameraImagePath != null) {
					Bitmap bitmap = PhotoUtils.getSmallBitmap(mCameraImagePath);
					mCameraImagePath = PhotoUtils.compressAndSave(bitmap);
					goSendPhoto(mCameraImagePath);
				}
				// Cleared after either outcome so a later camera result cannot reuse an old path.
				mCameraImagePath = null;
				break;
			case 2:// 图片裁剪
				if (resultCode == RESULT_OK) {
					String path = data.getStringExtra("path");
					if (path != null) {
						goSendPhoto(path);
					}
				}
				break;
			case 3:// 相机裁剪
				if (resultCode == RESULT_OK) {
					String path = data.getStringExtra("path");
					if (path != null) {
						goSendPhoto(path);
					}
				}
				break;
			case 110:
				if (data != null) {
					// A missing Rid extra becomes 0.
					goSendRedbag(data.getIntExtra("Rid", 0), data.getStringExtra("Text"));
				}
				break;
			case 111:
				if (data != null) {
					// Each returned morra is sent in list order through goSendMorra.
					ArrayList<ChatMorraDo> chatMorraDos = (ArrayList<ChatMorraDo>) data.getSerializableExtra("ChatMorra");
					if (chatMorraDos != null) {
						for (int i = 0; i < chatMorraDos.size(); i++) {
							goSendMorra(chatMorraDos.get(i));
						}
					}
				}
				break;
		}
	}

	 /**
	  * Appends a gift message only when it belongs to this conversation; the scroll to the bottom
	  * happens in every case.
	  */
	 public void addGiftList(ChatDo chatDo,int tuid) {
	 if(tuid==friend.getUid()){
	 mMessages.add(chatDo);
	 mAdapter.notifyDataSetChanged();
	 }
	 toBottom();
	 }

	/**
	 * 发送消息成功
	 * 
	 * @param chat
	 * @param ctime
	 */
	public void sendSuccess(ChatDo chat, long ctime) {
		chat.setState(true);
		chat.setCtime(ctime);
		chatDao.updateChatState(chat.get_id(), chat);
		for (int i = mMessages.size() - 1; i > -1; i--) {
			if (mMessages.get(i).get_id() == chat.get_id()) {
				mMessages.get(i).setContent(chat.getContent());
				mMessages.get(i).setState(true);
				mMessages.get(i).setCtime(ctime);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Builds a red-packet message of type 88 with the user's VIP bubble; unlike text, photo and
	 * voice it is sent without the blacked check, and it stays unsent until sendSuccess.
	 */
	public void goSendRedbag(int rid, String text) {
		ChatRedDo txt = new ChatRedDo();
		txt.setContent(text);
		txt.setRid(rid);
		txt.setBubble(VipUtil.getQipaoIdByVip(userDao.getUser().getVip()));
		ChatDo chat = new ChatDo();
		chat.setContent(JsonUtil.Object2Json(txt));
		chat.setCtime(System.currentTimeMillis());
		chat.setFuid(friend.getUid());
		chat.setFsex(friend.getSex());
		chat.setReceive(false);
		chat.setState(false);
		chat.setRead(true);
		chat.setUid(F.user.getUid());
		chat.setType(88);
		if (userDao.getUserSo(friend.getUid()) == null) {
			userDao.addUser(friend);
		} else if (friend.getUid() != F.user.getUid()) {
			userDao.updateUser(friend);
		}
		long _id = chatDao.addChat(chat);
		chat.set_id(_id);
		sendMessage(chat);
		mMessages.add(chat);
		mAdapter.notifyDataSetChanged();
		mClvList.setSelection(mMessages.size());
	}

	/**
	 * Synchronized on the activity; it builds a type 8 message from the morra payload and sends it
	 * like the other send methods.
	 */
	public synchronized void goSendMorra(ChatMorraDo chatMorraDo) {
		chatMorraDo.setBubble(VipUtil.getQipaoIdByVip(userDao.getUser().getVip()));
		ChatDo chat = new ChatDo();
		chat.setContent(JsonUtil.Object2Json(chatMorraDo));
		chat.setCtime(System.currentTimeMillis());
		chat.setFuid(friend.getUid());
		chat.setFsex(friend.getSex());
		chat.setReceive(false);
		chat.setState(false);
		chat.setRead(true);
		chat.setUid(F.user.getUid());
		chat.setType(8);
		if (userDao.getUserSo(friend.getUid()) == null) {
			userDao.addUser(friend);
		} else if (friend.getUid() != F.user.getUid()) {
			userDao.updateUser(friend);
		}
		long _id = chatDao.addChat(chat);
		chat.set_id(_id);
		sendMessage(chat);
		mMessages.add(chat);
		mAdapter.notifyDataSetChanged();
		mClvList.setSelection(mMessages.size());
	}

	/**
	 * Marks the morra as challenged with type 0, stores it, and reloads the whole conversation,
	 * not just one page, from the database.
	 */
	public void robMorraFail(ChatDo chat) {
		ChatMorraDo cm = JsonUtil.Json2T(chat.getContent(), ChatMorraDo.class);
		cm.setHasChallenge(true);
		cm.setType(0);
		chat.setContent(JsonUtil.Object2Json(cm));
		chatDao.updateChatState(chat.get_id(), chat);
		mMessages.clear();
		mMessages.addAll(chatDao.getAllChats(F.user.getUid(), friend.getUid()));
		if (mMessages == null) {
			mMessages = new ArrayList<ChatDo>();
		}
		mAdapter.notifyDataSetChanged();
		mClvList.setSelection(mMessages.size());
	}

	/**
	 * Stores the challenged morra, reloads the whole conversation, then appends and sends a type 9
	 * notice holding the outcome and the stake.
	 */
	public void robMorraSuccess(ChatDo chat, ChatMorraDo morra, int result) {
		morra.setHasChallenge(true);
		chat.setRead(true);
		chat.setContent(JsonUtil.Object2Json(morra));
		chatDao.updateChatState(chat.get_id(), chat);
		mMessages.clear();
		mMessages.addAll(chatDao.getAllChats(F.user.getUid(), friend.getUid()));
		if (mMessages == null) {
			mMessages = new ArrayList<ChatDo>();
		}
		mAdapter.notifyDataSetChanged();
		mClvList.setSelection(mMessages.size());

		ChatDo chat1 = new ChatDo();
		ChatMotifyDo chatMotifyDo = new ChatMotifyDo();

		// Ftype is the throw that yields the given result against the partner's throw, and Ttype
		// is the partner's throw.
		chatMotifyDo.setFtype((byte) getFType(result, morra.getType()));
		chatMotifyDo.setTtype((byte) morra.getType());

		// The stake is carried as gold when gold is non-zero, otherwise as silver.
		if (NumericUtil.isNotNullOr0(morra.getGold())) {
			chatMotifyDo.setGold(morra.getGold());
		} else {
			chatMotifyDo.setSilver(morra.getSilver());
		}
		chat1.setContent(JsonUtil.Object2Json(chatMotifyDo));
		chat1.setCtime(System.currentTimeMillis());
		chat1.setFuid(friend.getUid());
		chat1.setFsex(friend.getSex());
		chat1.setReceive(false);
		chat1.setState(true);
		chat1.setRead(true);
		chat1.setUid(F.user.getUid());
		chat1.setType(9);
		if (userDao.getUserSo(friend.getUid()) == null) {
			userDao.addUser(friend);
		} else if (friend.getUid() != F.user.getUid()) {
			userDao.updateUser(friend);
		}
		long _id = chatDao.addChat(chat1);
		chat1.set_id(_id);
		sendMessage(chat1);
		mMessages.add(chat1);
		mAdapter.notifyDataSetChanged();
		mClvList.setSelection(mMessages.size());
	}

	/**
	 * Returns the throw that produces the result against tType: for FAIL against STONE it returns
	 * PAPER, for WIN against STONE it returns SCISSORS, and for EQUAL it returns tType itself; any
	 * other result leaves 0.
	 */
	private int getFType(int result, int tType) {
		int ft = 0;
		MorraRuleEnum type = MorraRuleEnum.getType(result);
		switch (type) {
			case FAIL:
				switch (MorraEnum.getMorraEnumById(tType)) {
					case STONE:
						ft = MorraEnum.PAPER.id;
						break;
					case SCISSORS:
						ft = MorraEnum.STONE.id;
						break;
					case PAPER:
						ft = MorraEnum.SCISSORS.id;
						break;
				}
				break;
			case WIN:
				switch (MorraEnum.getMorraEnumById(tType)) {
					case STONE:
						ft = MorraEnum.SCISSORS.id;
						break;
					case SCISSORS:
						ft = MorraEnum.PAPER.id;
						break;
					case PAPER:
						ft = MorraEnum.STONE.id;
						break;
				}
				break;
			case EQUAL:
				ft = tType;
				break;
		}
		return ft;
	}

	/**
	 * Sends the trimmed editor text as a type 1 message; when the partner is blacked, a local
	 * notice of type 100 is inserted first, even if the text is empty.
	 */
	public void goSendText() {
		String content = mEetTextDitorEditer.getText().toString().trim();// 获取输入的内容
		if (chatPermWrap != null && chatPermWrap.isBlacked()) {
			// The notice is stored as a received, read message and is never sent.
			ChatNotifyDo txt = new ChatNotifyDo();
			txt.setContent("");
			txt.setId(-1);
			ChatDo chat = new ChatDo();
			chat.setContent(JsonUtil.Object2Json(txt));
			chat.setCtime(System.currentTimeMillis());
			chat.setFuid(friend.getUid());
			chat.setFsex(friend.getSex());
			chat.setReceive(true);
			chat.setState(false);
			chat.setRead(true);
			chat.setUid(F.user.getUid());
			chat.setType(100);
			if (userDao.getUserSo(friend.getUid()) == null) {
				userDao.addUser(friend);
			} else if (friend.getUid() != F.user.getUid()) {
				userDao.updateUser(friend);
			}
			long _id = chatDao.addChat(chat);
			chat.set_id(_id);
			mMessages.add(chat);
			mAdapter.notifyDataSetChanged();
			mClvList.setSelection(mMessages.size());
		}
		// Whitespace-only input trims to empty and sends nothing.
		if (!TextUtils.isEmpty(content)) {
			ChatTextDo txt = new ChatTextDo();
			txt.setContent(content);
			txt.setBubble(VipUtil.getQipaoIdByVip(userDao.getUser().getVip()));
			ChatDo chat = new ChatDo();
			chat.setContent(JsonUtil.Object2Json(txt));
			chat.setCtime(System.currentTimeMillis());
			chat.setFuid(friend.getUid());
			chat.setFsex(friend.getSex());
			chat.setReceive(false);
			// Unsent messages start with state false and wait for sendSuccess; a blacked message
			// is stored as state true and is not sent, so the status tap never offers it for
			// resending.
			if (chatPermWrap != null) {
				if (!chatPermWrap.isBlacked()) {
					chat.setState(false);
				} else {
					chat.setState(true);
				}
			} else {
				chat.setState(false);
			}

			chat.setRead(true);
			chat.setUid(F.user.getUid());
			chat.setType(1);
			if (userDao.getUserSo(friend.getUid()) == null) {
				userDao.addUser(friend);
			} else if (friend.getUid() != F.user.getUid()) {
				userDao.updateUser(friend);
			}
			long _id = chatDao.addChat(chat);
			chat.set_id(_id);
			if (chatPermWrap != null) {
				if (!chatPermWrap.isBlacked()) {
					sendMessage(chat);
				}
			} else {
				sendMessage(chat);
			}
			mMessages.add(chat);
			mAdapter.notifyDataSetChanged();
			mClvList.setSelection(mMessages.size());
			// Clearing the editor fires onTextChanged, which swaps the send button back to the
			// voice button.
			mEetTextDitorEditer.setText(null);// 设置输入框为空
			// A second scroll 500 ms later keeps the new row in view after the list and keyboard
			// layout have settled.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mClvList.setSelection(mMessages.size());
				}
			}, 500);
		}
	}

	/**
	 * Sends a local image path as a type 2 message, with the same blacked notice and state rules
	 * as goSendText; the path is stored in the payload's local URL.
	 */
	public void goSendPhoto(String localUrl) {
		if (chatPermWrap != null && chatPermWrap.isBlacked()) {
			ChatNotifyDo txt = new ChatNotifyDo();
			txt.setContent("");
			txt.setId(-1);
			ChatDo chat = new ChatDo();
			chat.setContent(JsonUtil.Object2Json(txt));
			chat.setCtime(System.currentTimeMillis());
			chat.setFuid(friend.getUid());
			chat.setFsex(friend.getSex());
			chat.setReceive(true);
			chat.setState(false);
			chat.setRead(true);
			chat.setUid(F.user.getUid());
			chat.setType(100);
			if (userDao.getUserSo(friend.getUid()) == null) {
				userDao.addUser(friend);
			} else if (friend.getUid() != F.user.getUid()) {
				userDao.updateUser(friend);
			}
			long _id = chatDao.addChat(chat);
			chat.set_id(_id);
			mMessages.add(chat);
			mAdapter.notifyDataSetChanged();
			mClvList.setSelection(mMessages.size());
		}
		ChatDo chat = new ChatDo();
		ChatPhotoDo cp = new ChatPhotoDo();
		cp.setBubble(VipUtil.getQipaoIdByVip(userDao.getUser().getVip()));
		cp.setLocalUrl(localUrl);
		chat.setContent(JsonUtil.Object2Json(cp));
		chat.setCtime(System.currentTimeMillis());
		chat.setFuid(friend.getUid());
		chat.setFsex(friend.getSex());
		chat.setReceive(false);
		if (chatPermWrap != null) {
			if (!chatPermWrap.isBlacked()) {
				chat.setState(false);
			} else {
				chat.setState(true);
			}
		} else {
			chat.setState(false);
		}
		chat.setRead(true);
		chat.setUid(F.user.getUid());
		chat.setType(2);
		if (userDao.getUserSo(friend.getUid()) == null) {
			userDao.addUser(friend);
		} else if (friend.getUid() != F.user.getUid()) {
			userDao.updateUser(friend);
		}
		long _id = chatDao.addChat(chat);
		chat.set_id(_id);
		if (chatPermWrap != null) {
			if (!chatPermWrap.isBlacked()) {
				sendMessage(chat);
			}
		} else {
			sendMessage(chat);
		}
		mMessages.add(chat);
		mAdapter.notifyDataSetChanged();
		mClvList.setSelection(mMessages.size());
	}

	/**
	 * Sends the recorded clip as a type 3 message with the same blacked handling; the duration is
	 * whole seconds by integer division, so 4500 ms becomes 4.
	 */
	public void goSendVoice() {
		if (chatPermWrap != null && chatPermWrap.isBlacked()) {
			ChatNotifyDo txt = new ChatNotifyDo();
			txt.setContent("");
			txt.setId(-1);
			ChatDo chat = new ChatDo();
			chat.setContent(JsonUtil.Object2Json(txt));
			chat.setCtime(System.currentTimeMillis());
			chat.setFuid(friend.getUid());
			chat.setFsex(friend.getSex());
			chat.setReceive(true);
			chat.setState(false);
			chat.setRead(true);
			chat.setUid(F.user.getUid());
			chat.setType(100);

			if (userDao.getUserSo(friend.getUid()) == null) {
				userDao.addUser(friend);
			} else if (friend.getUid() != F.user.getUid()) {
				userDao.updateUser(friend);
			}
			long _id = chatDao.addChat(chat);
			chat.set_id(_id);
			mMessages.add(chat);
			mAdapter.notifyDataSetChanged();
			mClvList.setSelection(mMessages.size());
		}
		ChatDo chat = new ChatDo();
		ChatVoiceDo cv = new ChatVoiceDo();
		cv.setBubble(VipUtil.getQipaoIdByVip(userDao.getUser().getVip()));
		cv.setDuration(voiceTime / 1000);
		cv.setLocalUrl(voiceFile.getAbsolutePath());
		chat.setContent(JsonUtil.Object2Json(cv));
		chat.setCtime(System.currentTimeMillis());
		chat.setFuid(friend.getUid());
		chat.setFsex(friend.getSex());
		chat.setReceive(false);
		if (chatPermWrap != null) {
			if (!chatPermWrap.isBlacked()) {
				chat.setState(false);
			} else {
				chat.setState(true);
			}
		} else {
			chat.setState(false);
		}
		chat.setRead(true);
		chat.setUid(F.user.getUid());
		chat.setType(3);
		if (userDao.getUserSo(friend.getUid()) == null) {
			userDao.addUser(friend);
		} else if (friend.getUid() != F.user.getUid()) {
			userDao.updateUser(friend);
		}
		long _id = chatDao.addChat(chat);
		chat.set_id(_id);
		if (chatPermWrap != null) {
			if (!chatPermWrap.isBlacked()) {
				sendMessage(chat);
			}
		} else {
			sendMessage(chat);
		}
		mMessages.add(chat);
		mAdapter.notifyDataSetChanged();
		mClvList.setSelection(mMessages.size());
	}

	/**
	 * Redraws the list from mMessages and scrolls to its end.
	 */
	public void refreshAdapter() {
		mAdapter.notifyDataSetChanged();
		mClvList.setSelection(mMessages.size());
	}

	/**
	 * Accepts only chats whose sender is this friend and whose type is not Protocol.ANONY; the
	 * append is posted to mHandler so it runs on the main thread.
	 */
	@Override
	public void receiveMessage(final Object msg) {
		Log.d("ChatActivity", "receive msg:" + JsonUtil.Object2Json(msg));
		if (msg instanceof TransChatDo) {
			if (((TransChatDo) msg).getChat().getFuid() == friend.getUid()&&((TransChatDo) msg).getChat().getType()!=Protocol.ANONY) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						ChatDo chat = ((TransChatDo) msg).getChat();
						if (chat != null) {
							mMessages.add(chat);
							mAdapter.notifyDataSetChanged();
							mClvList.setSelection(mMessages.size());
						}
					}
				});
				// This runs before the posted runnable adds the new message, so the read mark uses
				// the ctime of the last message already in the list, or the current time when the
				// list is empty.
				MessageManager.getInstance().readMessage(friend.getUid(), mMessages.size() > 0 ? mMessages.get(mMessages.size() - 1).getCtime() : System.currentTimeMillis());
			}
		}
	}


	/**
	 * Scrolls the list 500 ms after a panel or keyboard change.
	 */
	public void setListLocation() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mClvList.setSelection(mClvList.getBottom());
			}
		}, 500);
	}

	/**
	 * Opens a red-packet dialog showing the friend's face and nick and the packet text; receive is
	 * stored for the handler built when the packet is opened.
	 */
	public void showRedbagDialog(ChatRedDo txt, boolean receive) {
		this.receive = receive;
		View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_redbag_dialog, null);
		btn_get_redbag = (TextView) view.findViewById(R.id.btn_get_redbag);
		CircularImage operator_photo = (CircularImage) view.findViewById(R.id.redbag_userhead);
		ImageUtil.setImageFast(friend.getFace(), operator_photo, friend.getSex() == 1 ? R.drawable.icon_head_boy : R.drawable.icon_head_girl);
		TextView redbag_usernick = (TextView) view.findViewById(R.id.redbag_usernick);
		redbag_usernick.setText(friend.getNick());
		TextView redbag_message = (TextView) view.findViewById(R.id.redbag_message);
		redbag_message.setText(txt.getContent());
		btn_get_redbag.setTag(txt);
		btn_get_redbag.setOnClickListener(dialogClickListener);
		view.findViewById(R.id.dialog_close).setOnClickListener(dialogClickListener);
		// The dialog cannot be cancelled by back or an outside touch, so only the close button or
		// dismissRedbagDialog closes it.
		redbag_Dialog = new Dialog(mBaseContext, R.style.dialog);
		redbag_Dialog.setCancelable(false);
		redbag_Dialog.setCanceledOnTouchOutside(false);
		redbag_Dialog.setContentView(view);
		redbag_Dialog.show();
		// The 294 by 411 dp size is applied after show.
		WindowManager.LayoutParams params = redbag_Dialog.getWindow().getAttributes();// 获取当前的LayoutParams
		params.width = ScreenUtil.dip2px(mBaseContext, 294);
		params.height = ScreenUtil.dip2px(mBaseContext, 411);
		redbag_Dialog.getWindow().setAttributes(params);
	}

	/**
	 * Handles both buttons of the red-packet dialog.
	 */
	OnClickListener dialogClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_get_redbag:
					
					// Starts a rotation loop around the button centre, disables the button so it
					// cannot be tapped twice, and starts the request with a handler on the current
					// Looper, which is the main one for a click.
					isContinue = true;
					final ChatRedDo txt = (ChatRedDo) v.getTag();
					// The pivot is half the button size; a 200 by 100 px button rotates about 100,
					// 50.
					float cX = (float) (btn_get_redbag.getWidth() / 2.0);
					float cY = (float) (btn_get_redbag.getHeight() / 2.0);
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
							// While isContinue holds, each finished rotation posts the next; once
							// it is false the button is enabled again.
							if (isContinue) {
								mHandler.post(aRunnable);
							} else {
								btn_get_redbag.setEnabled(true);
								isContinue=false;
							}
						}
					});
					mHandler.post(aRunnable);
					btn_get_redbag.setEnabled(false);
					ThreadUtil.execute(new RobRedbagRunnable(0, 0, txt.getRid(), new RobRedbagHandler(txt.getRid(), receive, friend.getSex(), Looper.myLooper(), ChatActivity.this)));
					break;
				case R.id.dialog_close:
					dismissRedbagDialog();
					break;
			}

		}
	};

	/**
	 * Ends the rotation loop, removes any pending restart, re-enables the button and closes the
	 * dialog when it is showing.
	 */
	public void dismissRedbagDialog() {
		isContinue = false;
		mHandler.removeCallbacks(aRunnable);
		btn_get_redbag.setEnabled(true);
		if (redbag_Dialog != null && redbag_Dialog.isShowing()) {
			redbag_Dialog.dismiss();
		}
	}

	/**
	 * Ends the rotation loop like dismissRedbagDialog but leaves the dialog open.
	 */
	public void stopRotateAnimation() {
		isContinue = false;
		mHandler.removeCallbacks(aRunnable);
		btn_get_redbag.setEnabled(true);
	}

	/**
	 * Shows a delete and copy popup centred below the tapped view; copy is offered only for text
	 * messages.
	 */
	public void showChatAction(View face, ChatDo chat, boolean isText) {
		// The tapped message is kept in tempChat so both popup actions work on it.
		tempChat = chat;
		propPopup = null;
		View view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_chat_action_dialog,
				null);
		chat_delete = (RelativeLayout)view.findViewById(R.id.chat_delete);
		chat_copy = (RelativeLayout)view.findViewById(R.id.chat_copy);
		if(isText){
			chat_copy.setVisibility(View.VISIBLE);
		}else{
			chat_copy.setVisibility(View.GONE);
		}
		chat_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes the row from the database and the first list entry with the same _id.
				if (propPopup.isShowing()) {
					propPopup.dismiss();
				}
				chatDao.removeChat(tempChat.get_id());
				for(int i=0;i<mMessages.size();i++){
					if(mMessages.get(i).get_id()==tempChat.get_id()){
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
				if(propPopup.isShowing()){
					propPopup.dismiss();
				}
				ClipboardManager copy1 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// The content is parsed as a text payload, which is why copy is shown only when
				// isText is true.
				copy1.setText(JsonUtil.Json2T(tempChat.getContent(), ChatTextDo.class).getContent());
			}
		});
		
		int[] location = new int[2];
		// propPopup was set to null above, so a new popup is built on each call.
		if (propPopup == null) {
			propPopup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
			propPopup.setBackgroundDrawable(new BitmapDrawable()); // 要为popWindow设置一个背景才有效，设置为空就OK
			propPopup.setOutsideTouchable(true); // 设置popWindow弹出窗体可点击,这句话必须添加，并且是true
			propPopup.setTouchable(true);
			propPopup.setAnimationStyle(R.style.Animation1);
			propPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});

		}
		// Measured with unspecified size so the popup's width is known before it is placed.
		view.measure(0, 0);
		popupWidth = view.getMeasuredWidth();
		popupHeight = view.getMeasuredHeight();
		face.getLocationOnScreen(location); // 获取头像相对于屏幕的位置
		int xOffsetinWindow = location[0];
		int yOffsetinWindow = location[1];
		if (!propPopup.isShowing()) {
			// Centred on the tapped view: with the view at x = 100, 80 px wide, and a 120 px
			// popup, x becomes 100 + 40 - 60 = 80, and y is just below the view.
			propPopup.showAtLocation(face, Gravity.NO_GRAVITY, xOffsetinWindow + face.getWidth() / 2 - popupWidth / 2, yOffsetinWindow + face.getHeight());
		}
	}

	/**
	 * Scrolls to the last row after 500 ms.
	 */
	public void toBottom() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mClvList.setSelection(mMessages.size());
			}
		}, 500);
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onRefresh() {

	}

	/**
	 * On pause a background task marks unread messages read up to the newest loaded ctime, then
	 * refreshes the message list screen on the main thread; nothing happens for an empty list.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		ThreadUtil.execute(new Runnable() {

			@Override
			public void run() {
				if (chatDao.getUnreadMessagesByUid(friend.getUid()) > 0) {
					if (mMessages.size() > 0) {
						MessageManager.getInstance().readMessage(friend.getUid(), mMessages.get(mMessages.size() - 1).getCtime());
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (getActivity(TMMsgActivity.class) != null)
									getActivity(TMMsgActivity.class).refresh();
							}
						});
					}
				}
			}
		});
	}

	/**
	 * 发送消息
	 * 
	 * @param chat
	 *            发送内容源
	 */
	public void sendMessage(ChatDo chat) {
		ChatPrivateTask chatPrivateTask = new ChatPrivateTask(this);
		ChatPrivateRunnable runnable = new ChatPrivateRunnable(chatPrivateTask, chat);
		ThreadUtil.execute(runnable);
	}

	/**
	 * Stores the family decision and finished flag in the notice, then reloads the whole
	 * conversation.
	 */
	public void familyAgreement(ChatDo chat, boolean isPass) {
		FamilyNotifyDo cm = JsonUtil.Json2T(chat.getContent(), FamilyNotifyDo.class);
		cm.setPass(isPass);
		cm.setFinish(true);
		chat.setContent(JsonUtil.Object2Json(cm));
		chatDao.updateChatState(chat.get_id(), chat);
		mMessages.clear();
		mMessages.addAll(chatDao.getAllChats(F.user.getUid(), friend.getUid()));
		if (mMessages == null) {
			mMessages = new ArrayList<ChatDo>();
		}
		mAdapter.notifyDataSetChanged();
		mClvList.setSelection(mMessages.size());
	}

	/**
	 * The player and its animation are shared with onBackPressed, which stops both.
	 */
	private MediaPlayer mediaPlayer = null;
	private AnimationDrawable mAnimation = null;
	String voiceUrl = null;

	/**
	 * Tapping the clip that is already playing stops it; tapping another clip stops the current
	 * one and starts the new one.
	 */
	public void playVoice(ChatDo chat, ImageView voice_photo) {
		final ChatVoiceDo voice = JsonUtil.Json2T(chat.getContent(), ChatVoiceDo.class);
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer = null;
			if (mAnimation != null) {
				mAnimation.stop();
				mAnimation = null;
			}

			if (!StringUtil.isBlank(voice.getLocalUrl())) {
				if (voiceUrl.equals(voice.getLocalUrl())) {
					return;
				}
			} else {
				if (voiceUrl.equals(voice.getUrl())) {
					return;
				}
			}
		}
		// A local file is played when its path is set and the file exists; otherwise the remote
		// URL is used.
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
		// The player is reset before each new source so it can be reused between clips.
		mediaPlayer.reset();
		try {
			if (mAnimation != null && mAnimation.isRunning()) {
				mAnimation.stop();
			}
			mediaPlayer.setDataSource(voiceUrl);
			// Preparation is asynchronous and playback starts in the prepared callback, while the
			// icon animation starts at once.
			mediaPlayer.prepareAsync();
			// Received and sent clips use different animated icons.
			if (chat.getReceive()) {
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
			// Returning false from the error callback leaves the player's default error handling
			// in place after the animation is stopped.
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (mAnimation != null) {
						mAnimation.stop();
						mAnimation = null;
					}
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

	/**
	 * A gift animation stored under this friend's uid is played 500 ms after resume and then
	 * cleared, so it plays once.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		final ChatGiftDo chatGiftDo = JsonUtil.Json2T(PropertiesUtil.getInstance()
				.getString(friend.getUid() + PropertiesUtil.SpKey.Chat_Animation.text, ""), ChatGiftDo.class);
		if (chatGiftDo != null) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					dismissProgressDialog();
					startAnimation(friend.getUid(), chatGiftDo.getId());
					PropertiesUtil.getInstance().setString(friend.getUid() + PropertiesUtil.SpKey.Chat_Animation.text, "");
				}
			}, 500);

		}
	}

	/**
	 * Plays only for the open conversation, using both users' faces.
	 */
	public void startAnimation(int fuid, int id) {
		if (fuid == friend.getUid()) {
			animationUtil.startAnimation(id, this, F.user.getFace(), userDao.getUser(fuid).getFace());
		}
	}

	/**
	 * Returns 0 until the friend is known.
	 */
	public int getChatUid() {
		return friend != null ? friend.getUid() : 0;
	}
}
