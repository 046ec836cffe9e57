/*
 * A composer panel for posting to a family channel, built as a LinearLayout that an activity
 * hosts, with three ways to post: a text message with emoji and @mentions, a tap-to-record voice
 * clip with playback, and a hold-to-talk voice clip. The field type holds the chosen mode (1 for
 * text, 3 for voice), and setVisibleBtn keeps it in step with which send button is shown. Text
 * goes straight to postFamilyTask; voice is first uploaded on a worker thread, and mHandler then
 * continues on the UI thread. Text that is too long or has too many mentions starts a privilege
 * request instead. postFinish and initAfterPost reset the panel and pass the sent message to the
 * activity's family list view.
 */
package com.selrono.pp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.ViewPaperAdapter;
import com.selrono.pp.activity.widget.dialog.NormalDialog;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.RadioLimitDo;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.dao.domain.chat.ChatTextDo;
import com.selrono.pp.dao.domain.chat.ChatVoiceDo;
import com.selrono.pp.dao.domain.enums.PrivilegeLimiteEnum;
import com.selrono.pp.dao.domain.family.FamilyChatDo;
import com.selrono.pp.dao.domain.family.FamilyWrap;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.net.task.FamilyChatPostTask;
import com.selrono.pp.net.task.PrivilegeTask;
import com.selrono.pp.service.ComService;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PPUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.util.VoiceUtil;
import com.selrono.pp.view.EmoteInputView;
import com.selrono.pp.view.EmoticonsEditText;
import com.selrono.pp.view.MyAudioRecorder;
import com.selrono.pp.view.MyRecordButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TRPostFamilyView extends LinearLayout implements View.OnClickListener {
	TabRadioActivity activity;
	RelativeLayout layout_dark_bg;
	LinearLayout layout_radio_selection;
	ImageView btn_emoji, btn_AT, btn_redbag;
	RelativeLayout layout_recorder;
	LinearLayout layout_scroll;
	ImageView image_voice_recorder,image_recorder_cancel;
	TextView text_voice_recorder, text_voice_chat, text_length;
	TextView btn_post_recordering, btn_post_recorder, btn_post_radio;
	ViewPager voice_view_pager;
	LinearLayout layout_tab;


	TextView btn_cancel, btn_ok, text_record_time, text_record_time_1;
	TextView btn_voice_recording;
	MyRecordButton btn_voice_chat;
	LinearLayout layout_2;
	int[] location = new int[2];
	/**
	 * RECODE_STATE and these two values are static, so every instance shares one recording state;
	 * the ticker thread's loop reads it to decide when to exit.
	 */
	private static int RECORD_ING = 1;
	private static int RECODE_END = 2;
	private static int RECODE_STATE = RECODE_END;
	public static final int POST_RADIO_VOICE = 1000;

	EmoteInputView chat_eiv_inputview;

	EmoticonsEditText edit_radio;
	FamilyChatDo msg;
	List<View> views = new ArrayList<View>();
	int radiolevel = 0;

	int type = 1, color = 0, level = 0;
	boolean isFirst = true;
	String contentStr = "";
	int contentLength = 0;
	int rlv = 3;
	RadioLimitDo radioLimitDo = new RadioLimitDo();
	// 艾特键调用
	private Map<Integer, String> userMap = new HashMap<Integer, String>();
	SellWrap sellWrap = null;

	FamilyWrap familyWrap = null;

	PrivilegeTask privilegeTask;
	LinearLayout.LayoutParams llp = null;

	// 这里使用Mhandler调用postVoice 让任务在线程执行完毕之后再做处理
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case POST_RADIO_VOICE:
				PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
				if (aprd.isOk()) {
					postFamilyTask(TRPostFamilyView.this.msg);
				} else {
					activity.dismissProgressDialog();
					Toast.makeText(activity, aprd.getErrorMsg(), Toast.LENGTH_SHORT).show();
					setBtnClickable(true);
				}
				break;
			}
		}
	};

	public TRPostFamilyView(TabRadioActivity activity) {
		super(activity);
		this.activity = activity;
		// init runs before the layout is inflated so that the limits it writes into F are already
		// in place when initView prints the character counter.
		init();
		LayoutInflater.from(activity).inflate(R.layout.include_family_edit_and_recorder, this);
		initView();
	}

	private void init() {
		// Reads the stored pricing JSON; when it holds a limit object, the global text length and
		// @mention limits are overwritten for the whole app, not just this view.
		sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
		if (sellWrap != null) {
			rlv = sellWrap.getRlv();
			if (sellWrap.getRlimit() != null) {
				RadioLimitDo limitDo = sellWrap.getRlimit();
				F.Radio_TEXT_LENGTH = limitDo.getCount();
				F.Radio_AT_NUM = limitDo.getNum();
			}
		}
		// The cached family is stored per user id; when it is absent, the @ button loads it later
		// through PPUtil.getMyFamily.
		String family = PropertiesUtil.getInstance().getString(F.user.getUid() + PropertiesUtil.SpKey.My_Family.text, "");
		if (!StringUtil.isBlank(family)) {
			familyWrap = JsonUtil.Json2T(family, FamilyWrap.class);
		}
	}

	@SuppressLint("NewApi")
	private void initView() {

		layout_dark_bg = (RelativeLayout) findViewById(R.id.layout_dark_bg);

		image_recorder_cancel = (ImageView)findViewById(R.id.image_recorder_cancel);
		edit_radio = (EmoticonsEditText) findViewById(R.id.edit_radio);
		edit_radio.setPicSize(ScreenUtil.dip2px(activity, 20));

		text_length = (TextView) findViewById(R.id.text_length);
		text_length.setText(contentLength + "/" + F.Radio_TEXT_LENGTH);

		btn_post_recordering = (TextView) findViewById(R.id.btn_post_recordering);
		btn_post_recorder = (TextView) findViewById(R.id.btn_post_recorder);
		btn_post_radio = (TextView) findViewById(R.id.btn_post_radio);

		layout_radio_selection = (LinearLayout) findViewById(R.id.layout_radio_selection);

		btn_emoji = (ImageView) findViewById(R.id.btn_emoji);
		btn_AT = (ImageView) findViewById(R.id.btn_AT);
		btn_redbag = (ImageView) findViewById(R.id.btn_redbag);

		layout_recorder = (RelativeLayout) findViewById(R.id.layout_recorder);
		layout_scroll = (LinearLayout) findViewById(R.id.layout_scroll);

		image_voice_recorder = (ImageView) findViewById(R.id.image_voice_recorder);
		text_voice_recorder = (TextView) findViewById(R.id.text_voice_recorder);
		text_voice_recorder.setOnClickListener(this);
		text_voice_chat = (TextView) findViewById(R.id.text_voice_chat);
		text_voice_chat.setOnClickListener(this);

		chat_eiv_inputview = (EmoteInputView) findViewById(R.id.chat_eiv_inputview);
		chat_eiv_inputview.setNewFace(F.user.getVip());
		chat_eiv_inputview.setEditText(edit_radio);

		layout_tab = (LinearLayout) findViewById(R.id.layout_tab);
		layout_2 = (LinearLayout) findViewById(R.id.layout_2);
		// 取消&发送
		btn_cancel = (TextView) findViewById(R.id.btn_cancel);
		btn_ok = (TextView) findViewById(R.id.btn_ok);
		btn_cancel.setOnClickListener(recordClick);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				postRadio();
			}
		});
		// view 一
		View recorder_1 = LayoutInflater.from(activity).inflate(R.layout.view_voice_recorder, null);
		text_record_time_1 = (TextView) recorder_1.findViewById(R.id.text_record_time_1);
		btn_voice_recording = (TextView) recorder_1.findViewById(R.id.btn_voice_recording);
		btn_voice_recording.setOnClickListener(recordClick);

		// view 二
		View recorder_2 = LayoutInflater.from(activity).inflate(R.layout.view_voice_chat, null);
		text_record_time = (TextView) recorder_2.findViewById(R.id.text_record_time);
		btn_voice_chat = (MyRecordButton) recorder_2.findViewById(R.id.btn_voice_chat);
		btn_voice_chat.setAudioRecord(new MyAudioRecorder());
		// 设置录音
		btn_voice_chat.setRecordListener(new MyRecordButton.RecordListener() {

			@Override
			public void recordTime(final long recordTime){
				// Callbacks may arrive off the UI thread, so label updates are posted to mHandler;
				// e.g. recordTime 12500 ms shows "12″/60″".
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						text_record_time.setText(recordTime / 1000 + "″/60″");
					}
				});

			}
			@Override
			public void recordFingerMove(boolean isCanceled) {
				image_recorder_cancel.setBackgroundResource(isCanceled ? R.drawable.radio_recordering_cancel_up : R.drawable.radio_recordering_cancel);
			}
			@Override
			public void recordEnd(final String filePath, final long recordTime) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						setViewPagerTouch(false);
						setEditingVisible(false,false);
						image_recorder_cancel.setVisibility(View.GONE);
						// Converts the duration to whole seconds before the length check, e.g.
						// 2900 ms becomes 2 and is rejected because postRadio needs more than 2.
						postRadio(filePath, recordTime/1000);
					}
				});

			}
			@Override
			public void recordBegin() {
				// While the button is held, the pager swaps to a listener that consumes every
				// touch, so a drag can't flip pages mid-recording.
				setViewPagerTouch(true);
				setEditingVisible(true,true);
				image_recorder_cancel.setVisibility(View.VISIBLE);
				voice_view_pager.requestDisallowInterceptTouchEvent(true);
			}
			@Override
			public void recordCancel() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						setViewPagerTouch(false);
						setEditingVisible(false,false);
						image_recorder_cancel.setVisibility(View.GONE);
					}
				});
			}
		});

		views.add(recorder_1);
		views.add(recorder_2);
		voice_view_pager = (ViewPager) findViewById(R.id.voice_view_pager);
		voice_view_pager.setAdapter(new ViewPaperAdapter(views));
		// 设置滚动事件
		voice_view_pager.setOnTouchListener(touchListener);
		llp = (LinearLayout.LayoutParams) layout_scroll.getLayoutParams();
		voice_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setRecorderTab(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Slides the tab strip 40dp in step with the swipe, e.g. an offset of 0.5 scrolls
				// it by 20dp worth of pixels; on page 1 it scrolls back by the remaining fraction.
				if (position == 0) {
					layout_scroll.setScrollX((int) (ScreenUtil.dip2px(activity, 40) * positionOffset));
				} else if (position == 1) {
					if (positionOffset != 0) {
						layout_scroll.setScrollX(-(int) (ScreenUtil.dip2px(activity, 40) * (1 - positionOffset)));
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// 编辑框触屏事件
		edit_radio.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Waits 500 ms when the emoji panel was in use so that it can close before the
				// keyboard layout applies; otherwise it runs at once. Returning false lets the
				// EditText still handle the touch itself.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						activity.isTextEdit = true;
						activity.isEmojiEdit = false;
						setVisibleLayout(false, false, true);
						activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						if (TextUtils.isEmpty(edit_radio.getText().toString())) {
							setVisibleBtn(false, true, false);
						} else {
							setVisibleBtn(true, false, false);
						}
					}
				}, (activity.isEmojiEdit) ? 500L : 0);
				return false;
			}
		});

		// 编辑监听长度变化
		edit_radio.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					setVisibleBtn(false, true, false);
				} else {
					setVisibleBtn(true, false, false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 艾特判断处理
				List<Integer> temp = new ArrayList<Integer>();
				for (Integer key : userMap.keySet()) {
					if (!s.toString().contains("@" + userMap.get(key))) {
						temp.add(key);
					}
				}

				for (int i = 0; i < temp.size(); i++) {
					userMap.remove(temp.get(i));
				}

				// 电台字数判断
				contentLength = PPUtil.getTextLength(s.toString());
				if (contentLength > F.Radio_TEXT_LENGTH) {
					text_length.setTextColor(getResources().getColor(R.color.red));
				} else {
					text_length.setTextColor(Color.parseColor("#999999"));
				}
				text_length.setText(contentLength + "/" + F.Radio_TEXT_LENGTH);
			}
		});

		btn_emoji.setOnClickListener(this);
		btn_AT.setOnClickListener(this);
		btn_redbag.setOnClickListener(this);
		btn_post_recordering.setOnClickListener(this);
		btn_post_recorder.setOnClickListener(this);
		btn_post_radio.setOnClickListener(this);
		layout_dark_bg.setOnClickListener(this);

	}
	/**
	 * isRecording hides the tab strip and mirrors the dark overlay onto the activity title and the
	 * family list; when false, the hold-to-talk label and cancel icon go back to their idle state.
	 */
	public void setEditingVisible(boolean isRecording,boolean isShowDarkBg){
		layout_dark_bg.setVisibility(isShowDarkBg?VISIBLE:GONE);
		layout_tab.setVisibility(isRecording?GONE:VISIBLE);
		if(!isRecording){
			text_record_time.setText("按住说话");
			image_recorder_cancel.setBackgroundResource(R.drawable.radio_recordering_cancel);
		}
		activity.setTitleDarkShow(isRecording);
		activity.trFamilyView.setDarkBgVisible(isRecording?true:false);
	}
	private void setViewPagerTouch(boolean isForbidden){
		voice_view_pager.setOnTouchListener(isForbidden?touchListener_s:touchListener);
	}
	/**
	 * Consumes every event and keeps the parent from intercepting, which freezes the pager while
	 * hold-to-talk is active.
	 */
	OnTouchListener touchListener_s = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			voice_view_pager.requestDisallowInterceptTouchEvent(true);
			return true;
		}
	};
	private float lastX;
	private boolean slidingLeft, slidingRight;
	/**
	 * Decides whether a horizontal drag stays with the pager or goes to the parent. On page 0, a
	 * rightward drag that begins the gesture is released to the parent, but after any leftward
	 * move the pager keeps it; the last page mirrors this for leftward drags. ACTION_UP clears
	 * both flags for the next gesture.
	 */
	OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					voice_view_pager.getParent().requestDisallowInterceptTouchEvent(true);
					lastX = ev.getX();
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					if (voice_view_pager.getCurrentItem() == 0) {
						if (lastX <= ev.getX()) {
							if (slidingRight) {
								slidingRight = true;
								lastX = ev.getX();
								voice_view_pager.getParent().requestDisallowInterceptTouchEvent(true);
							} else {
								voice_view_pager.getParent().requestDisallowInterceptTouchEvent(false);
							}
						} else {
							slidingRight = true;
							lastX = ev.getX();
							voice_view_pager.getParent().requestDisallowInterceptTouchEvent(true);
						}
					} else if (voice_view_pager.getCurrentItem() == voice_view_pager.getAdapter().getCount() - 1) {
						if (lastX >= ev.getX()) {
							if (slidingLeft) {
								slidingLeft = true;
								lastX = ev.getX();
								voice_view_pager.getParent().requestDisallowInterceptTouchEvent(true);
							} else {
								voice_view_pager.getParent().requestDisallowInterceptTouchEvent(false);
							}
						} else {
							slidingLeft = true;
							lastX = ev.getX();
							voice_view_pager.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}

					break;
				}
				case MotionEvent.ACTION_UP: {
					voice_view_pager.getParent().requestDisallowInterceptTouchEvent(false);
					lastX = ev.getX();
					slidingLeft = false;
					slidingRight = false;
					break;
				}
			}
			// Returns false so the ViewPager still gets the event and can do its own paging.
			return false;
		}
	};
	PointF downP = new PointF();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_post_radio:
				postRadio();
				break;
			case R.id.btn_post_recordering:
				// Closes all panels and shows the mic button in place of the send button.
				setVisibleLayout(false,false,false);
				setVisibleBtn(false, true, false);
				break;
			case R.id.btn_post_recorder: // 说话
				// ADJUST_NOTHING stops the window from resizing while the recorder panel takes the
				// keyboard's place.
				activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
				setVisibleLayout(true, false, false);
				setVisibleBtn(false, false, true);
				setEditingVisible(false,false);
				break;
			case R.id.btn_emoji: // 表情
				activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
				// Toggles the emoji panel. When closing it, the editing overlay is kept if the
				// text field is still in keyboard-edit mode.
				if (!chat_eiv_inputview.isShown()) {
					activity.isEmojiEdit = true;
					setVisibleLayout(false, true, false);
					setEditingVisible(true,false);
					if (TextUtils.isEmpty(edit_radio.getText().toString())) {
						setVisibleBtn(false, true, false);
					} else {
						setVisibleBtn(true, false, false);
					}

				} else {
					activity.isEmojiEdit = false;
					setVisibleLayout(false, false, false);
					if (!activity.isTextEdit) {
						setEditingVisible(false,false);
					}
				}
				break;
			case R.id.btn_AT: // @某人
				// Under the limit it opens the member picker with request code 115. At the limit
				// it asks for a privilege one above the limit, e.g. with a limit of 5 it requests
				// 6.
				if (userMap.size() < F.Radio_AT_NUM) {
					// 代表可继续@
					if (familyWrap == null) {
						familyWrap = PPUtil.getMyFamily();
					}
					// Without a cached or loaded family there is no family id for the picker, so
					// the tap does nothing.
					if (familyWrap == null) {
						break;
					}
					Intent go_Intent = new Intent(activity, FamilyMemberATActivity.class);
					go_Intent.putExtra("familyId", familyWrap.getFamily().getId());
					activity.startActivityForResult(go_Intent, 115);
				} else {
					// 已经达到上限，申请特权
					activity.showProgressDialog(activity);
					privilege(PrivilegeLimiteEnum.RADIO_AT.type, F.Radio_AT_NUM + 1);
				}
				break;
			case R.id.btn_redbag: // 红包
				// The panels close 200 ms later, after the red-packet screen has been started.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						setVisibleLayout(false,false,false);
						setEditingVisible(false,false);
					}
				}, 200);

				Intent radioIntent = new Intent(activity,  SendRadioRedbagActivity.class);
				radioIntent.putExtra("From", 2);
				activity.startActivity(radioIntent);
				break;
			case R.id.text_voice_recorder: // 语音播报
				voice_view_pager.setCurrentItem(0);
				break;
			case R.id.text_voice_chat: // 语音电台
				voice_view_pager.setCurrentItem(1);
				break;
		}
	}

	/**
	 * Panel visibility changes at once, but the selection bar, the activity's isEditRadio flag and
	 * hiding the keyboard run 100 ms later. The keyboard stays open only when isShowInput is true.
	 */
	public void setVisibleLayout(boolean isShowRecorder, boolean isShowEmoji, boolean isShowInput) {

		layout_recorder.setVisibility(isShowRecorder ? VISIBLE : GONE);
		chat_eiv_inputview.setVisibility(isShowEmoji ? VISIBLE : GONE);

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isShowEmoji || isShowInput || isShowRecorder) {
					isShowSelection(true);
					activity.isEditRadio = true;
				} else {
					isShowSelection(false);
					activity.isEditRadio = false;
				}
				if (!isShowInput) {
					activity.hidenSoftInput();
				}
			}
		}, 100);
	}

	public void setEmojiAndVoiceHeight(int height) {
		chat_eiv_inputview.setLayoutEmojiHeight(height);
		// The cast requires layout_recorder's parent to be a FrameLayout; this gives the recorder
		// panel the same height as the emoji panel.
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) layout_recorder.getLayoutParams();
		flp.height = height;
		layout_recorder.setLayoutParams(flp);
	}

	public void isShowSelection(boolean isShow) {
		layout_radio_selection.setVisibility(isShow ? VISIBLE : GONE);
	}

	public void showEditInput() {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		activity.showSoftInput(edit_radio);
	}

	public void setVisibleBtn(boolean isShowPostRadio, boolean isShowRecorder, boolean isShowRecordering) {
		// Non-blank text always wins: the send button shows and type becomes 1 whatever the flags
		// say. Otherwise type becomes 3 only when the recording-send button is shown.
		if (!StringUtil.isBlank(edit_radio.getText().toString())) {
			btn_post_radio.setVisibility(VISIBLE);
			btn_post_recorder.setVisibility(GONE);
			btn_post_recordering.setVisibility(GONE);
			type = 1;
		} else {
			btn_post_radio.setVisibility(isShowPostRadio ? VISIBLE : GONE);
			btn_post_recorder.setVisibility(isShowRecorder ? VISIBLE : GONE);
			btn_post_recordering.setVisibility(isShowRecordering ? VISIBLE : GONE);
			type = (isShowRecordering) ? 3 : 1;
		}
	}

	public void setRecorderTab(int index) {
		text_voice_recorder.setTextColor(index == 0 ? getResources().getColor(R.color.title_bg_color) : getResources().getColor(R.color.c_aa));
		text_voice_chat.setTextColor(index == 1 ? getResources().getColor(R.color.title_bg_color) : getResources().getColor(R.color.c_aa));
	}

	/**
	 * 添加@的用户
	 */
	public void set_AT_Text(final String nick, final int uid) {

		// A uid is added once. The "@nick" text is appended as an image span, and the same text is
		// what afterTextChanged and postRadio look for.
		if (!userMap.containsKey(uid)) {
			if (userMap.size() < F.Radio_AT_NUM) {
				userMap.put(uid, nick);
				edit_radio.append(ImageUtil.createEmailTextPicture("@" + nick, activity, ""));
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						setVisibleLayout(false, false, true);
						showEditInput();
					}
				}, 500);
			} else {
				activity.showProgressDialog(activity);
				privilege(PrivilegeLimiteEnum.RADIO_AT.type, F.Radio_AT_NUM + 1);
			}

		} else {
			Toast.makeText(activity, "你已经@" + nick + "了！", Toast.LENGTH_SHORT).show();
		}

		// This runs whatever branch was taken above, so the keyboard returns after a duplicate or
		// a privilege request too.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setVisibleLayout(false, false, true);
				showEditInput();
			}
		}, 500);
	}

	// -----------------发起电台--------------------------------///
	public void postRadio() {
		setBtnClickable(true);
		// Any preview playback is stopped before a new message is built.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				playState = false;
			} else {
				playState = false;
			}
		}
		// A new msg replaces the field each time; the voice path fills it on the worker thread,
		// and mHandler posts it later.
		msg = new FamilyChatDo();
		if (type == 1) {
			String at = "";
			String content = edit_radio.getText().toString().trim();
			if (StringUtil.isBlank(content)) {
				Toast.makeText(activity, "内容不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				// Moves each mention out of the body into a tag prefix. E.g. uid 7, nick "Li" and
				// content "@Li hi" give at "[AT=7]@Li[/AT]" and content " hi", which are sent as
				// "[AT=7]@Li[/AT] hi".
				for (Integer key : userMap.keySet()) {
					at = at + "[AT=" + key + "]@" + userMap.get(key) + "[/AT]";
					if (content.contains("@" + userMap.get(key))) {
						content = content.replace("@" + userMap.get(key), "");
					}
				}
				// These match the two-character text of a backslash followed by n or r, not actual
				// line-break characters.
				if(content.contains("\\n")){
					content= content.replace("\\n", "");
				}
				if(content.contains("\\r")){
					content=content.replace("\\r", "");
				}

				// Text messages are sent with type 4 and voice messages with type 3.
				if (contentLength <= F.Radio_TEXT_LENGTH) {
					ChatTextDo textDo = new ChatTextDo();
					textDo.setContent(at + content);
					msg.setContent(JsonUtil.Object2Json(textDo));
					msg.setCtime(System.currentTimeMillis());
					msg.setFamilyid(F.user.getFamilyId());
					msg.setType(4);
					msg.setUid(F.user.getUid());
					postFamilyTask(msg);
				} else {
					// 字数超过上限，申请特权
					setBtnClickable(true);
					activity.showProgressDialog(activity);
					// Asks for a limit one above the current one, e.g. 141 when the limit is 140.
					privilege(PrivilegeLimiteEnum.RADIO_LENGTH.type, F.Radio_TEXT_LENGTH + 1);
				}

			}
		} else if (type == 3) {
			if (voiceFile != null) {
				// voiceStartTime is whole seconds here, set by stopRecording, so more than 2 means
				// at least 3 seconds.
				if (voiceStartTime > 2) {
					final ChatVoiceDo voiceDo = new ChatVoiceDo();
					voiceDo.setUrl(voiceFile.getAbsolutePath());
					voiceDo.setDuration(voiceStartTime);
					activity.showProgressDialog(activity);
					ThreadUtil.execute(new Runnable() {
						@Override
						public void run() {
							// If the upload fails, the local path is left in voiceDo, but mHandler
							// then shows the error and does not post.
							PPResultDo aprd = ComService.getInstance().updateBinaryFile(voiceDo.getUrl());
							if (aprd.isOk()) {
								voiceDo.setUrl(aprd.getResult().toString());
							}
							// Before the local Message below is declared, msg here still refers to
							// the outer FamilyChatDo field.
							msg.setContent(JsonUtil.Object2Json(voiceDo));
							msg.setCtime(System.currentTimeMillis());
							msg.setFamilyid(F.user.getFamilyId());
							msg.setType(3);
							msg.setUid(F.user.getUid());
							Message msg = new Message();
							msg.what = POST_RADIO_VOICE;
							Bundle bundle = new Bundle();
							bundle.putSerializable("key_result", aprd);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}
					});
				} else {
					Toast.makeText(activity, "亲，录音时间至少3秒~", Toast.LENGTH_SHORT).show();
					setBtnClickable(true);
				}
			} else {
				Toast.makeText(activity, "请录制语音后上传！", Toast.LENGTH_SHORT).show();
				setBtnClickable(true);
			}
		}
	}

	/**
	 * 发射电台
	 */

	public void postRadio(final String url,final long  time) {
		// Hold-to-talk entry point, with time already in seconds. It only sends when type is 3,
		// which setVisibleBtn sets while the recording-send button is shown.
		msg = new FamilyChatDo();
		if (type == 3) {
			if (!StringUtil.isBlank(url)) {
				if (time> 2) {
					final ChatVoiceDo voiceDo = new ChatVoiceDo();
					voiceDo.setUrl(url);
					voiceDo.setDuration(time);
					activity.showProgressDialog(activity);
					ThreadUtil.execute(new Runnable() {
						@Override
						public void run() {
							PPResultDo aprd = ComService.getInstance().updateBinaryFile(voiceDo.getUrl());
							if (aprd.isOk()) {
								voiceDo.setUrl(aprd.getResult().toString());
							}
							msg.setContent(JsonUtil.Object2Json(voiceDo));
							msg.setCtime(System.currentTimeMillis());
							msg.setFamilyid(F.user.getFamilyId());
							msg.setType(3);
							msg.setUid(F.user.getUid());
							Message msg = new Message();
							msg.what = POST_RADIO_VOICE;
							Bundle bundle = new Bundle();
							bundle.putSerializable("key_result", aprd);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}
					});
				} else {
					Toast.makeText(activity, "亲，录音时间至少3秒~", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity, "请录制语音后上传！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 保存到家族频道中
	 */
	public void postFamilyTask(FamilyChatDo chat) {
		// The send buttons stay disabled until postFinish or a failed voice upload turns them back
		// on.
		setBtnClickable(false);
		activity.showProgressDialog(activity);
		new FamilyChatPostTask(activity).request(chat);
	}

	public void setBtnClickable(boolean isClickable) {
		btn_ok.setClickable(isClickable);
		btn_post_radio.setClickable(isClickable);
	}

	// /////////////////////语音播报主要代码////////////////////////
	private MyAudioRecorder mr = new MyAudioRecorder();
	private File voiceFile = null;
	private boolean playState = false;
	private static int MAX_TIME = 60; // 最长录制时间，单位秒，0为无时间限制
	private static int MIX_TIME = 3; // 最短录制时间，单位秒，0为无时间限制
	private float recodeTime = 0.0f; // 录音的时间
	private Thread recordThread;
	private boolean isRecordSuccess = false;
	private MediaPlayer mediaPlayer;
	/**
	 * Holds the start timestamp in milliseconds while recording; stopRecording replaces it with
	 * the elapsed whole seconds.
	 */
	private long voiceStartTime = 0;

	View.OnClickListener recordClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_voice_recording:
					// The same button moves through three steps: start recording, stop recording,
					// then play or stop the preview once a clip has been kept.
					if (!isRecordSuccess) { // 尚未录制成功：开始或停止录制
						if (RECODE_STATE != RECORD_ING) {
							startRecording();
						} else if (RECODE_STATE == RECORD_ING) {
							stopRecording(true);
						}
					} else { // Play 播放
						if (playState != true) {
							// Each play creates a fresh MediaPlayer on the kept file; prepare runs
							// synchronously before start.
							mediaPlayer = new MediaPlayer();
							if (voiceFile != null) {
								try {
									mediaPlayer.setDataSource(voiceFile.getAbsolutePath());
									mediaPlayer.prepare();
									mediaPlayer.start();
									btn_voice_recording.setBackgroundResource(R.drawable.btn_radio_stop_selector);
									playState = true;
									mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer arg0) {
											// 播放完毕恢复按钮背景
											if (playState) {
												playState = false;
												btn_voice_recording.setBackgroundResource(R.drawable.btn_radio_play_selector);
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

						} else { // Stop

							if (mediaPlayer.isPlaying()) {
								mediaPlayer.stop();
								playState = false;
							} else {
								playState = false;
							}
							btn_voice_recording.setBackgroundResource(R.drawable.btn_radio_play_selector);
						}

					}
					break;
				case R.id.btn_cancel:
					postVoiceRadioSuccese();
					break;
			}

		}
	};
	
	
	/**
	 * Ticker thread: every 200 ms it adds 0.2 s and asks for a label update. Once 60 s is reached
	 * it sends message 0, and imgHandle stops the recording on the UI thread, which ends the loop
	 * by changing RECODE_STATE.
	 */
	private Runnable ImgThread = new Runnable() {
		@Override
		public void run() {
			recodeTime = 0.0f;
			while (RECODE_STATE == RECORD_ING) {
				if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
					imgHandle.sendEmptyMessage(0);
				} else {
					try {
						Thread.sleep(200);
						recodeTime += 0.2;
						imgHandle.sendEmptyMessage(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	/**
	 * Runs on the UI thread. Message 0 stops at the time limit, and message 1 refreshes the
	 * counter with the truncated seconds, e.g. 4.6 shows "4/60″".
	 */
	Handler imgHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (RECODE_STATE == RECORD_ING) {
						stopRecording(true);
					}
					break;
				case 1:
					if (RECODE_STATE != RECODE_END) {
						text_record_time_1.setText((int) recodeTime + "/60″");
					}
					break;
			}
		}
	};

	// /////////////////////////////////录制
	// 各种操作////////////////////////////////////////////////////////

	void scanOldFile() {
		// Removes the previous clip's file from disk before a new one is created.
		if (voiceFile != null)
			voiceFile.delete();
	}

	void mythread() {
		recordThread = new Thread(ImgThread);
		recordThread.start();
	}

	/**
	 * 开始录制
	 */
	public void startRecording() {
		// Without an SD card nothing else happens, and the state stays at RECODE_END.
		scanOldFile();
		if (!VoiceUtil.haveSdCard()) {
			Toast.makeText(activity, activity.getString(R.string.sd_card_not_available), Toast.LENGTH_SHORT).show();
		} else {
			voiceFile = VoiceUtil.createVoiceFile();
			mr = new MyAudioRecorder(voiceFile.getAbsolutePath(), false);
			// The state must be RECORD_ING before mythread starts, or the ticker loop would exit
			// at once.
			RECODE_STATE = RECORD_ING;
			voiceStartTime = System.currentTimeMillis();
			mr.start();
			mythread();
			setEditingVisible(true,true);
			btn_voice_recording.setBackgroundResource(R.drawable.btn_radio_stop_selector);
		}
	}

	/**
	 * 停止录制 isShowToast : true 会弹出eg"时间至少“ else 不会
	 */
	public void stopRecording(boolean isShowToast) {
		RECODE_STATE = RECODE_END;// 停止录音
		// E.g. a start at T and a stop at T+4700 ms give 4 seconds.
		voiceStartTime = (System.currentTimeMillis() - voiceStartTime) / 1000;
		mr.stop();
		// The ticker's recodeTime decides whether the clip is kept; below 3 s the file reference
		// is dropped and the panel resets through postVoiceRadioSuccese.
		if (recodeTime < MIX_TIME) {
			if (isShowToast) {
				Toast.makeText(activity, "亲，录音时间至少3秒~", Toast.LENGTH_SHORT).show();
			}
			text_record_time_1.setText("点击录音");
			// 需要赋空值
			voiceFile = null;
			RECODE_STATE = RECODE_END;
			isRecordSuccess = false;
			btn_voice_recording.setBackgroundResource(R.drawable.btn_chat_recorder_red_selector);
			postVoiceRadioSuccese();
		} else {
			btn_voice_recording.setBackgroundResource(R.drawable.btn_radio_play_selector);
			text_record_time_1.setText("录音成功");
			isRecordSuccess = true;
			// layout_2 holds the cancel and send buttons and only appears once a clip is kept.
			layout_2.setVisibility(VISIBLE);
		}
	}

	/**
	 * 录音界面关闭
	 */
	public void postVoiceRadioSuccese() {
		// Resets the tap-to-record page to idle. The player is released only if it is still
		// playing.
		setEditingVisible(false,false);
		layout_2.setVisibility(GONE);
		recodeTime = 0.0f;
		RECODE_STATE = RECODE_END;
		isRecordSuccess = false;
		playState = false;
		if (voiceFile != null) {
			voiceFile = null;
		}
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		text_record_time_1.setText("点击录音");
		btn_voice_recording.setBackgroundResource(R.drawable.btn_chat_recorder_red_selector);
	}

	/**
	 * 申请特权
	 * 
	 * type: PrivilegeLimiteEnum 的类型值
	 * 
	 * ext: 申请的上限值
	 */
	public void privilege(int type, int ext) {
		// One PrivilegeTask is created lazily and reused for every later request.
		if (privilegeTask == null) {
			privilegeTask = new PrivilegeTask(activity);
		}
		privilegeTask.request(type, ext);
	}

	private void showDialog(String msg) {
		// Both buttons use the same builder chain; the positive one only closes the dialog.
		new NormalDialog(activity).builder().setCancelable(true).setMsg(msg, false).setMsgCenter()
				.setPositiveButton("我知道了", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
				}}).setNegativeButton("我的等级特权", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent go_Intent = new Intent(activity, WebViewActivity.class);
						go_Intent.putExtra("url", "https://www.levels.example/res/web/newlevel?uid=" + F.user.getUid() + "&skey=" + F.user.getSkey() + "&tuid=" + F.user.getUid());
						go_Intent.putExtra("title", "我的等级");
						activity.startActivity(go_Intent);
					}
				}).show();
	}

	/**
	 * 发送完之后 返回
	 */
	public void postFinish(FamilyChatDo radiodo , UserDo user) {
		// INSERT_FAMILY hands the sent message, the stored user and, when known, the family member
		// record to the family list view.
		Message messsag = new Message();
		// The stored user comes from UserDao, not the user argument.
		Bundle bundle = new Bundle();
		bundle.putSerializable("FamilyChat", radiodo);
		bundle.putSerializable("User", UserDao.getInstance(activity).getUser());
		if (familyWrap != null && familyWrap.getMe() != null) {
			bundle.putSerializable("FUser", familyWrap.getMe());
		}
		messsag.setData(bundle);
		messsag.what = TRFamilyView.INSERT_FAMILY;
		activity.trFamilyView.mHandler.sendMessage(messsag);

		// 条件成功，执行发送成功后的逻辑
		initAfterPost();
		postVoiceRadioSuccese();

		// 恢复按钮
		setBtnClickable(true);
		// Asks the family list to move to its end after 500 ms, so the new message shows.
		activity.trFamilyView.setListSelection(-1, 500L);
	}

	public void initAfterPost() {
		// Text mode clears the input, counter and mentions; voice mode only resets the
		// hold-to-talk label. Both then return to text mode with the mic button showing.
		if (type == 1) {
			edit_radio.setText("");
			text_length.setText("0/" + F.Radio_TEXT_LENGTH);
			contentLength = 0;
			userMap = new HashMap<Integer, String>();
			chat_eiv_inputview.setVisibility(GONE);
		} else if (type == 3) {
			text_record_time.setText("按住说话");
		}
		type = 1;
		setVisibleLayout(false, false, false);
		setVisibleBtn(false, true, false);
	}

}
