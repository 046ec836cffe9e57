/*
 * Hosts three pages in a ViewPager: a broadcast list (trRadioView), a family view and a game view.
 * It keeps the tab header, the static "which page is on top" flags and the broadcast-type popup in
 * step with the selected page. Global-layout and resize listeners detect the soft keyboard and
 * open or close the editing panels of the current page. Socket messages arrive through
 * receiveMessage and are handed to the matching page or turned into gift animations. Single gifts
 * are staggered through a slot counter and a growing delay. Series gifts go through a queue driven
 * by floatingwindowHandler messages under a lock.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.ViewPaperAdapter;
import com.selrono.pp.activity.widget.glide.GlideCircleTransform;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.PropConfigDo;
import com.selrono.pp.dao.domain.RadioGiftTipDo;
import com.selrono.pp.dao.domain.family.FamilyWrap;
import com.selrono.pp.dao.domain.family.TransFamilySo;
import com.selrono.pp.dao.domain.radio.RadioDo;
import com.selrono.pp.dao.domain.radio.RadioPropDo;
import com.selrono.pp.dao.domain.radio.RadioType;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.socket.domain.TransRadioSo;
import com.selrono.pp.thread.AnimThread;
import com.selrono.pp.util.AnimationUtil;
import com.selrono.pp.util.ImageUtil.PhotoType;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.LogUtil;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.PPUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.view.ResizeLayout;
import com.selrono.pp.view.ResizeLayout.OnResizeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 广播Activity
 */
public class TabRadioActivity extends BaseActivity implements OnClickListener {
	/**
	 * Current broadcast filter, one of the RADIO_* values. It is static so setNum can read it
	 * without an instance; the popup listener writes it, and setVisible, setNum and the 107 result
	 * branch read it.
	 */
	public static int radioType = 0;
	public static final int RADIO_ALL = 0;
	public static final int RADIO_SYS = 1;
	public static final int RADIO_MINE = 2;
	public static final int RADIO_AT_ME = 3;
	public static final int RADIO_VOICE = 4;

	public static final int FROM_CHAT = 0; // 来自聊天
	public static final int FROM_RADIO = 1;// 来自广播
	public static final int FROM_GAME = 2;// 来自猜拳
	public static final int FROM_WEB = 3;// 来自web
	public static final int FROM_INFO = 4;// 动态

	private LinearLayout layout_radio_type;
	private TextView radio_title_name;
	private ImageView image_distance;
	private TextView layout_tab_family, layout_tab_game;
	private ViewPager radio_view_pager;
	private TextView more, back;
	View view_1, view_2, view_3;
	public View layout_dark;
	public RelativeLayout layout_main_body;
	private ImageView tab_img_radio, tab_img_family, tab_img_game;
	private LinearLayout layout_title_dark;
	LayoutInflater lf;
	public FrameLayout layout_radio_gift;
	public static UserDo user = null;
	private Shader shader;
	/**
	 * Foreground flags read from outside this class. onPause clears all four together; setTabType
	 * leaves exactly one page flag true for an index from 0 to 2.
	 */
	public static boolean isTabRadioTop = false, isRadioActivityTop = false, isFamilyActivityTop = false,
			isGameActivityTop = false;

	/**
	 * Pages in ViewPager order: 0 is the broadcast view, 1 the family view and 2 the game view.
	 * pageIndex, setTabType and every page switch in this class depend on this order.
	 */
	private List<View> views = new ArrayList<View>();
	public TRRadioView trRadioView;
	public TRFamilyView trFamilyView;
	public TRGameView trGameView;
	/**
	 * isFirstCome lets the first keyboard-hidden layout pass skip the selection reset. isTextEdit
	 * and isEmojiEdit record the current editing state; while isEmojiEdit is true, a hidden
	 * keyboard does not collapse the edit panels.
	 */
	boolean isFirstCome = true, isTextEdit = false, isEmojiEdit = false;
	/**
	 * inputHeight is the last non-zero height change reported by OnResize, which is passed to the
	 * post views as the emoji/voice panel height. pageIndex is the last page reported by
	 * onPageSelected.
	 */
	int inputHeight = 0, pageIndex = 0;

	/**
	 * Upper bound on single-gift tips that are scheduled or on screen. animNumber counts them; it
	 * rises in receiveMessage and falls when a tip is removed.
	 */
	private final int animNumberMost = 5;
	private int animNumber = 0;
	ResizeLayout activityRootView;
	boolean isEditRadio = false;
	public RadioGiftPropView mGiftPropView;
	private AnimationUtil animationUtil;
	/**
	 * Created when the activity is constructed on the main thread, so anything posted here (red
	 * points, receiveMessage work, delayed loads) runs on the UI thread.
	 */
	Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_tab_radio);
		activityRootView = (ResizeLayout) findViewById(R.id.activity_root_layout);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			// Keyboard gap seen on the previous layout pass. The callback only acts when the gap
			// changes, so repeated layout passes in the same keyboard state do nothing.
			private int preHeight = 0;

			@Override
			public void onGlobalLayout() {
				// 获取屏幕高度
				final int height = activityRootView.getRootView().getHeight();
				// 获取application可视区域高度
				final int of = activityRootView.getHeight();
				// The difference between the root view height and this layout's height is treated
				// as the keyboard height. Example: root 1920 and layout 1120 give 800, which is
				// above 100, so the keyboard counts as open; equal heights give 0, so it counts as
				// hidden.
				int calculKeyboardHeight = height - of;
				if (preHeight != calculKeyboardHeight) {
					preHeight = calculKeyboardHeight;
					if (calculKeyboardHeight > 100) {// 软键盘弹起
						isTextEdit = true;
						isEditRadio = true;

						// Opening the keyboard removes every gift tip at once. Each removed
						// single-gift tip (only those carry a RadioGiftTipDo tag) gives back its
						// slot and 500 ms of stagger delay here. AloneAnimNext only does this for
						// tips that are still attached when their animation ends.
						if (layout_radio_gift != null) {
							for (int i = 0; i < layout_radio_gift.getChildCount(); i++) {
								if (layout_radio_gift.getChildAt(i).getTag() instanceof RadioGiftTipDo) {
									animNumber--;
									if (duration > 0) {
										duration -= 500;
									}
								}
							}
							// The series queue is emptied and both counters are reset together.
							// This keeps threadFinishedCount a valid index into threads, which is
							// now empty, for floatingwindowHandler.
							layout_radio_gift.removeAllViews();
							listGiftTipDos.clear();
							threads.clear();
							threadFinishedCount = 0;
							floatingWindowAnimTipCount = 0;
						}
						// Only the broadcast and family pages have a post view; on the game page
						// nothing is switched.
						switch (pageIndex) {
						case 0:// 发表广播，隐藏表情等
							trRadioView.postRadioView.setEditingVisible(true, false);
							break;
						case 1:// 发表广播，隐藏表情等
							trFamilyView.postFamilyView.setEditingVisible(true, false);
							break;
						default:
							break;
						}

					} else {// 软键盘收起

						isTextEdit = false;
						isEditRadio = false;
						// Once the keyboard is hidden, the window is set to
						// SOFT_INPUT_ADJUST_NOTHING, so later keyboard changes no longer resize
						// the layout by themselves.
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
						if (!isEmojiEdit) {
							// The first hidden-keyboard pass at startup only clears isFirstCome.
							// Later passes also hide the selection panel of the current page.
							if (!isFirstCome) {
								switch (pageIndex) {
								case 0:
									trRadioView.postRadioView.isShowSelection(false);
									break;
								case 1:
									trFamilyView.postFamilyView.isShowSelection(false);
									break;
								default:
									break;
								}
							} else {
								isFirstCome = false;
							}
							switch (pageIndex) {
							case 0:// 发表广播，隐藏表情等
								trRadioView.postRadioView.setEditingVisible(false, false);
								break;
							case 1:// 发表广播，隐藏表情等
								trFamilyView.postFamilyView.setEditingVisible(false, false);
								break;
							default:
								break;
							}
						}
					}
				}
			}
		});
		// The absolute height change of the root layout is taken as the keyboard height, so the
		// emoji/voice panel matches it. Example: oldh 1800 and h 1000 give 800. It is ignored
		// until the first keyboard-hidden pass has cleared isFirstCome.
		activityRootView.setOnResizeListener(new OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				LogUtil.d("h==" + h + "--oldh==" + oldh);
				if (!isFirstCome) {
					// A zero change leaves the panel height as it was.
					inputHeight = Math.abs(oldh - h);
					if (inputHeight > 0) {
						switch (pageIndex) {
						case 0:
							trRadioView.postRadioView.setEmojiAndVoiceHeight(inputHeight);
							break;
						case 1:
							trFamilyView.postFamilyView.setEmojiAndVoiceHeight(inputHeight);
							break;
						default:
							break;
						}
					}
				}
			}
		});

		initView();
		initData();
	}

	/**
	 * Marks the tab screen as on top and hides MainActivity's new-broadcast mark. It then sets the
	 * flag and clears the red point of the pager's current page, and refreshes game info. Finally
	 * it schedules the first data request.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isTabRadioTop = true;
		if (BaseActivity.getActivity(MainActivity.class) != null) {
			BaseActivity.getActivity(MainActivity.class).hideRadioNew();
		}
		if (radio_view_pager != null) {
			switch (radio_view_pager.getCurrentItem()) {
			case 0:
				isRadioActivityTop = true;
				isFamilyActivityTop = false;
				isGameActivityTop = false;
				tab_img_radio.setVisibility(View.GONE);
				break;
			case 1:
				isRadioActivityTop = false;
				isFamilyActivityTop = true;
				isGameActivityTop = false;
				tab_img_family.setVisibility(View.GONE);
				break;
			case 2:
				isRadioActivityTop = false;
				isFamilyActivityTop = false;
				isGameActivityTop = true;
				tab_img_game.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		}
		if (trGameView != null) {
			trGameView.getGameInfo();

		}

		// After 300 ms, loads the page named by the launch "index" extra, not the current pager
		// item. After a swipe, resuming therefore reloads the originally opened page.
		mHandler.postDelayed(new Runnable() {
			public void run() {

				switch (getIntent().getIntExtra("index", 0)) {
				case 0:
					trRadioView.requestFirstData();
					break;
				case 1:
					trFamilyView.requestFirstData();
					break;
				case 2:
					trGameView.requestFirstData();
					break;
				default:
					break;
				}

			}
		}, 300);

	}

	/**
	 * Clears every foreground flag and stops the pages' handler callbacks and danmu. It then drops
	 * Glide's memory cache and bitmap pool before asking for garbage collection.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		isTabRadioTop = false;
		isRadioActivityTop = false;
		isFamilyActivityTop = false;
		isGameActivityTop = false;
		if (trGameView != null) {
			trGameView.removeHandlerCallback();
		}

		if (trRadioView != null) {
			trRadioView.stopDanmu();
			trRadioView.removeHandlerCallback();
		}

		if (trFamilyView != null) {
			trFamilyView.removeHandlerCallback();
		}
		if (mGiftPropView != null) {
			mGiftPropView.removeHandlerCallback();
		}
		// The shared static player is released only while it is playing. A paused or idle player
		// is left in place, along with its animation.
		if (TRRadioView.mediaPlayer != null && TRRadioView.mediaPlayer.isPlaying()) {
			TRRadioView.mediaPlayer.stop();
			TRRadioView.mediaPlayer = null;
			if (TRRadioView.mAnimation != null) {
				TRRadioView.mAnimation.stop();
				TRRadioView.mAnimation = null;
			}
		}
		Glide.get(this).clearMemory();
		Glide.get(this).getBitmapPool().clearMemory();
		System.gc();
	}

	/**
	 * Finds the header views and builds the three pages and the gift prop view. It wires the pager
	 * listeners, then selects the page from the "index" extra.
	 */
	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A running AnimationUtil animation is stopped before finishing. The back key in
				// onKeyDown follows the same sequence.
				if (AnimationUtil.isAnimationActing) {
					animationUtil.stopAnimation();
				}
				finish();
				overridePendingTransition(R.anim.scale_in, R.anim.slide_out_to_down);
			}
		});
		more = (TextView) findViewById(R.id.more);
		more.setText("猜拳");
		view_1 = findViewById(R.id.view_1);
		view_2 = findViewById(R.id.view_2);
		view_3 = findViewById(R.id.view_3);
		layout_dark = findViewById(R.id.layout_dark);
		layout_main_body = (RelativeLayout) findViewById(R.id.layout_main_body);
		layout_radio_gift = (FrameLayout) findViewById(R.id.layout_radio_gift);
		layout_title_dark = (LinearLayout) findViewById(R.id.layout_title_dark);
		layout_title_dark.setOnClickListener(this);
		layout_tab_game = (TextView) findViewById(R.id.layout_tab_game);
		layout_tab_family = (TextView) findViewById(R.id.layout_tab_family);
		layout_radio_type = (LinearLayout) findViewById(R.id.layout_radio_type);
		radio_title_name = (TextView) findViewById(R.id.radio_title_name);
		image_distance = (ImageView) findViewById(R.id.image_distance);
		tab_img_radio = (ImageView) findViewById(R.id.tab_img_radio);
		tab_img_game = (ImageView) findViewById(R.id.tab_img_game);
		tab_img_family = (ImageView) findViewById(R.id.tab_img_family);
		radio_view_pager = (ViewPager) findViewById(R.id.radio_view_pager);
		radio_view_pager.removeAllViews();
		trRadioView = new TRRadioView(this);
		trFamilyView = new TRFamilyView(this);
		trGameView = new TRGameView(this);
		// Created alongside the pages but not added to views; onPause clears its handler
		// callbacks.
		mGiftPropView = new RadioGiftPropView(this);
		views.add(trRadioView);
		views.add(trFamilyView);
		views.add(trGameView);

		radio_view_pager.setAdapter(new ViewPaperAdapter(views));
		radio_view_pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(final int position) {
				if (BaseActivity.getActivity(MainActivity.class) != null) {
					BaseActivity.getActivity(MainActivity.class).hideRadioNew();
				}
				pageIndex = position;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						trRadioView.postRadioView.setEditingVisible(false, false);
						trFamilyView.postFamilyView.setEditingVisible(false, false);
						trRadioView.postRadioView.setVisibleLayout(false, false, false);
						trFamilyView.postFamilyView.setVisibleLayout(false, false, false);

						trRadioView.postRadioView.isShowSelection(false);
						trFamilyView.postFamilyView.isShowSelection(false);
						trRadioView.postRadioView.setVisibleBtn(false, true, false);
						trFamilyView.postFamilyView.setVisibleBtn(false, true, false);
						// Any voice recording in progress on either page is stopped when the page
						// changes.
						trRadioView.postRadioView.stopRecording(false);
						trFamilyView.postFamilyView.stopRecording(false);
						trRadioView.postRadioView.postVoiceRadioSuccese();
						trFamilyView.postFamilyView.postVoiceRadioSuccese();
						hidenSoftInput();
					}
				}, 200);
				setTabType(position);
				// Stops audio on the pages being left: page 0 stops the family page, page 1 stops
				// the broadcast page and page 2 stops both.
				switch (position) {
				case 0:
					tab_img_radio.setVisibility(View.GONE);
					trFamilyView.stopMediaPlay();
					break;
				case 1:
					tab_img_family.setVisibility(View.GONE);
					trRadioView.stopMediaPlay();
					break;
				case 2:
					tab_img_game.setVisibility(View.GONE);
					trRadioView.stopMediaPlay();
					trFamilyView.stopMediaPlay();
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// State 0 is ViewPager.SCROLL_STATE_IDLE. When a swipe settles, the current page
				// requests its first data.
				if (arg0 == 0) {
					switch (pageIndex) {
					case 0:
						trRadioView.requestFirstData();
						break;
					case 1:
						trFamilyView.requestFirstData();
						break;
					case 2:
						trGameView.requestFirstData();
						break;
					default:
						break;
					}
				}
			}
		});
		// Opens the page from the "index" extra, which defaults to 0. setTabType is also called
		// directly, so the header is set without waiting for a page-change callback.
		radio_view_pager.setCurrentItem(getIntent().getIntExtra("index", 0));
		setTabType(getIntent().getIntExtra("index", 0));
		more.setOnClickListener(this);
		layout_tab_game.setOnClickListener(this);
		layout_tab_family.setOnClickListener(this);
		layout_radio_type.setOnClickListener(this);
	}

	/**
	 * Applies the header state for a page index: the page flags, the "more" button, the title and
	 * tab text colours, and which of the three underline views is shown.
	 */
	public void setTabType(int index) {
		isRadioActivityTop = index == 0;
		isFamilyActivityTop = index == 1;
		isGameActivityTop = index == 2;
		switch (index) {
		case 0:
			more.setVisibility(View.GONE);
			break;
		case 1:
			// On the family page, "more" is shown only when the user has a non-zero family id.
			if (NumericUtil.isNotNullOr0(F.user.getFamilyId())) {
				more.setVisibility(View.VISIBLE);
			} else {
				more.setVisibility(View.GONE);
			}
			more.setText("资料");
			break;
		case 2:
			more.setVisibility(View.VISIBLE);
			more.setText("猜拳");
			break;
		default:
			break;
		}
		// This overwrites the text set in the switch. Index 0 gets empty text, and an index
		// outside 0..2 gets "猜拳" while its visibility stays unchanged.
		more.setText(index == 0 ? "" : (index == 1 ? "资料" : "猜拳"));
		image_distance.setImageResource(
				index == 0 ? R.drawable.radio_triangle_down_logo : R.drawable.radio_triangle_black_down);
		radio_title_name.setTextColor(index == 0 ? getResources().getColor(R.color.text_title_color)
				: getResources().getColor(R.color.text_title_color_n));
		layout_tab_family.setTextColor(index == 1 ? getResources().getColor(R.color.text_title_color)
				: getResources().getColor(R.color.text_title_color_n));
		layout_tab_game.setTextColor(index == 2 ? getResources().getColor(R.color.text_title_color)
				: getResources().getColor(R.color.text_title_color_n));
		view_1.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		view_2.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		view_3.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
	}

	public void setTitleDarkShow(boolean isShow) {
		layout_title_dark.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * Each red-point method posts through mHandler, so the visibility change runs on the UI thread
	 * whichever thread calls it. All six methods follow this pattern.
	 */
	public void showRadioRedPoint() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				tab_img_radio.setVisibility(View.VISIBLE);
			}
		});
	}

	public void hideRadioRedPoint() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				tab_img_radio.setVisibility(View.GONE);
			}
		});
	}

	public void showFamilyRedPoint() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				tab_img_family.setVisibility(View.VISIBLE);
			}
		});
	}

	public void hideFamilyRedPoint() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				tab_img_family.setVisibility(View.GONE);
			}
		});
	}

	public void showGameRedPoint() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				tab_img_game.setVisibility(View.VISIBLE);
			}
		});
	}

	public void hideGameRedPoint() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				tab_img_game.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Creates the AnimationUtil used by the back handlers and the prop and gift animations. If the
	 * intent carries a "User", it pre-fills an @ mention. Index 0 puts it in the broadcast post
	 * view; any other index, including 2, puts it in the family post view.
	 */
	private void initData() {
		animationUtil = new AnimationUtil();

		UserDo at_User = (UserDo) getIntent().getSerializableExtra("User");
		if (at_User != null) {
			if (getIntent().getIntExtra("index", 0) == 0) {
				trRadioView.postRadioView.set_AT_Text(at_User.getNick(), at_User.getUid());

			} else {
				trFamilyView.postFamilyView.set_AT_Text(at_User.getNick(), at_User.getUid());
			}
		}

	}

	/**
	 * Switches the page on the UI thread. The pager's onPageSelected then updates the header and
	 * resets the post views.
	 */
	public void setTab(final int index) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				radio_view_pager.setCurrentItem(index);
			}
		});
	}

	/**
	 * The tab texts switch the pager and header directly. "more" acts on the current page: page 2
	 * posts a morra, and page 1 opens the family info for the user's family id. The title opens
	 * the type popup on page 0 and otherwise returns to page 0.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_tab_family:
			radio_view_pager.setCurrentItem(1);
			setTabType(1);
			break;
		case R.id.layout_tab_game:
			radio_view_pager.setCurrentItem(2);
			setTabType(2);
			break;
		case R.id.more:
			switch (radio_view_pager.getCurrentItem()) {
			case 2:// 猜拳页面，发布猜拳
				publishMorra();
				break;
			case 1:
				Intent go_Intent = new Intent(mBaseContext, FamilyInfoActivity.class);
				go_Intent.putExtra("familyId", Integer.valueOf(F.user.getFamilyId()));
				go_Intent.putExtra("isFinish", true);
				startActivity(go_Intent);
				break;
			default:
				break;
			}
			break;
		case R.id.layout_radio_type:
			if (radio_view_pager.getCurrentItem() == 0) {
				showRadioTypePopup();
			} else {
				radio_view_pager.setCurrentItem(0);
				setTabType(0);
			}
			break;
		case R.id.layout_title_dark:
			// The dark title layer closes only the broadcast post view's panels, even while the
			// family page is shown.
			if (isTextEdit || isEmojiEdit) {
				trRadioView.postRadioView.setVisibleLayout(false, false, false);
				trRadioView.postRadioView.setEditingVisible(false, false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the morra post screen with request code 111.
	 */
	public void publishMorra() {
		Intent go_Intent = new Intent(mBaseContext, PostMorraActivity.class);
		go_Intent.putExtra("From", 1);
		go_Intent.putExtra("ChatClose", true);
		startActivityForResult(go_Intent, 111);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; cancelled results are ignored.
		if (-1 == resultCode) {
			switch (requestCode) {
			// 106 and 115 carry a "Uid"/"Nick" pair for an @ mention. 106 goes to the broadcast
			// post view and 115 to the family post view.
			case 106:

				if (data != null) {
					int uid = data.getIntExtra("Uid", 0);
					String nick = data.getStringExtra("Nick");
					trRadioView.postRadioView.set_AT_Text(nick, uid);
				}
				break;
			case 107:
				if (data != null) {
					// A newly posted RadioDo is forwarded only under the "all" filter. It goes to
					// trRadioView's handler as message 100, together with the current user and,
					// when present, the user's family.
					if (radioType == 0) {
						Message messsag = new Message();
						Bundle bundle = new Bundle();
						RadioDo mRadioDo = (RadioDo) data.getSerializableExtra("Radio");
						bundle.putSerializable("Radio", mRadioDo);
						bundle.putSerializable("User", UserDao.getInstance(this).getUser());
						FamilyWrap wrap = PPUtil.getMyFamily();
						if (wrap != null && wrap.getFamily() != null) {
							bundle.putSerializable("Family", wrap.getFamily());
						}
						messsag.setData(bundle);
						messsag.what = 100;
						if (trRadioView != null) {
							trRadioView.mHandler.sendMessage(messsag);
						}
					}
				}
				break;

			case 115:
				if (data != null) {
					int uid = data.getIntExtra("Uid", 0);
					String nick = data.getStringExtra("Nick");
					trFamilyView.postFamilyView.set_AT_Text(nick, uid);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Creates the popup content and window once and reuses them. It refreshes the badges and
	 * title, then shows the popup centred below layout_radio_type. Example: anchor at x 100 with
	 * width 200 and a popup 160 wide gives x = 100 + 100 - 80 = 120, and y is the anchor's bottom
	 * edge.
	 */
	public void showRadioTypePopup() {
		if (view == null) {
			view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_radio_type_popup, null);
			view.findViewById(R.id.layout_radio_all).setOnClickListener(onClickListener);
			view.findViewById(R.id.layout_radio_system).setOnClickListener(onClickListener);
			view.findViewById(R.id.layout_radio_me).setOnClickListener(onClickListener);
			view.findViewById(R.id.layout_radio_at_me).setOnClickListener(onClickListener);
			view.findViewById(R.id.layout_radio_voice).setOnClickListener(onClickListener);
		}
		int[] location = new int[2];
		if (popup == null) {
			popup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			// 设置弹出窗体的背景
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setOutsideTouchable(true);
			popup.setTouchable(true);
			// 设置弹出窗体显示时的动画
			popup.setAnimationStyle(R.style.Animation1);
			popup.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					image_distance.setImageResource(R.drawable.radio_triangle_down_logo);
				}
			});
		}
		setVisible(radioType);
		// measure(0, 0) uses UNSPECIFIED specs, so the view reports its wrap-content size before
		// it is shown. Only the width is used for positioning.
		view.measure(0, 0);
		popupWidth = view.getMeasuredWidth();
		popupHeight = view.getMeasuredHeight();
		layout_radio_type.getLocationOnScreen(location);
		// If the popup is already showing it is not moved. The arrow points up while it is open,
		// and the dismiss listener restores the down arrow.
		if (!popup.isShowing()) {
			popup.showAtLocation(layout_radio_type, Gravity.NO_GRAVITY,
					location[0] + layout_radio_type.getWidth() / 2 - popupWidth / 2,
					location[1] + layout_radio_type.getHeight());
			image_distance.setImageResource(R.drawable.radio_triangle_up_logo);
		}
	}

	/**
	 * Popup content and window, created lazily by showRadioTypePopup and kept for the activity's
	 * lifetime.
	 */
	View view = null;
	int popupWidth = 0, popupHeight = 0;
	private PopupWindow popup;
	/**
	 * Handles a type choice in the popup. It sets radioType, shows the list's top area only for
	 * "all", and clears the matching unread counters. It then refreshes labels, dismisses the
	 * popup and reloads the list from the newest entry.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 切换广播类型后重新加载列表
			boolean isOK = false;
			if (trRadioView != null) {
				isOK = true;
			}
			switch (v.getId()) {
			case R.id.layout_radio_all:
				radioType = 0;
				if (isOK) {
					trRadioView.setTopVisible(true);
				}
				// "All" clears all three counters, "system" clears system_radio and "@me" clears
				// at_me. "Mine" and "voice" leave the counters untouched.
				MainActivity.all_radio = 0;
				MainActivity.system_radio = 0;
				MainActivity.at_me = 0;
				break;
			case R.id.layout_radio_system:
				radioType = 1;
				if (isOK) {
					trRadioView.setTopVisible(false);
				}
				MainActivity.system_radio = 0;
				break;
			case R.id.layout_radio_me:
				radioType = 2;
				if (isOK) {
					trRadioView.setTopVisible(false);
				}
				break;
			case R.id.layout_radio_at_me:
				radioType = 3;
				if (isOK) {
					trRadioView.setTopVisible(false);
				}
				MainActivity.at_me = 0;
				break;
			case R.id.layout_radio_voice:
				radioType = 4;
				if (isOK) {
					trRadioView.setTopVisible(false);
				}

				break;
			default:
				break;
			}
			setVisible(radioType);
			// Long.MAX_VALUE serves as the time cursor, so the reload starts above every stored
			// time, at the newest entry.
			TRRadioView.ctime = Long.MAX_VALUE;
			popup.dismiss();
			if (trRadioView != null) {
				showProgressDialog(mBaseContext);
				trRadioView.queryList(TRRadioView.ctime, 2);
			}

		}
	};

	/**
	 * Needs view to be inflated, which showRadioTypePopup does before its first call. For each of
	 * the three badges, the badge of the selected type is hidden; the others show their count when
	 * it is above 0.
	 */
	private void setVisible(int index) {
		if (index == 0) {
			((TextView) view.findViewById(R.id.image_radio_all)).setVisibility(View.INVISIBLE);
		} else {
			if (MainActivity.all_radio > 0) {
				((TextView) view.findViewById(R.id.image_radio_all)).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.image_radio_all)).setText("" + MainActivity.all_radio);
			} else {
				((TextView) view.findViewById(R.id.image_radio_all)).setVisibility(View.INVISIBLE);
			}
		}
		if (index == 1) {
			((TextView) view.findViewById(R.id.image_radio_system)).setVisibility(View.INVISIBLE);
		} else {
			if (MainActivity.system_radio > 0) {
				((TextView) view.findViewById(R.id.image_radio_system)).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.image_radio_system)).setText("" + MainActivity.system_radio);
			} else {
				((TextView) view.findViewById(R.id.image_radio_system)).setVisibility(View.INVISIBLE);
			}
		}
		if (index == RADIO_AT_ME) {
			((TextView) view.findViewById(R.id.image_radio_at_me)).setVisibility(View.INVISIBLE);
		} else {
			if (MainActivity.at_me > 0) {
				((TextView) view.findViewById(R.id.image_radio_at_me)).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.image_radio_at_me)).setText("" + MainActivity.at_me);
			} else {
				((TextView) view.findViewById(R.id.image_radio_at_me)).setVisibility(View.INVISIBLE);
			}
		}
		switch (index) {
		case 0:
			radio_title_name.setText("广播");
			break;
		case 1:
			radio_title_name.setText("系统");
			break;
		case 2:
			radio_title_name.setText("我的");
			break;
		case RADIO_AT_ME:
			radio_title_name.setText("@我");
			break;
		case 4:
			radio_title_name.setText("语音");
			break;

		default:
			break;
		}
	}

	/**
	 * Counts incoming broadcasts that the current filter hides. Each call adds at most one per
	 * counter, whatever the argument values. Example: under RADIO_MINE with system and atme
	 * non-zero, all three counters rise. Under RADIO_SYS, all_radio and at_me rise. Under
	 * RADIO_ALL nothing changes.
	 */
	public static void setNum(int system, int atme) {

		if (radioType != RADIO_ALL) {// 如果不是查看全部
			MainActivity.all_radio++;
		}
		if (NumericUtil.isNotNullOr0(system) && radioType != RADIO_SYS && radioType != RADIO_ALL) {
			MainActivity.system_radio++;
		}
		if (NumericUtil.isNotNullOr0(atme) && radioType != RADIO_AT_ME && radioType != RADIO_ALL) {
			MainActivity.at_me++;
		}

	}

	/**
	 * Views of the series-gift tip. Each initFloatingWindowAnimTips call reassigns them, so they
	 * refer to the newest tip; numberChange and message 1004 draw into them.
	 */
	RelativeLayout layout_radio_floating_window;
	ImageView radio_floating_window_face;
	TextView radio_floating_window_fnick, radio_floating_window_content;
	ImageView radio_pop_1, radio_pop_2, radio_pop_3, radio_pop_4, radio_pop_x;
	ImageView gift_image, gift_img;

	@Override
	public void receiveMessage(final Object msg) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (msg instanceof TransRadioSo) {
					TransRadioSo getMsg = (TransRadioSo) msg;
					if (getMsg.getRadio().getType() == RadioType.MARRO.type) {
						if (trGameView != null) {
							trGameView.receiveMessage(msg);
						}
					} else if (getMsg.getRadio().getType() == RadioType.HITGIFT.type) {
						TransRadioSo getMsgGift = (TransRadioSo) msg;
						String jsonString = getMsgGift.getRadio().getContent();
						final RadioGiftTipDo mSocketGiftTipDo = JsonUtil.Json2T(jsonString, RadioGiftTipDo.class);
						if (mSocketGiftTipDo.getFuid() != F.user.getUid()) {
							if (!mSocketGiftTipDo.isSeries()) {
								// A single gift takes a slot only while fewer than five are in
								// use. It is delayed by the current duration, which then grows by
								// 500. Example: three gifts arriving together start at 0, 500 and
								// 1000 ms, leaving duration at 1500.
								if (animNumber < animNumberMost) {
									animNumber++;
									mHandler.postDelayed(new Runnable() {
										public void run() {
											startAloneAnim(mSocketGiftTipDo);
										}
									}, duration);
									duration += 500;
								}
							} else if (!isEditRadio) {
								startFloatingWindowAnimTip(mSocketGiftTipDo);
							}
						}
					} else {
						if (trRadioView != null) {
							trRadioView.receiveMessage(msg);
						}
					}
				} else if (msg instanceof TransFamilySo) {

					if (trFamilyView != null) {
						trFamilyView.receiveMessage(msg);
					}

				}
			}
		});

	}

	/**
	 * Delay in ms for the next single-gift tip. It grows by 500 per scheduled tip and shrinks by
	 * 500 when one is removed, never from zero.
	 */
	int duration = 0;

	// 送单个礼物
	public void startGiftAnimation(int gid, String face, String tFace) {
		// A gid other than 1 or 2 plays nothing.
		switch (gid) {
		case 1:// 游艇
			animationUtil.setYachtAnim(this, face, tFace);
			break;
		case 2:// 城堡
			animationUtil.setCastleAnim(this, face, tFace);
			break;
		default:
			break;
		}
	}

	// 送道具
	public void startPropAnimation(RadioPropDo radioPropDo, UserDo user) {

		// Props 4 and 8 use the roast-wing receiving animation and 5 and 9 the thrown animation.
		// Props 26 to 29 go through startAnimation, where the configured type decides. Any other
		// id plays nothing.
		switch (radioPropDo.getId()) {
		case 4:
			animationUtil.setGetOrleanRoastWingAnim(this, user, radioPropDo.getTuid(), radioPropDo.getId(),
					radioPropDo.getText());
			break;
		case 5:
			animationUtil.setBeThrowAnim(this, user, radioPropDo.getTuid(), radioPropDo.getId(), radioPropDo.getText());
			break;
		case 8:
			animationUtil.setGetOrleanRoastWingAnim(this, user, radioPropDo.getTuid(), radioPropDo.getId(),
					radioPropDo.getText());
			break;
		case 9:
			animationUtil.setBeThrowAnim(this, user, radioPropDo.getTuid(), radioPropDo.getId(), radioPropDo.getText());
			break;
		case 26:
		case 27:
		case 28:
		case 29:
			startAnimation(radioPropDo, user);
			break;
		default:
			break;
		}
	}

	/**
	 * 扔道具动画
	 */
	public void startThrowAnimation(int[] end_location, int at_uid, int pId) {
		// The prop's config is read as JSON from PropertiesUtil under the key pId + "Prop" (pId 26
		// gives "26Prop"). Type 1 throws and type 2 plays the roast-wing animation. When Json2T
		// yields null, nothing runs.
		PropConfigDo propConfigDo = JsonUtil
				.Json2T(PropertiesUtil.getInstance().getString(pId + "Prop", ""), PropConfigDo.class);
		if (propConfigDo != null)
			switch (propConfigDo.getType()) {
			case 1:
				startThrowShitAnim(end_location, at_uid, pId);
				break;
			case 2:
				startOrleanRoastWingAnim(end_location, at_uid, pId);
				break;
			default:
				break;
			}
	}

	/**
	 * 对方收到道具动画
	 */
	public void startAnimation(RadioPropDo radioPropDo, UserDo user) {
		// Receiving-side counterpart of startThrowAnimation. It uses the same "<id>Prop" config
		// lookup and maps type 1 and type 2 to the matching AnimationUtil receive animations.
		PropConfigDo propConfigDo = JsonUtil
				.Json2T(PropertiesUtil.getInstance().getString(radioPropDo.getId() + "Prop", ""),
						PropConfigDo.class);
		if (propConfigDo != null)
			switch (propConfigDo.getType()) {
			case 1:
				animationUtil.setBeThrowAnim(this, user, radioPropDo.getTuid(), radioPropDo.getId(),
						radioPropDo.getText());
				break;
			case 2:
				animationUtil.setGetOrleanRoastWingAnim(this, user, radioPropDo.getTuid(), radioPropDo.getId(),
						radioPropDo.getText());
				break;
			default:
				break;
			}
	}

	/**
	 * 屎动画
	 */
	public void startThrowShitAnim(final int[] end_location, final int at_uid, final int pId) {

		// Posted with runOnUiThread so callers off the main thread can start it; the roast-wing
		// method below does the same.
		runOnUiThread(new Runnable() {
			public void run() {
				animationUtil.setAnim(TabRadioActivity.this, end_location, at_uid, pId);
			}
		});
	}

	public void startOrleanRoastWingAnim(final int[] end_location, final int at_uid, final int pId) {
		runOnUiThread(new Runnable() {
			public void run() {
				animationUtil.setOrleanRoastWingAnim(TabRadioActivity.this, end_location, at_uid, pId);
			}
		});

	}

	public void startGiftAnim(int tuid, int gid, String text, String gface, String face, String nick) {
		// Forwards the sender's face, nick, target uid, text and gift image to AnimationUtil.
		animationUtil.setGetGiftAnim(this, face, nick, tuid, text, gface);
	}

	public void startFloatingWindowAnimTip(RadioGiftTipDo giftTipDo) {
		// The tip data and an AnimThread bound to floatingwindowHandler are appended together
		// under the lock, so the two lists stay aligned. Message 1001 then tries to start the next
		// unplayed entry.
		floatingWindowAnimTipCount++;
		lock.lock();
		listGiftTipDos.add(giftTipDo);
		threads.add(new AnimThread(floatingwindowHandler));
		lock.unlock();

		Message message = new Message();
		message.what = 1001;
		floatingwindowHandler.sendMessage(message);
	}

	/**
	 * Digit images indexed by digit: radio_pics[d] draws d for d from 0 to 9.
	 */
	private final int[] radio_pics = new int[] { R.drawable.radio_pop_0, R.drawable.radio_pop_1,
			R.drawable.radio_pop_2, R.drawable.radio_pop_3, R.drawable.radio_pop_4, R.drawable.radio_pop_5,
			R.drawable.radio_pop_6, R.drawable.radio_pop_7, R.drawable.radio_pop_8, R.drawable.radio_pop_9 };
	/**
	 * Guards threads and listGiftTipDos across floatingwindowHandler messages and
	 * startFloatingWindowAnimTip.
	 */
	private Lock lock = new ReentrantLock();// 锁对象
	List<AnimThread> threads = new ArrayList<AnimThread>();
	/**
	 * Times in ms. pauseAnimationTime is the hold before every exit animation; topAnimationTime is
	 * the length of the rise-and-fade exit.
	 */
	private long leftAnimationTime = 1000, topAnimationTime = 1000, pauseAnimationTime = 1200,
			disappearAnimationTime = 500;
	/**
	 * threadFinishedCount is the index of the next AnimThread to run, which equals the number of
	 * series tips finished. floatingWindowAnimTipCount is the number queued since the last reset.
	 */
	private int threadFinishedCount = 0, floatingWindowAnimTipCount = 0;
	FrameLayout.LayoutParams layoutParams;

	// 初始化单个礼物提示View
	private View initAloneAnim(RadioGiftTipDo mGiftDo) {
		lf = LayoutInflater.from(getBaseContext());
		View tip = lf.inflate(R.layout.radio_gift_tips_alone, null);
		tip.setTag(mGiftDo);
		tip.setFocusable(false);
		layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				ScreenUtil.dip2px(mBaseContext, mScreenHeight / 2));
		layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// Places the tip a quarter of the screen from the top. Example: mScreenHeight 1920 gives
		// 960 - 480 = 480.
		layoutParams.topMargin = mScreenHeight / 2 - mScreenHeight / 4;
		tip.setLayoutParams(layoutParams);

		gift_image = (ImageView) tip.findViewById(R.id.gift_image);
		GlideImageUtil.setBigPhotoFast(this, null, mGiftDo.getGface(), (ImageView) tip.findViewById(R.id.gift_image),
				PhotoType.BIG);
		((TextView) tip.findViewById(R.id.text_toast)).setText(mGiftDo.getFnick() + mGiftDo.getText());
		Glide.with(this).resumeRequests();
		GlideImageUtil.setPhotoFast(this, GlideCircleTransform.getInstance(this), mGiftDo.getFface(),
				((ImageView) tip.findViewById(R.id.image_user_head)),
				Protocol.getUserHeadDefaultPhoto(mGiftDo.getFsex()));
		layout_radio_gift.addView(tip);

		layout_radio_gift.bringChildToFront(tip);
		layout_radio_gift.invalidate();
		layout_radio_gift.setFocusable(false);
		// Added invisible. The animation's onAnimationStart makes it visible, so it does not flash
		// in place before moving.
		tip.setVisibility(View.INVISIBLE);
		tip.requestFocus();
		return tip;
	}

	// 初始化提示View
	private View initFloatingWindowAnimTips(RadioGiftTipDo mGiftDo) {
		lf = LayoutInflater.from(getBaseContext());
		View tip = lf.inflate(R.layout.radio_gift_tips, null);
		tip.setFocusable(false);
		layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				ScreenUtil.dip2px(mBaseContext, 80));
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		layoutParams.bottomMargin = mScreenHeight / 2 + ScreenUtil.dip2px(mBaseContext, 30);
		tip.setLayoutParams(layoutParams);

		radio_floating_window_fnick = (TextView) tip.findViewById(R.id.radio_floating_window_fnick);
		radio_floating_window_content = (TextView) tip.findViewById(R.id.radio_floating_window_content);
		radio_floating_window_face = (ImageView) tip.findViewById(R.id.radio_floating_window_face);
		radio_pop_x = (ImageView) tip.findViewById(R.id.radio_pop_x);
		radio_pop_4 = (ImageView) tip.findViewById(R.id.radio_pop_4);
		radio_pop_3 = (ImageView) tip.findViewById(R.id.radio_pop_3);
		radio_pop_2 = (ImageView) tip.findViewById(R.id.radio_pop_2);
		radio_pop_1 = (ImageView) tip.findViewById(R.id.radio_pop_1);
		gift_img = (ImageView) tip.findViewById(R.id.gift_img);
		layout_radio_floating_window = (RelativeLayout) tip.findViewById(R.id.layout_radio_floating_window);

		RelativeLayout.LayoutParams rlp = (android.widget.RelativeLayout.LayoutParams) layout_radio_floating_window
				.getLayoutParams();// 取控件当前的布局参数
		// Example: a 1080-pixel-wide screen gives an inner window 810 pixels wide.
		rlp.width = BaseActivity.mScreenWidth * 3 / 4;// 控件的宽设为屏幕宽度的3/4
		layout_radio_floating_window.setLayoutParams(rlp);

		radio_floating_window_fnick.setText(mGiftDo.getFnick());
		radio_floating_window_content.setText(mGiftDo.getText());
		radio_pop_1.setVisibility(View.GONE);
		radio_pop_2.setVisibility(View.GONE);
		radio_pop_3.setVisibility(View.GONE);
		radio_pop_4.setVisibility(View.GONE);
		radio_pop_x.setVisibility(View.GONE);
		Glide.with(this).resumeRequests();
		GlideImageUtil.setPhotoFast(this, GlideCircleTransform.getInstance(this), mGiftDo.getFface(),
				radio_floating_window_face, Protocol.getUserHeadDefaultPhoto(mGiftDo.getFsex()));
		GlideImageUtil.setBigPhotoFast(this, null, mGiftDo.getGface(), gift_img, PhotoType.SMALL);

		layout_radio_gift.addView(tip);
		layout_radio_gift.bringChildToFront(tip);
		layout_radio_gift.invalidate();
		layout_radio_gift.setFocusable(false);
		tip.setVisibility(View.INVISIBLE);
		tip.requestFocus();
		return tip;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) { // 屏幕的触摸事件
		// Records where a touch ends. Returning true consumes every touch that reaches the
		// activity itself.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			eventX = event.getX();
			eventY = event.getY();
			break;
		}
		return true;
	}

	float eventX, eventY;

	/**
	 * Wraps the drawable in a view sized to its intrinsic width and height and adds it, invisible,
	 * to layout_radio_gift. The x and y arguments are not used here.
	 */
	private View oneImageGift(float x, float y, Drawable iconDrawable) {
		lf = LayoutInflater.from(getBaseContext());
		View tipImgView = lf.inflate(R.layout.oneimagegift, null);
		ImageView oneImageGift = (ImageView) tipImgView.findViewById(R.id.one_image_gift);
		oneImageGift.setImageDrawable(iconDrawable);
		tipImgView.setFocusable(false);

		layoutParams = new FrameLayout.LayoutParams(iconDrawable.getIntrinsicWidth(),
				iconDrawable.getIntrinsicHeight());
		tipImgView.setLayoutParams(layoutParams);

		layout_radio_gift.addView(tipImgView);

		layout_radio_gift.bringChildToFront(tipImgView);
		layout_radio_gift.invalidate();
		layout_radio_gift.setFocusable(false);
		tipImgView.setVisibility(View.INVISIBLE);
		tipImgView.requestFocus();
		return tipImgView;

	}

	// 显示单张图片动画
	public void showOneAnimTips(float x, float y, Drawable iconDrawable, int viewWidth) {

		final View tipImage = oneImageGift(x, y, iconDrawable);
		if (layout_radio_gift != null) {
			TranslateAnimation anim1 = new TranslateAnimation(x, (mScreenWidth / 2 - viewWidth / 2), y,
					(mScreenHeight / 2 - ScreenUtil.dip2px(mBaseContext, 100)));
			anim1.setDuration(900);
			anim1.setFillAfter(true);
			tipImage.setAnimation(anim1);
			tipImage.bringToFront();
			layout_radio_gift.forceLayout();
			layout_radio_gift.invalidate();
			anim1.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// 移除View
					if (tipImage.getParent() != null) {
						((FrameLayout) tipImage.getParent()).removeView(tipImage);
					}

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
					tipImage.setVisibility(View.VISIBLE);
				}
			});
			anim1.start();
		}
	}

	// 初始化提示View
	public void generateUserAnimTip(RadioGiftTipDo mGiftTipDo) {
		generateTip = initFloatingWindowAnimTips(mGiftTipDo);
		generateTip.setVisibility(View.VISIBLE);
	}

	private View generateTip = null;

	/**
	 * giftCount is the target the counter climbs to; giftCurrentCount is the value shown so far;
	 * each step of message 1004 comes 200 ms after the last.
	 */
	private int giftCurrentCount = 0, giftCount = 0;
	private final long numberChangeFrequencyTime = 200;
	boolean isFirstChange = false;

	/*
	 * 根据giftCount变换giftCount个数字
	 */
	private void numberChange(int giftCount) {
		// 设置数字弹出动画
		if (animNumber_Beat == null) {
			// Created on first use and then shared by every counting step.
			animNumber_Beat = new ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animNumber_Beat.setDuration(350);
			animNumber_Beat.setFillAfter(false);
		}
		radio_pop_x.setVisibility(View.VISIBLE);
		radio_pop_2.setVisibility(View.VISIBLE);

		// Counting runs one 1004 step per 200 ms and ends with animNext. Example: a count of 3
		// shows 1, 2 and 3 at 200, 400 and 600 ms. At 800 ms the current value 4 exceeds 3, so the
		// tip exits and the queue advances.
		this.giftCount = giftCount;
		giftCurrentCount = 0;
		isFirstChange = true;
		Message msg = new Message();
		msg.what = 1004;
		floatingwindowHandler.sendMessageDelayed(msg, numberChangeFrequencyTime);
	}

	// 改变数字
	public void generateUserAnimTipChangeNumber(int animNumber) {
		// 设置数字弹出动画
		Animation animNumber_normal = new ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animNumber_normal.setDuration(150);
		animNumber_normal.setFillAfter(false);
		if (radio_pop_x != null) {
			radio_pop_x.setVisibility(View.VISIBLE);
		}
		if (generateTip != null) {
			if (animNumber < 10) {
				radio_pop_1.setImageResource(radio_pics[animNumber]);
				radio_pop_2.setVisibility(View.GONE);
				radio_pop_1.setVisibility(View.VISIBLE);
			} else if (animNumber >= 10 && animNumber < 100) {
				// The most significant digit goes in radio_pop_1. Example: 47 sets pop_1 to 4 and
				// pop_2 to 7; 305 sets pop_1 to 3, pop_2 to 0 and pop_3 to 5.
				radio_pop_2.setImageResource(radio_pics[(animNumber % 10)]);
				radio_pop_1.setImageResource(radio_pics[((animNumber % 100) / 10)]);
				radio_pop_2.setVisibility(View.VISIBLE);
				radio_pop_1.setVisibility(View.VISIBLE);
			} else if (animNumber >= 100 && animNumber < 1000) {
				radio_pop_3.setImageResource(radio_pics[(animNumber % 10)]);
				radio_pop_2.setImageResource(radio_pics[((animNumber % 100) / 10)]);
				radio_pop_1.setImageResource(radio_pics[((animNumber % 1000) / 100)]);
				radio_pop_1.setVisibility(View.VISIBLE);
				radio_pop_2.setVisibility(View.VISIBLE);
				radio_pop_3.setVisibility(View.VISIBLE);
			}
		}
		radio_pop_1.startAnimation(animNumber_normal);
		radio_pop_2.startAnimation(animNumber_normal);
		radio_pop_3.startAnimation(animNumber_normal);
	}

	// 结束：上移渐变消失或只渐变消失
	public void generateUserAnimTipEnd(boolean isSendGift) {

		if (generateTip != null) {
			// The sender's own tip uses animNext with isMe true, so its exit does not advance the
			// series queue. Otherwise the tip only fades out.
			if (isSendGift) {
				animNext(generateTip, true);
			} else {
				// 只有渐变消失
				animNexts(generateTip);
			}
		}
	}

	/**
	 * The tip whose counter is running; message 1004 ends it when the count is reached.
	 */
	View currentTip;

	private void showFloatingWindowAnimTips(RadioGiftTipDo mGiftTipDo) {
		final View tip = initFloatingWindowAnimTips(mGiftTipDo);
		if (layout_radio_gift != null) {
			// Slides in from 720 pixels left of its place over 300 ms. Each queued tip ends in
			// animNext with isMe false, which sends 1002 and lets the next tip play.
			TranslateAnimation anim1 = new TranslateAnimation(-720f, 0f, 0f, 0f);

			anim1.setDuration(300);
			anim1.setFillAfter(true);
			tip.setAnimation(anim1);
			tip.bringToFront();
			layout_radio_gift.forceLayout();
			layout_radio_gift.invalidate();
			anim1.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// An empty click listener makes the tip clickable, so taps on it are absorbed
					// instead of reaching the views beneath.
					tip.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
						}
					});
					if (mGiftTipDo.getCount() > 0) {
						currentTip = tip;
						numberChange(mGiftTipDo.getCount());
					} else {

						animNext(tip, false);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
					tip.setVisibility(View.VISIBLE);
				}
			});
			anim1.start();
		}
	}

	// 渐变消失
	private void animNexts(View tip) {
		// Fades out over 500 ms after a 1200 ms hold, then removes the tip. Nothing is sent to the
		// series queue.
		AlphaAnimation anim3 = new AlphaAnimation(1.0f, 0.0f);
		anim3.setDuration(disappearAnimationTime);
		tip.clearAnimation();
		tip.setAnimation(anim3);
		// The start time is set on an animation attached with setAnimation, so it begins once the
		// view next draws after the delay.
		anim3.setStartTime(SystemClock.uptimeMillis() + pauseAnimationTime);

		anim3.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// 移除View
				if (tip.getParent() != null) {
					((FrameLayout) tip.getParent()).removeView(tip);
				}
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	// 上移并且渐变消失
	private void animNext(View tip, boolean isMe) {
		// After the 1200 ms hold, the tip rises a quarter of the screen and fades at the same time
		// over 1000 ms. Example: 1920 gives a rise of 480 pixels.
		TranslateAnimation anim2 = new TranslateAnimation(0f, 0f, 0f, -mScreenHeight / 4);
		anim2.setDuration(topAnimationTime);
		anim2.setFillAfter(true);

		AlphaAnimation anim3 = new AlphaAnimation(1.0f, 0.0f);
		anim3.setDuration(topAnimationTime);
		AnimationSet mAnimationSet = new AnimationSet(false);
		mAnimationSet.addAnimation(anim2);// 添加位移动画到动画集合
		mAnimationSet.setFillAfter(true);

		mAnimationSet.addAnimation(anim3);// 添加透明度动画到动画集合
		tip.clearAnimation();
		tip.setAnimation(mAnimationSet);
		mAnimationSet.setStartTime(SystemClock.uptimeMillis() + pauseAnimationTime);
		mAnimationSet.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// 移除View
				if (tip.getParent() != null) {
					// Removal is posted rather than done inside the end callback, which is called
					// during the parent's drawing of this view.
					new Handler().post(new Runnable() {// 延后移除View
								@Override
								public void run() {
									((FrameLayout) tip.getParent()).removeView(tip);
								}
							});

				}
				// Only tips from the series queue report completion as 1002.
				if (!isMe) {
					Message msg = new Message();
					msg.what = 1002;
					floatingwindowHandler.sendMessage(msg);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});

	}

	private void startAloneAnim(final RadioGiftTipDo mSocketGiftTipDo) {
		final View tip = initAloneAnim(mSocketGiftTipDo);
		if (layout_radio_gift != null) {
			// Together with the scale from zero, the tip grows in from the top-right corner to its
			// place over 500 ms before AloneAnimNext takes over.
			TranslateAnimation anim1 = new TranslateAnimation(mScreenWidth, 0, -mScreenHeight, 0);
			anim1.setDuration(500);
			anim1.setFillAfter(true);

			// 设置动画
			Animation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(500);
			scaleAnimation.setFillAfter(true);
			AnimationSet mAnimationSet = new AnimationSet(false);
			mAnimationSet.addAnimation(scaleAnimation);// 添加缩放动画到动画集合
			mAnimationSet.setFillAfter(true);
			mAnimationSet.addAnimation(anim1);// 添加位移动画到动画集合

			tip.setAnimation(mAnimationSet);
			tip.bringToFront();
			layout_radio_gift.forceLayout();
			layout_radio_gift.invalidate();
			mAnimationSet.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation arg0) {
					AloneAnimNext(tip);
				}

				@Override
				public void onAnimationStart(Animation arg0) {
					tip.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}
			});

			anim1.start();
		}
	}

	// 左移消失
	private void AloneAnimNext(View tip) {
		// Holds for 1200 ms, then slides left by the full screen width over 500 ms.
		TranslateAnimation anim2 = new TranslateAnimation(0f, -mScreenWidth, 0f, 0f);
		anim2.setDuration(500);
		anim2.setFillAfter(true);

		tip.clearAnimation();
		tip.setAnimation(anim2);
		anim2.setStartTime(SystemClock.uptimeMillis() + pauseAnimationTime);

		anim2.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				// 移除View
				if (tip.getParent() != null) {
					((FrameLayout) tip.getParent()).removeView(tip);
					// Frees one of the animNumberMost slots and shortens the stagger delay. Both
					// run only if the tip was still attached; a tip removed earlier (for example
					// by layout_radio_gift.removeAllViews when the keyboard opens) has its slot
					// released where it is removed.
					animNumber--;
					if (duration > 0) {
						duration -= 500;
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	/**
	 * Drives the series-gift queue on the main thread. 1001 starts the next unplayed AnimThread,
	 * 1002 marks one finished and asks for the next, 1003 shows the oldest queued gift, and 1004
	 * advances the counter.
	 */
	private Handler floatingwindowHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1001:
				lock.lock();
				// An entry can be played when threads holds more entries than have finished. Its
				// run() method is invoked directly on this handler's thread, and only once,
				// guarded by isStarted.
				if (threads.size() <= floatingWindowAnimTipCount && threads.size() > threadFinishedCount) {
					if (!threads.get(threadFinishedCount).isStarted()) {
						threads.get(threadFinishedCount).run();
					}
				} else {
					Log.i("TabRadioActivity", "浮窗已经播放完毕，当前队列空闲");
				}
				lock.unlock();
				break;
			case 1002:
				lock.lock();

				// Example with two queued tips: the first 1001 runs entry 0, and its exit sends
				// 1002, raising the finished count to 1. The next 1001 runs entry 1; after its
				// 1002 the count is 2, which equals the size, so 1001 logs that the queue is idle.
				if (threads.size() >= threadFinishedCount) {
					threadFinishedCount++;
					Message message = new Message();
					message.what = 1001;
					sendMessage(message);
				}
				lock.unlock();
				break;
			case 1003:
				lock.lock();
				// Shows the oldest queued gift and drops it, so listGiftTipDos is consumed first
				// in, first out.
				showFloatingWindowAnimTips(listGiftTipDos.get(0));
				listGiftTipDos.remove(0);
				lock.unlock();
				break;
			case 1004:
				// 设置数字弹出动画
				giftCurrentCount++;
				// During counting, a value below 10 is drawn in radio_pop_2 alone, unlike
				// generateUserAnimTipChangeNumber, which uses radio_pop_1. Example: 23 puts 2 in
				// pop_1 and 3 in pop_2.
				if (giftCount >= giftCurrentCount) {
					if (giftCurrentCount < 10) {
						radio_pop_2.setVisibility(View.GONE);
						radio_pop_2.startAnimation(animNumber_Beat);
						radio_pop_2.setImageResource(radio_pics[giftCurrentCount]);
						radio_pop_2.setVisibility(View.VISIBLE);
					} else if (giftCurrentCount >= 10 && giftCurrentCount < 100) {
						// Each step hides the digits, restarts the shared shrink animation and
						// shows the new images.
						radio_pop_1.setVisibility(View.GONE);
						radio_pop_2.setVisibility(View.GONE);

						radio_pop_1.startAnimation(animNumber_Beat);
						radio_pop_2.startAnimation(animNumber_Beat);

						radio_pop_2.setImageResource(radio_pics[(giftCurrentCount % 10)]);
						radio_pop_1.setImageResource(radio_pics[((giftCurrentCount % 100) / 10)]);
						radio_pop_1.setVisibility(View.VISIBLE);
						radio_pop_2.setVisibility(View.VISIBLE);

					} else if (giftCurrentCount >= 100 && giftCurrentCount < 1000) {
						radio_pop_1.setVisibility(View.GONE);
						radio_pop_2.setVisibility(View.GONE);
						radio_pop_3.setVisibility(View.GONE);

						radio_pop_1.startAnimation(animNumber_Beat);
						radio_pop_2.startAnimation(animNumber_Beat);
						radio_pop_3.startAnimation(animNumber_Beat);

						radio_pop_3.setImageResource(radio_pics[(giftCurrentCount % 10)]);
						radio_pop_2.setImageResource(radio_pics[((giftCurrentCount % 100) / 10)]);
						radio_pop_1.setImageResource(radio_pics[((giftCurrentCount % 1000) / 100)]);
						radio_pop_1.setVisibility(View.VISIBLE);
						radio_pop_2.setVisibility(View.VISIBLE);
						radio_pop_3.setVisibility(View.VISIBLE);
					}

					Message msgNumberChange = new Message();
					msgNumberChange.what = 1004;
					sendMessageDelayed(msgNumberChange, numberChangeFrequencyTime);

				} else {
					animNext(currentTip, false);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Shared shrink animation for counting steps, created lazily by numberChange.
	 */
	Animation animNumber_Beat = null;
	/**
	 * Series-gift data waiting to be shown, in arrival order. It is appended by
	 * startFloatingWindowAnimTip and cleared when the keyboard opens.
	 */
	List<RadioGiftTipDo> listGiftTipDos = new ArrayList<RadioGiftTipDo>();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		switch (keyCode) {
		// The back key behaves like the header's back button: it stops any running prop animation,
		// finishes and plays the closing transition. Other keys go to the default handling.
		case KeyEvent.KEYCODE_BACK:
			if (AnimationUtil.isAnimationActing) {
				animationUtil.stopAnimation();
			}
			finish();
			overridePendingTransition(R.anim.scale_in, R.anim.slide_out_to_down);
			b = true;
			break;
		default:
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

}
