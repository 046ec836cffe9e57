/*
 * A compose panel inside TabRadioActivity for posting a paid broadcast, either as text with emoji
 * and @mentions or as recorded voice. The constructor reads cached price data to set the cost and
 * limits for each level, then wires the views, including a two-page ViewPager that holds a
 * tap-to-record page and a hold-to-talk page. Posting goes through postRadio or postVoice. Each
 * checks the user's balance against the price of the selected level and builds a RadioContentDo.
 * Voice is uploaded on a worker thread and the result comes back through mHandler before
 * PostRadioTask sends the broadcast. postFinish then hands the new item to the activity's list
 * view and resets the panel, while the visibility helpers keep the activity's isEditRadio,
 * isTextEdit and isEmojiEdit flags in step.
 */
package com.selrono.pp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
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
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.ViewPaperAdapter;
import com.selrono.pp.activity.widget.dialog.ActionSheetDialog;
import com.selrono.pp.activity.widget.dialog.ActionSheetDialog.OnSheetItemClickListener;
import com.selrono.pp.activity.widget.dialog.ActionSheetDialog.SheetItemColor;
import com.selrono.pp.activity.widget.dialog.NormalDialog;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.ColorVip;
import com.selrono.pp.dao.domain.RadioLimitDo;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.dao.domain.UnPayDo;
import com.selrono.pp.dao.domain.enums.ColorEnum;
import com.selrono.pp.dao.domain.enums.PrivilegeLimiteEnum;
import com.selrono.pp.dao.domain.enums.RadioLevelEnum;
import com.selrono.pp.dao.domain.family.FamilyWrap;
import com.selrono.pp.dao.domain.radio.RadioContentDo;
import com.selrono.pp.dao.domain.radio.RadioDo;
import com.selrono.pp.dao.domain.radio.RadioType;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.net.task.PostRadioTask;
import com.selrono.pp.net.task.PrivilegeTask;
import com.selrono.pp.service.ComService;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PPUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.PropertiesUtil.SpKey;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.util.VoiceUtil;
import com.selrono.pp.view.EmoteInputView;
import com.selrono.pp.view.EmoticonsEditText;
import com.selrono.pp.view.MyAudioRecorder;
import com.selrono.pp.view.MyRecordButton;
import com.selrono.pp.view.MyRecordButton.RecordListener;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TRPostRadioView extends LinearLayout implements View.OnClickListener {

	EmoticonsEditText edit_radio;
	TextView text_length;
	TextView btn_cancel, btn_ok;
	MyRecordButton btn_voice_chat;
	TextView btn_voice_recording;
	TextView btn_post_radio, btn_post_recordering, btn_post_recorder;
	ImageView image_recorder_cancel, btn_emoji, btn_AT, btn_redbag;
	LinearLayout layout_radio_selection, layout_tab, layout_radio_type, layout_2, layout_scroll;
	RelativeLayout layout_dark_bg, layout_recorder;
	TextView text_record_time, text_record_time_1;
	ImageView image_voice_recorder;
	TextView text_voice_recorder, text_voice_chat;
	EmoteInputView chat_eiv_inputview;
	ViewPager voice_view_pager;
	TextView radio_type;
	int[] location = new int[2];
	/**
	 * Holds the two recorder pages in order: index 0 is the tap-to-record page and index 1 is the
	 * hold-to-talk page. setRecorderTab and onPageScrolled rely on this order.
	 */
	List<View> views = new ArrayList<View>();
	private UserDo user;

	/** 普通广播花费*/
	private long NORMAL_RADIO = RadioLevelEnum.NORMAL.silver;
	/** 置顶广播花费*/
	private long TOP_RADIO = RadioLevelEnum.STICK.gold;
	/** 超级广播花费*/
	private long SPECIAL_RADIO = RadioLevelEnum.DECREE.silver;
	/** 弹幕广播花费*/
	private long DANMU_RADIO = RadioLevelEnum.CURTAIN.silver;

	/** 超级广播是否金币*/
	private boolean isSpecialGold = true;
	/** 置顶广播是否金币*/
	private boolean isTopGold = true;
	/** 普通广播是否金币*/
	private boolean isNormalGold = false;
	/** 弹幕广播是否金币*/
	private boolean isDanmuGold = false;

	/**
	 * Message code that the upload threads send to mHandler once the voice file upload has
	 * finished.
	 */
	public static final int POST_RADIO_VOICE = 1000;

	/** 广播等级*/
	int radiolevel = 0;
	/** 广播类型*/
	int type = RadioType.TEXT.type;
	/** 颜色*/
	int color = 0;
	int level = 0;
	/** 是不是第一次进来*/
	boolean isFirst = true;
	/** 内容*/
	String contentStr = "";
	/**
	 * Text length as measured by PPUtil.getTextLength. It is updated on every text change, and
	 * postRadio compares it with F.Radio_TEXT_LENGTH without measuring again.
	 */
	int contentLength = 0;
	int rlv = 3;

	RadioLimitDo radioLimitDo = new RadioLimitDo();
	/** 存放@人元素*/
	private Map<Integer, String> userMap = new HashMap<Integer, String>();
	SellWrap sellWrap = null;
	LinearLayout.LayoutParams llp = null;

	/**
	 * The activity must be assigned before init, because init reads the user through it. init must
	 * run before initView, because initView puts the computed price and the length limit into the
	 * hint and the counter.
	 */
	public TRPostRadioView(TabRadioActivity activity) {
		super(activity);
		this.activity = activity;

		init();
		LayoutInflater.from(activity).inflate(R.layout.include_chat_edit_and_recorder, this);
		initView();
	}

	/**
	 * When cached price data parses to a non-null SellWrap, it overrides the enum defaults. For
	 * each level the cost is the larger of gold and silver, and the gold flag is true only when
	 * gold is strictly larger. For example, gold 0 and silver 500 gives 500 silver, and equal
	 * values count as silver.
	 */
	private void init() {
		user = UserDao.getInstance(activity).getUser();
		sellWrap = JsonUtil
				.Json2T(PropertiesUtil.getInstance().getString(SpKey.NewPrice, ""), SellWrap.class);
		if (sellWrap != null) {
			rlv = sellWrap.getRlv();
			if (sellWrap.getRlimit() != null) {
				RadioLimitDo limitDo = sellWrap.getRlimit();
				// 保存限制广播内容长度和@人数
				F.Radio_TEXT_LENGTH = limitDo.getCount();
				F.Radio_AT_NUM = limitDo.getNum();
			}
			// Entries whose level matches none of the four levels are ignored. If a level appears
			// twice, the later entry overwrites the earlier one.
			for (int i = 0; i < sellWrap.getRadios().size(); i++) {
				if (sellWrap.getRadios().get(i).getLevel() == RadioLevelEnum.NORMAL.level) {
					NORMAL_RADIO = sellWrap.getRadios().get(i).getGold() > sellWrap.getRadios().get(i).getSilver() ? sellWrap
							.getRadios().get(i).getGold() : sellWrap.getRadios().get(i).getSilver();
					isNormalGold = sellWrap.getRadios().get(i).getGold() > sellWrap.getRadios().get(i)
							.getSilver();
				} else if (sellWrap.getRadios().get(i).getLevel() == RadioLevelEnum.STICK.level) {
					TOP_RADIO = sellWrap.getRadios().get(i).getGold() > sellWrap.getRadios().get(i).getSilver() ? sellWrap
							.getRadios().get(i).getGold() : sellWrap.getRadios().get(i).getSilver();
					isTopGold = sellWrap.getRadios().get(i).getGold() > sellWrap.getRadios().get(i).getSilver();
				} else if (sellWrap.getRadios().get(i).getLevel() == RadioLevelEnum.DECREE.level) {
					SPECIAL_RADIO = sellWrap.getRadios().get(i).getGold() > sellWrap.getRadios().get(i)
							.getSilver() ? sellWrap.getRadios().get(i).getGold() : sellWrap.getRadios().get(i)
							.getSilver();
					isSpecialGold = sellWrap.getRadios().get(i).getGold() > sellWrap.getRadios().get(i)
							.getSilver();
				} else if (sellWrap.getRadios().get(i).getLevel() == RadioLevelEnum.CURTAIN.level) {
					DANMU_RADIO = sellWrap.getRadios().get(i).getGold() > sellWrap.getRadios().get(i)
							.getSilver() ? sellWrap.getRadios().get(i).getGold() : sellWrap.getRadios().get(i)
							.getSilver();
					isDanmuGold = sellWrap.getRadios().get(i).getGold() > sellWrap.getRadios().get(i)
							.getSilver();
				}
			}
		}
	}

	@SuppressLint("NewApi")
	private void initView() {
		layout_dark_bg = (RelativeLayout) findViewById(R.id.layout_dark_bg);
		image_recorder_cancel = (ImageView) findViewById(R.id.image_recorder_cancel);
		edit_radio = (EmoticonsEditText) findViewById(R.id.edit_radio);
		edit_radio.setPicSize(ScreenUtil.dip2px(activity, 20));
		// The hint shows the normal-level price, for example "500银币/条" for a 500-silver price.
		edit_radio.setHint(NORMAL_RADIO + (isNormalGold ? "金币" : "银币") + "/条");
		text_length = (TextView) findViewById(R.id.text_length);
		/** 限制了广播内容长度*/
		text_length.setText(contentLength + "/" + F.Radio_TEXT_LENGTH);
		btn_post_recordering = (TextView) findViewById(R.id.btn_post_recordering);
		btn_post_recorder = (TextView) findViewById(R.id.btn_post_recorder);
		btn_post_radio = (TextView) findViewById(R.id.btn_post_radio);
		layout_radio_selection = (LinearLayout) findViewById(R.id.layout_radio_selection);
		layout_radio_type = (LinearLayout) findViewById(R.id.layout_radio_type);
		radio_type = (TextView) findViewById(R.id.radio_type);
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
		btn_cancel = (TextView) findViewById(R.id.btn_cancel);
		btn_ok = (TextView) findViewById(R.id.btn_ok);
		btn_cancel.setOnClickListener(recordClick);
		// Same gate as btn_post_radio in onClick. A normal broadcast from a user whose per-uid
		// Can_Post_Radio flag is not stored as true sends a RADIO privilege request (ext 0)
		// instead of posting.
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (radiolevel == RadioLevelEnum.NORMAL.level
						&& !PropertiesUtil.getInstance().getBoolean(
								F.user.getUid() + SpKey.Can_Post_Radio.text, false)) {
					privilege(PrivilegeLimiteEnum.RADIO.type, 0);
				} else {
					postRadio();
				}
			}
		});

		View recorder_1 = LayoutInflater.from(activity).inflate(R.layout.view_voice_recorder, null);
		text_record_time_1 = (TextView) recorder_1.findViewById(R.id.text_record_time_1);
		btn_voice_recording = (TextView) recorder_1.findViewById(R.id.btn_voice_recording);
		btn_voice_recording.setOnClickListener(recordClick);

		View recorder_2 = LayoutInflater.from(activity).inflate(R.layout.view_voice_chat, null);
		text_record_time = (TextView) recorder_2.findViewById(R.id.text_record_time);
		btn_voice_chat = (MyRecordButton) recorder_2.findViewById(R.id.btn_voice_chat);
		btn_voice_chat.setAudioRecord(new MyAudioRecorder());
		// The recordTime, recordEnd and recordCancel callbacks post their view work to mHandler,
		// so it runs on the thread that created this view. recordBegin and recordFingerMove change
		// views directly.
		btn_voice_chat.setRecordListener(new RecordListener() {

			@Override
			public void recordTime(final long recordTime) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// recordTime is in milliseconds and is shown in whole seconds. For
						// example, 12500 displays "12″/60″".
						text_record_time.setText(recordTime / 1000 + "″/60″");
					}
				});
			}

			@Override
			public void recordFingerMove(boolean isCanceled) {
				image_recorder_cancel
						.setBackgroundResource(isCanceled ? R.drawable.radio_recordering_cancel_up
								: R.drawable.radio_recordering_cancel);
			}

			@Override
			public void recordEnd(final String filePath, final long recordTime) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						setViewPagerTouch(false);
						setEditingVisible(false, false);
						image_recorder_cancel.setVisibility(View.GONE);
						// Integer division truncates, so 2900 ms is passed as 2 seconds, which
						// postVoice rejects because it needs more than 2.
						postVoice(filePath, recordTime / 1000);
					}
				});
			}

			@Override
			public void recordBegin() {
				// While recording, the pager swaps to touchListener_s so that a sideways swipe
				// cannot change the page under the held button.
				setViewPagerTouch(true);
				setEditingVisible(true, true);
				image_recorder_cancel.setVisibility(View.VISIBLE);
				voice_view_pager.requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void recordCancel() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						setViewPagerTouch(false);
						setEditingVisible(false, false);
						image_recorder_cancel.setVisibility(View.GONE);
					}
				});
			}

		});
		views.add(recorder_1);
		views.add(recorder_2);
		voice_view_pager = (ViewPager) findViewById(R.id.voice_view_pager);
		voice_view_pager.setAdapter(new ViewPaperAdapter(views));
		voice_view_pager.setOnTouchListener(touchListener);
		llp = (LayoutParams) layout_scroll.getLayoutParams();
		voice_view_pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setRecorderTab(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// While the user drags from page 0 toward page 1, the tab strip shifts by up to 40
				// dp in proportion to the offset, so offset 0.5 scrolls it 20 dp worth of pixels.
				// When the pager rests on page 1 (offset 0), the early return keeps the last shift
				// instead of resetting it.
				if (position == 0) {
					layout_scroll.setScrollX((int) (ScreenUtil.dip2px(activity, 40) * positionOffset));
				} else if (position == 1) {
					if (positionOffset == 0)
						return;
					layout_scroll.setScrollX(-((int) (ScreenUtil.dip2px(activity, 40) * (1 - positionOffset))));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		edit_radio.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The input mode switch waits 500 ms when the emoji panel was the last editor and
				// runs at once otherwise. The button state then follows whether the field is
				// empty.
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
				}, activity.isEmojiEdit ? 500 : 0);
				// Returning false lets the EditText still handle the touch itself, for example to
				// place the cursor.
				return false;
			}
		});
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
				/** 文本中已不再包含的@对象，从userMap中移除*/
				List<Integer> temp = new ArrayList<Integer>();
				for (Integer key : userMap.keySet()) {
					if (!s.toString().contains("@" + userMap.get(key))) {
						temp.add(key);
					}
				}
				for (int i = 0; i < temp.size(); i++) {
					userMap.remove(temp.get(i));
				}
				contentLength = PPUtil.getTextLength(s.toString());
				// Going over the limit only turns the counter red. postRadio later turns an
				// over-limit post into a RADIO_LENGTH privilege request.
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
		layout_radio_type.setOnClickListener(this);
		btn_post_recordering.setOnClickListener(this);
		btn_post_recorder.setOnClickListener(this);
		btn_post_radio.setOnClickListener(this);
		layout_dark_bg.setOnClickListener(this);
	}

	/**
	 * isRecording hides the tab strip and darkens the activity title and the broadcast list. When
	 * it is false, the hold-to-talk label and the cancel icon are reset to their idle state.
	 */
	public void setEditingVisible(boolean isRecording, boolean isShowDarkBg) {
		layout_dark_bg.setVisibility(isShowDarkBg ? View.VISIBLE : View.GONE);
		layout_tab.setVisibility(isRecording ? View.GONE : View.VISIBLE);
		if (!isRecording) {
			text_record_time.setText("按住说话");
			image_recorder_cancel.setBackgroundResource(R.drawable.radio_recordering_cancel);
		}
		activity.setTitleDarkShow(isRecording);
		activity.trRadioView.setDarkBgVisible(isRecording ? true : false);
	}

	private void setViewPagerTouch(boolean isForbidden) {
		voice_view_pager.setOnTouchListener(isForbidden ? touchListener_s : touchListener);
	}

	private float lastX;
	// 用于记录是否正在左右滑动，如果已经确定是左右滑动了，就的让父view不再拦截事件了，否则会影响到你的操作
	private boolean slidingLeft;
	private boolean slidingRight;
	/**
	 * Consumes every touch so the pager never sees a swipe, and asks the ancestors not to
	 * intercept the gesture either.
	 */
	View.OnTouchListener touchListener_s = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			voice_view_pager.requestDisallowInterceptTouchEvent(true);
			return true;
		}
	};
	/**
	 * On the first page, a leftward move (x decreasing) locks the gesture to the pager, while a
	 * rightward move lets the parent take it. On the last page the directions are reversed. Once a
	 * direction is latched it stays until ACTION_UP, and returning false still lets the pager
	 * scroll.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				voice_view_pager.getParent().requestDisallowInterceptTouchEvent(true);
				lastX = ev.getX();// 每次都要记录当前的位置，否则你不知道你是从左滑过来还是从右滑过来的
				break;
			case MotionEvent.ACTION_MOVE:
				// viewpager是否到了第一页或最后一页，决定父view是否拦截事件
				if (voice_view_pager.getCurrentItem() == 0) {
					if (lastX > ev.getX() || slidingRight) {
						slidingRight = true;
						lastX = ev.getX();
						voice_view_pager.getParent().requestDisallowInterceptTouchEvent(true);
					} else {
						voice_view_pager.getParent().requestDisallowInterceptTouchEvent(false);
					}
				} else if (voice_view_pager.getCurrentItem() == voice_view_pager.getAdapter().getCount() - 1) {
					if (lastX < ev.getX() || slidingLeft) {
						slidingLeft = true;
						lastX = ev.getX();
						voice_view_pager.getParent().requestDisallowInterceptTouchEvent(true);
					} else {
						voice_view_pager.getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				voice_view_pager.getParent().requestDisallowInterceptTouchEvent(false);
				lastX = ev.getX();
				slidingLeft = false;
				slidingRight = false;
				break;
			}
			return false;
		}
	};

	/** 记录用户首次点击的位置*/
	PointF downP = new PointF();
	PostRadioTask postRadioTask = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 发送广播*/
		case R.id.btn_post_radio:
			if (radiolevel == RadioLevelEnum.NORMAL.level
					&& !PropertiesUtil.getInstance().getBoolean(
							F.user.getUid() + SpKey.Can_Post_Radio.text, false)) {
				privilege(PrivilegeLimiteEnum.RADIO.type, 0);
			} else {
				postRadio();
			}
			break;

		/** 点击输入界面*/
		case R.id.btn_post_recordering:
			setVisibleLayout(false, false, false);
			setVisibleBtn(false, true, false);
			break;

		/** 点击录音界面*/
		case R.id.btn_post_recorder:
			// Danmu broadcasts are text-only, so the recorder panel is refused while that level is
			// selected.
			if (radiolevel == RadioLevelEnum.CURTAIN.level) {
				Toast.makeText(activity, "弹幕广播只能发文字哦~", Toast.LENGTH_SHORT).show();
				break;
			}
			// ADJUST_NOTHING stops the soft keyboard from resizing the window while the recorder
			// panel is shown.
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			setVisibleLayout(true, false, false);
			setVisibleBtn(false, false, true);
			setEditingVisible(false, false);
			break;

		/** 广播类型选择*/
		case R.id.layout_radio_type:
			// Only "普通广播" changes the level directly. The other three items only send a privilege
			// request, and the level is not changed here.
			new ActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
					.addSheetItem("普通广播", SheetItemColor.Blue, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							setRadioLevel(RadioLevelEnum.NORMAL);
						}
					}).addSheetItem("弹幕广播", SheetItemColor.Blue, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							privilege(PrivilegeLimiteEnum.RADIO_DANMU.type, 0);
						}
					}).addSheetItem("置顶广播", SheetItemColor.Blue, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							privilege(PrivilegeLimiteEnum.RADIO_TOP.type, 0);
						}
					}).addSheetItem("超级广播", SheetItemColor.Blue, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							privilege(PrivilegeLimiteEnum.RADIO_SUPER.type, 0);
						}
					}).show();
			break;

		/** 点击表情*/
		case R.id.btn_emoji:
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			// Acts as a toggle. Opening the panel marks emoji editing. Closing it collapses the
			// panels and leaves editing mode only if text editing is not also active.
			if (!chat_eiv_inputview.isShown()) {
				activity.isEmojiEdit = true;
				setVisibleLayout(false, true, false);
				setEditingVisible(true, false);
				if (TextUtils.isEmpty(edit_radio.getText().toString())) {
					setVisibleBtn(false, true, false);
				} else {
					setVisibleBtn(true, false, false);
				}
			} else {
				activity.isEmojiEdit = false;
				setVisibleLayout(false, false, false);
				if (!activity.isTextEdit) {
					setEditingVisible(false, false);
				}
			}
			break;

		/** @别人*/
		case R.id.btn_AT:
			// Below the mention limit, this opens the friend picker with request code 106. At the
			// limit, it requests the RADIO_AT privilege with one more than the limit, so a limit
			// of 3 sends ext 4.
			if (userMap.size() < F.Radio_AT_NUM) {
				Intent go_Intent = new Intent(activity, FriendListActivity.class);
				go_Intent.putExtra("Type", 1);
				activity.startActivityForResult(go_Intent, 106);
			} else {
				activity.showProgressDialog(activity);
				privilege(PrivilegeLimiteEnum.RADIO_AT.type, F.Radio_AT_NUM + 1);
			}
			break;

		/** 发送红包*/
		case R.id.btn_redbag:
			// The panels collapse 200 ms later, after the red-packet screen has been started.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setVisibleLayout(false, false, false);
					setEditingVisible(false, false);
				}
			}, 200);
			Intent go_Intent = new Intent(activity, SendRadioRedbagActivity.class);
			go_Intent.putExtra("From", 1);
			activity.startActivity(go_Intent);
			break;

		/** 语音选项卡*/
		case R.id.text_voice_recorder:
			voice_view_pager.setCurrentItem(0);
			break;

		/** 按住说话选项卡*/
		case R.id.text_voice_chat:
			voice_view_pager.setCurrentItem(1);
			break;
		}
	}

	private UnPayDo unPayDo;

	/**
	 * Creates one PrivilegeTask on first use and reuses it for every later request.
	 */
	public void privilege(int privilege, int ext) {
		if (privilegeTask == null)
			privilegeTask = new PrivilegeTask(activity);
		privilegeTask.request(privilege, ext);
	}

	/** 发送广播之前的权限限制请求*/
	PrivilegeTask privilegeTask;
	TabRadioActivity activity;

	/** 设置广播类型（普通、置顶、超级、弹幕）*/
	public void setRadioLevel(RadioLevelEnum radioLevelEnum) {
		radiolevel = radioLevelEnum.level;
		String radioType = "普通广播";
		String costType = "银币";
		switch (radioLevelEnum) {
		case NORMAL:
			costType = (NORMAL_RADIO >= 10000 ? (NORMAL_RADIO / 10000 + "万") : (NORMAL_RADIO + ""))
					+ (isNormalGold ? "金币" : "银币");
			radioType = "普通广播";
			break;
		case STICK:
			costType = (TOP_RADIO >= 10000 ? (TOP_RADIO / 10000 + "万") : (TOP_RADIO + ""))
					+ (isTopGold ? "金币" : "银币");
			radioType = "置顶广播";
			break;
		case DECREE:
			costType = (SPECIAL_RADIO >= 10000 ? (SPECIAL_RADIO / 10000 + "万") : (SPECIAL_RADIO + ""))
					+ (isSpecialGold ? "金币" : "银币");
			radioType = "超级广播";
			break;
		case CURTAIN:
			costType = (DANMU_RADIO >= 10000 ? (DANMU_RADIO / 10000 + "万") : (DANMU_RADIO + ""))
					+ (isDanmuGold ? "金币" : "银币");
			if (type == RadioType.RADIO.type) {
				setVisibleLayout(false, false, true);
				setVisibleBtn(false, true, false);
				activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				activity.showSoftInput(edit_radio);
			}
			radioType = "弹幕广播";
			break;
		default:
			break;
		}
		radio_type.setText(radioType);
		edit_radio.setHint(costType + "/条");
	}

	/**
	 * Recorder and emoji visibility change at once. The selection bar, the activity's isEditRadio
	 * flag and hiding the keyboard are applied 100 ms later. The selection bar hides only when all
	 * three flags are false.
	 */
	public void setVisibleLayout(final boolean isShowRecorder, final boolean isShowEmoji, final boolean isShowInput) {
		layout_recorder.setVisibility(isShowRecorder ? View.VISIBLE : View.GONE);
		chat_eiv_inputview.setVisibility(isShowEmoji ? View.VISIBLE : View.GONE);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isShowEmoji && !isShowInput && !isShowRecorder) {
					isShowSelection(false);
					activity.isEditRadio = false;
				} else {
					isShowSelection(true);
					activity.isEditRadio = true;
				}
				if (!isShowInput) {
					activity.hidenSoftInput();
				}
			}
		}, 100);
	}

	/**
	 * The emoji panel and the recorder panel get the same height. The cast requires
	 * layout_recorder to sit inside a FrameLayout.
	 */
	public void setEmojiAndVoiceHeight(int height) {
		chat_eiv_inputview.setLayoutEmojiHeight(height);
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) layout_recorder.getLayoutParams();
		flp.height = height;
		layout_recorder.setLayoutParams(flp);
	}

	public void isShowSelection(boolean isShow) {
		layout_radio_selection.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public void showEditInput() {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		activity.showSoftInput(edit_radio);
	}

	/** 设置发送按钮的显示*/
	public void setVisibleBtn(boolean isShowPostRadio, boolean isShowRecorder, boolean isShowRecordering) {
		if (!StringUtil.isBlank(edit_radio.getText().toString())) {
			btn_post_radio.setVisibility(View.VISIBLE);
			btn_post_recorder.setVisibility(View.GONE);
			btn_post_recordering.setVisibility(View.GONE);
			type = 1;
		} else {
			btn_post_radio.setVisibility(isShowPostRadio ? View.VISIBLE : View.GONE);
			btn_post_recorder.setVisibility(isShowRecorder ? View.VISIBLE : View.GONE);
			btn_post_recordering.setVisibility(isShowRecordering ? View.VISIBLE : View.GONE);
			type = isShowRecordering ? RadioType.RADIO.type : RadioType.TEXT.type;
		}
	}

	/**
	 * Highlights the tab that matches the pager page, where 0 is tap-to-record and 1 is
	 * hold-to-talk, and greys the other tab.
	 */
	public void setRecorderTab(int index) {
		text_voice_recorder.setTextColor(index == 0 ? getResources().getColor(R.color.title_bg_color)
				: getResources().getColor(R.color.c_aa));
		text_voice_chat.setTextColor(index == 1 ? getResources().getColor(R.color.title_bg_color)
				: getResources().getColor(R.color.c_aa));
	}

	public void set_AT_Text(String nick, int uid) {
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
	}

	RadioContentDo msg;

	/**
	 * Buttons are disabled first to block double submission. Every early exit that does not reach
	 * the post task turns them back on, except an unknown level.
	 */
	public void postRadio() {
		setBtnClickable(false);
		// Any preview playback is stopped before posting. The player is not released here.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				playState = false;
			} else {
				playState = false;
			}
		}
		RadioLevelEnum radioLEnun = RadioLevelEnum.getType(radiolevel);
		boolean isOK = false;
		if (radioLEnun != null)
			switch (radioLEnun) {
			case NORMAL:
				// Gold-priced levels compare gold alone. Silver-priced levels convert gold at
				// F.Div silver per gold, so gold 2 and silver 50 count as 2×F.Div+50 against the
				// price.
				isOK = (isNormalGold ? user.getGold() : user.getGold() * F.Div + user.getSilver()) >= NORMAL_RADIO;
				break;
			case STICK:
				isOK = (isTopGold ? user.getGold() : user.getGold() * F.Div + user.getSilver()) >= TOP_RADIO;
				break;
			case DECREE:
				isOK = (isSpecialGold ? user.getGold() : user.getGold() * F.Div + user.getSilver()) >= SPECIAL_RADIO;
				break;
			case CURTAIN:
				isOK = (isDanmuGold ? user.getGold() : user.getGold() * F.Div + user.getSilver()) >= DANMU_RADIO;
				break;
			default:
				return;
			}
		if (isOK) {
			msg = new RadioContentDo();
			if (type == RadioType.TEXT.type) {
				String at = "";
				String content = edit_radio.getText().toString().trim();
				if (StringUtil.isBlank(content)) {
					Toast.makeText(activity, "内容不能为空！", Toast.LENGTH_SHORT).show();
					setBtnClickable(true);
				} else {
					// Each mention becomes a "[AT=uid]@nick[/AT]" prefix and its plain "@nick" is
					// removed from the body. For example, {7:"amy"} with "@amy hi" gives
					// "[AT=7]@amy[/AT] hi". The order follows HashMap iteration.
					for (Integer key : userMap.keySet()) {
						at += "[AT=" + key + "]@" + userMap.get(key) + "[/AT]";
						if (content.contains("@" + userMap.get(key))) {
							content = content.replace("@" + userMap.get(key), "");
						}
					}
					// A VIP colour takes precedence. Otherwise the colour comes from the color
					// field, which stays 0 unless changed elsewhere.
					ColorVip colorVip = Protocol.vipRadioSelect(user.getVip());
					if (colorVip != null) {
						msg.setR(colorVip.getR());
						msg.setG(colorVip.getG());
						msg.setB(colorVip.getB());
					} else {
						msg.setR(ColorEnum.getTypeById(color).r);
						msg.setG(ColorEnum.getTypeById(color).g);
						msg.setB(ColorEnum.getTypeById(color).b);
					}
					// These match the two-character sequences backslash-n and backslash-r, not
					// real line-break characters.
					if (content.contains("\\n")) {
						content = content.replace("\\n", "");
					}
					if (content.contains("\\r")) {
						content = content.replace("\\r", "");
					}
					msg.setText(at + content);
					if (contentLength <= F.Radio_TEXT_LENGTH) {
						postRadioTask(radiolevel, type, msg);
					} else {
						setBtnClickable(true);
						activity.showProgressDialog(activity);
						privilege(PrivilegeLimiteEnum.RADIO_LENGTH.type, F.Radio_TEXT_LENGTH + 1);
					}
				}
			} else if (type == RadioType.RADIO.type) {
				// This branch uses the tap-to-record page. After stopRecording, voiceStartTime
				// holds whole seconds, and more than 2 means at least 3 seconds.
				if (voiceFile != null) {
					if (voiceStartTime > 2) {
						msg.setVoice(voiceFile.getAbsolutePath());
						msg.setDuration(voiceStartTime);
						activity.showProgressDialog(activity);
						// Inside run, msg still refers to the RadioContentDo field until the local
						// Message named msg is declared. On success, the local file path is
						// replaced by the upload result before mHandler is notified.
						ThreadUtil.execute(new Runnable() {
							@Override
							public void run() {
								PPResultDo aprd = ComService.getInstance().updateBinaryFile(msg.getVoice());
								if (aprd.isOk()) {
									msg.setVoice(aprd.getResult().toString());
								}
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
		} else {// 余额不足
			setBtnClickable(true);

			// The cached price data is parsed again. unPayDo keeps any value from an earlier call
			// when the new data has none.
			SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(SpKey.NewPrice, ""),
					SellWrap.class);
			if (sellWrap != null) {
				if (sellWrap.getUnPay() != null) {
					unPayDo = sellWrap.getUnPay();
				}
			}

			new NormalDialog(activity)
					.builder()
					.setMsgCenter()
					.setMsg(unPayDo == null ? "余额不足了，充点小钱玩玩吧！" : "余额不足，" + unPayDo.getContent(),
							unPayDo == null ? false : true)
					.setPositiveButton("我要充值", new OnClickListener() {
						@Override
						public void onClick(View v) {
							TCAgent.onEvent(activity, "进入充值界面", "发送广播", null);
							Intent go_Intent = new Intent(activity, RechargeActivity.class);
							activity.startActivityForResult(go_Intent, 104);
						}
					})
					.setNegativeButton(unPayDo == null ? "下次再说" : "取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		}
	}

	/**
	 * Used by the hold-to-talk page. url is the local recording path and time is in seconds. The
	 * method does nothing unless type is RADIO, and unlike postRadio it does not toggle the post
	 * buttons.
	 */
	public void postVoice(String url, long time) {
		RadioLevelEnum radioLEnun = RadioLevelEnum.getType(radiolevel);
		boolean isOK = false;
		if (radioLEnun != null)
			switch (radioLEnun) {
			case NORMAL:
				isOK = (isNormalGold ? user.getGold() : user.getGold() * F.Div + user.getSilver()) >= NORMAL_RADIO;
				break;
			case STICK:
				isOK = (isTopGold ? user.getGold() : user.getGold() * F.Div + user.getSilver()) >= TOP_RADIO;
				break;
			case DECREE:
				isOK = (isSpecialGold ? user.getGold() : user.getGold() * F.Div + user.getSilver()) >= SPECIAL_RADIO;
				break;
			case CURTAIN:
				isOK = (isDanmuGold ? user.getGold() : user.getGold() * F.Div + user.getSilver()) >= DANMU_RADIO;
				break;
			default:
				return;
			}
		if (isOK) {
			msg = new RadioContentDo();
			if (type == RadioType.RADIO.type) {
				if (!StringUtil.isBlank(url)) {
					if (time > 2) {
						msg.setVoice(url);
						msg.setDuration(time);
						activity.showProgressDialog(activity);
						ThreadUtil.execute(new Runnable() {
							@Override
							public void run() {
								PPResultDo aprd = ComService.getInstance().updateBinaryFile(msg.getVoice());
								if (aprd.isOk()) {
									msg.setVoice(aprd.getResult().toString());
								}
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
		} else {
			// 余额不足
			SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(SpKey.NewPrice, ""),
					SellWrap.class);
			if (sellWrap != null) {
				if (sellWrap.getUnPay() != null) {
					unPayDo = sellWrap.getUnPay();
				}
			}

			new NormalDialog(activity)
					.builder()
					.setMsgCenter()
					.setMsg(unPayDo == null ? "余额不足了，充点小钱玩玩吧！" : "余额不足，" + unPayDo.getContent(),
							unPayDo == null ? false : true)
					.setPositiveButton("我要充值", new OnClickListener() {
						@Override
						public void onClick(View v) {
							TCAgent.onEvent(activity, "进入充值界面", "发送广播", null);
							Intent go_Intent = new Intent(activity, RechargeActivity.class);
							activity.startActivityForResult(go_Intent, 104);
						}
					})
					.setNegativeButton(unPayDo == null ? "下次再说" : "取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		}
	}

	/** 发送成功后通知广播列表更新显示*/
	public void postFinish(int id) {
		RadioDo radioDo = new RadioDo();
		radioDo.setId(id);
		radioDo.setContent(JsonUtil.Object2Json(msg));
		radioDo.setLevel((byte) radiolevel);
		radioDo.setType((byte) type);
		radioDo.setUid(F.user.getUid());
		radioDo.setCtime(System.currentTimeMillis());
		if (BaseActivity.getActivity(TabRadioActivity.class) != null) {
			Message messsag = new Message();
			Bundle bundle = new Bundle();
			bundle.putSerializable("Radio", radioDo);
			bundle.putSerializable("User", UserDao.getInstance(activity).getUser());
			FamilyWrap wrap = PPUtil.getMyFamily();
			if (wrap != null && wrap.getFamily() != null) {
				bundle.putSerializable("Family", wrap.getFamily());
			}
			messsag.setData(bundle);
			messsag.what = 100;
			activity.trRadioView.mHandler.sendMessage(messsag);
		}

		initAfterPost();
		postVoiceRadioSuccese();
		setBtnClickable(true);
		activity.trRadioView.setListSelection(-1, 500);
	}

	/** 发送广播成功后操作*/
	public void initAfterPost() {
		// Text posts clear the field, the counter and the mentions. userMap is replaced rather
		// than cleared. Every path ends back on text input at the normal level.
		if (type == RadioType.TEXT.type) {
			edit_radio.setText("");
			/** 限制广播内容长度*/
			text_length.setText("0/" + F.Radio_TEXT_LENGTH);
			contentLength = 0;
			userMap = new HashMap<Integer, String>();
			chat_eiv_inputview.setVisibility(View.GONE);
		} else if (type == RadioType.RADIO.type) {
			text_record_time.setText("按住说话");
		}
		type = RadioType.TEXT.type;
		setVisibleLayout(false, false, false);
		setVisibleBtn(false, true, false);
		setRadioLevel(RadioLevelEnum.NORMAL);
	}

	public void setBtnClickable(boolean isClickable) {
		btn_ok.setClickable(isClickable);
		btn_post_radio.setClickable(isClickable);
	}

	/**
	 * Receives upload results. A successful upload posts using the radiolevel and type as they are
	 * when the message arrives, not as they were when the upload started.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case POST_RADIO_VOICE:
				PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
				if (aprd.isOk()) {
					postRadioTask(radiolevel, type, TRPostRadioView.this.msg);
				} else {
					activity.dismissProgressDialog();
					Toast.makeText(activity, aprd.getErrorMsg(), Toast.LENGTH_SHORT).show();
					setBtnClickable(true);
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Creates one PostRadioTask on first use and reuses it for every post.
	 */
	public void postRadioTask(int level, int type, RadioContentDo reContentDo) {
		if (postRadioTask == null) {
			postRadioTask = new PostRadioTask(activity);
		}
		postRadioTask.request(level, type, reContentDo);
	}

	/** 语音相关*/
	/** 录音状态：1录音中，2结束*/
	private static int RECORD_ING = 1;
	private static int RECODE_END = 2;
	private static int RECODE_STATE = RECODE_END;

	/** 录音最长时间*/
	private static int MAX_TIME = 60;
	/** 录音最短时间*/
	private static int MIX_TIME = 3;
	/** 录音类*/
	private MyAudioRecorder mr = new MyAudioRecorder();
	/** 文件相关*/
	private File voiceFile = null;
	/** 播放*/
	private MediaPlayer mediaPlayer;
	private boolean playState = false;

	private float recodeTime = 0.0f;
	private boolean isRecordSuccess = false;
	private long voiceStartTime = 0;
	/** 录音线程*/
	private Thread recordThread;

	void scanOldFile() {

		if (voiceFile != null) {
			voiceFile.delete();
		}
	}

	void mythread() {
		recordThread = new Thread(ImgThread);
		recordThread.start();
	}

	/**
	 * Every 200 ms the loop adds 0.2 to recodeTime and sends message 1 to update the label. Once
	 * 60 seconds is reached, it repeats message 0 without sleeping until stopRecording sets the
	 * state to RECODE_END.
	 */
	private Runnable ImgThread = new Runnable() {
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
					// Shows whole seconds, so 12.4 displays "12/60″".
					text_record_time_1.setText((int) recodeTime + "/60″");
				}
				break;
			default:
				break;
			}
		}
	};

	/** 点击开始录音*/
	public void startRecording() {
		scanOldFile();
		if (!VoiceUtil.haveSdCard()) {
			Toast.makeText(activity, activity.getString(R.string.sd_card_not_available), Toast.LENGTH_SHORT)
					.show();
		} else {
			voiceFile = VoiceUtil.createVoiceFile();
			mr = new MyAudioRecorder(voiceFile.getAbsolutePath(), false);
			RECODE_STATE = RECORD_ING;
			voiceStartTime = System.currentTimeMillis();
			mr.start();
			mythread();
			setEditingVisible(true, true);
			btn_voice_recording.setBackgroundResource(R.drawable.btn_radio_stop_selector);
		}
	}

	/** 点击停止录音
	* @param isShowToast 录音不足3秒时是否弹出提示*/
	public void stopRecording(boolean isShowToast) {
		if (mr == null)
			return;
		RECODE_STATE = RECODE_END;
		// For example, a start at 1000 ms and a stop at 5500 ms gives 4 seconds.
		voiceStartTime = (System.currentTimeMillis() - voiceStartTime) / 1000;
		if (null != mr) {
			mr.stop();
		}
		// The minimum length is judged by the ticker's recodeTime, not the wall-clock seconds. A
		// short take discards voiceFile and resets the page.
		if (recodeTime < MIX_TIME) {
			if (isShowToast)
				Toast.makeText(activity, "亲，录音时间至少3秒~", Toast.LENGTH_SHORT).show();
			text_record_time_1.setText("点击录音");
			voiceFile = null;
			RECODE_STATE = RECODE_END;
			isRecordSuccess = false;
			btn_voice_recording.setBackgroundResource(R.drawable.btn_chat_recorder_red_selector);
			postVoiceRadioSuccese();
		} else {
			btn_voice_recording.setBackgroundResource(R.drawable.btn_radio_play_selector);
			text_record_time_1.setText("录音成功");
			isRecordSuccess = true;
			layout_2.setVisibility(View.VISIBLE);
		}
	}

	/** 重置录音状态*/
	public void postVoiceRadioSuccese() {
		// Resets the tap-to-record page to idle. The media player is stopped and released only if
		// it is currently playing.
		setEditingVisible(false, false);
		layout_2.setVisibility(View.GONE);
		recodeTime = 0.0f;
		RECODE_STATE = RECODE_END;
		isRecordSuccess = false;
		playState = false;
		voiceFile = null;
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		text_record_time_1.setText("点击录音");
		btn_voice_recording.setBackgroundResource(R.drawable.btn_chat_recorder_red_selector);
	}

	/** 录音监听*/
	View.OnClickListener recordClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				postVoiceRadioSuccese();
				break;
			case R.id.btn_voice_recording:
				if (!isRecordSuccess) {
					if (RECODE_STATE != RECORD_ING) {
						startRecording();
					} else {
						if (RECODE_STATE == RECORD_ING) {
							stopRecording(true);
						}
					}
				} else {
					if (!playState) {
						mediaPlayer = new MediaPlayer();
						if (voiceFile != null) {
							try {
								mediaPlayer.setDataSource(voiceFile.getAbsolutePath());
								mediaPlayer.prepare();
								mediaPlayer.start();
								btn_voice_recording.setBackgroundResource(R.drawable.btn_radio_stop_selector);
								playState = true;
								mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										if (playState) {
											playState = false;
											btn_voice_recording
													.setBackgroundResource(R.drawable.btn_radio_play_selector);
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
						btn_voice_recording.setBackgroundResource(R.drawable.btn_radio_play_selector);
					}
				}
				break;
			}
		}
	};

	/** 显示弹窗*/
	private void showDialog(String msg) {
		new NormalDialog(activity)
				.builder()
				.setCancelable(true)
				.setMsg(msg, false)
				.setMsgCenter()
				.setPositiveButton("我知道了", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				})
				.setNegativeButton("我的等级特权", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent go_Intent = new Intent(activity, WebViewActivity.class);
						go_Intent.putExtra("url",
								"https://www.app-host.example/res/web/newlevel?uid=" + F.user.getUid() + "&skey="
										+ F.user.getSkey() + "&tuid=" + F.user.getUid());
						go_Intent.putExtra("title", "我的等级");
						activity.startActivity(go_Intent);
					}
				}).show();
	}
}
