/*
 * Shows a live radio feed: a scrolling message list, pinned top and system rows above it, a flying
 * banner and danmu overlays, plus red-packet and flower-gift dialogs. Network tasks are picked by
 * TabRadioActivity.radioType, and their result lists come in through refresh (the list) and
 * loadTop (the pinned rows). Live socket messages reach receiveMessage and go through mHandler to
 * insertRadio on the handler's thread. The list `data` is shared with the adapter and kept
 * oldest-first. The static `ctime` holds the paging cursor, and `radioWrap` holds the current
 * pinned message.
 */
package com.selrono.pp.activity;

import android.annotation.SuppressLint;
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
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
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
import com.selrono.pp.adapter.RadioAdapter;
import com.selrono.pp.adapter.RadioFlowerAdapter;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.dao.domain.UnPayDo;
import com.selrono.pp.dao.domain.UserDailyWrap;
import com.selrono.pp.dao.domain.chat.ChatRedDo;
import com.selrono.pp.dao.domain.enums.AppEnum;
import com.selrono.pp.dao.domain.enums.RadioLevelEnum;
import com.selrono.pp.dao.domain.family.FamilyDo;
import com.selrono.pp.dao.domain.radio.RadioDo;
import com.selrono.pp.dao.domain.radio.RadioType;
import com.selrono.pp.dao.domain.radio.RadioWrap;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.handler.RobRadioRedbagHandler;
import com.selrono.pp.net.task.GameMorraListTask;
import com.selrono.pp.net.task.RadioATMeRefreshTask;
import com.selrono.pp.net.task.RadioRefreshTask;
import com.selrono.pp.net.task.RadioSendFlowerTask;
import com.selrono.pp.net.task.RadioTopRefreshTask;
import com.selrono.pp.net.task.UserDailyTask;
import com.selrono.pp.runnable.RobRedbagRunnable;
import com.selrono.pp.socket.domain.TransRadioSo;
import com.selrono.pp.util.AsyncJob;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.RotateAnimation;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.util.VipUtil;
import com.selrono.pp.view.ListViewForScrollView;
import com.selrono.pp.view.RadioView;
import com.selrono.pp.view.danmu.DanmuUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class TRRadioView extends LinearLayout implements View.OnClickListener {

	/**
	 * Message `what` code that receiveMessage sends and mHandler handles by calling insertRadio.
	 */
	public static final int INSERT_RADIO = 100;
	
	/**
	 * Create time of the oldest message in `data`, used as the cursor for loading older pages.
	 * Long.MAX_VALUE means "start from the newest". It is static, so every instance shares it, and
	 * the constructor resets it.
	 */
	public static long ctime = Long.MAX_VALUE;
	/**
	 * Static player shared across instances; stopMediaPlay stops it and sets it to null, together
	 * with mAnimation.
	 */
	public static MediaPlayer mediaPlayer = null;
	public static AnimationDrawable mAnimation = null;
	
	public static int radioID = -1;
	public static int familyID = -1;

	RadioAdapter adapter;
	ListView list;

	PullToRefreshView post_view;

	LinearLayout radio_system;
	LinearLayout radio_top;
	RelativeLayout layout_scroll;
	RelativeLayout layout_radio_top;
	private FrameLayout layout_danmu;
	private RelativeLayout layout_dark_bg;
	RelativeLayout layout_post_radio;
	RelativeLayout.LayoutParams rlp;

	ImageView btn_to_bottom;

	private ListViewForScrollView list_radio_flower;
	
	private RadioFlowerAdapter flowerAdapter;

	/**
	 * Feed items in display order, oldest at index 0 and newest at the end; the same list object
	 * is handed to the adapter.
	 */
	List<RadioWrap> data = new ArrayList<RadioWrap>();

	public TRPostRadioView postRadioView;

	TabRadioActivity activity;

	/**
	 * When false, insertRadio does not auto-scroll to new messages; touch scrolling and flinging
	 * clear it, and going idle sets it again.
	 */
	private boolean isSelectBottom = true;

	/**
	 * Becomes true on the first refresh, after which requestFirstData does nothing.
	 */
	boolean isFirstRequest = false;

	RadioRefreshTask radioRefreshTask;
	RadioATMeRefreshTask atMeRefreshTask;
	GameMorraListTask morraListTask;
	RadioTopRefreshTask radioTopRefreshTask;

	UserDailyTask dailyTask;
	RadioSendFlowerTask flowerTask;

	/**
	 * Newest non-system pinned message shown in radio_top. loadTop, insertRadio, setData and
	 * sendFlowerSuccess all read or change it.
	 */
	RadioWrap radioWrap = null;
	
	/**
	 * While true, each end of the red-packet spin posts aRunnable again, so the button keeps
	 * spinning; dismissRedbagDialog and stopRotateAnimation set it false.
	 */
	public boolean isContinue = true;

	public Dialog redbag_Dialog;

	private TextView btn_get_redbag, btn_go_redbag_details;

	/**
	 * User passed to the last showRedbagDialog call; its sex goes to the grab handler and the
	 * details screen.
	 */
	private UserDo tempUser = null;

	private TextView redbag_message;

	private TextView text_1;

	private UnPayDo unPayDo;

	OnClickListener dialogClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The grab and details buttons carry the ChatRedDo set in showRedbagDialog; the close
			// button has no tag, and only the two other cases read txt.
			ChatRedDo txt = (ChatRedDo) arg0.getTag();
			switch (arg0.getId()) {
			case R.id.dialog_close:
				dismissRedbagDialog();
				break;
			case R.id.btn_get_redbag:
				isContinue = true;
				// Pivot at the button's centre, so it spins in place.
				float cX = btn_get_redbag.getWidth() / 2.0f;
		        float cY = btn_get_redbag.getHeight() / 2.0f;
		        rotateAnim = new RotateAnimation(cX,cY,true);
		        rotateAnim.setAnimationListener(new Animation.AnimationListener() {
		            
		            @Override
		            public void onAnimationStart(Animation arg0) {
		            }
		            
		            @Override
		            public void onAnimationRepeat(Animation arg0) {
		            }
		            
		            @Override
		            public void onAnimationEnd(Animation arg0) {
		                // 动画结束后，若仍在抢红包则继续转动
		            	if (isContinue){
		            		mHandler.post(aRunnable);
		            	} else {
		            		btn_get_redbag.setEnabled(true);
		            		isContinue = false;
		            	}
		            }
		        });
		        // The first post starts the spin and each onAnimationEnd restarts it while
		        // isContinue is true. The button is disabled so a second tap cannot start another
		        // grab while one is running.
		        mHandler.post(aRunnable);
		        btn_get_redbag.setEnabled(false);
				// The grab runs on a ThreadUtil thread; its handler takes Looper.myLooper(), which
				// inside this click callback is the UI thread's looper, so results come back on
				// the UI thread.
				ThreadUtil.execute(new RobRedbagRunnable(0, 0, txt.getRid(),new RobRadioRedbagHandler(
						txt.getRid(), true, tempUser.getSex(),
						Looper.myLooper(), activity,true)));
				break;
			case R.id.btn_go_redbag_details:
				// Opens red-packet details with the packet id and sender sex, with the Receive and
				// TimeOver flags set, then closes the dialog if it is showing.
				Intent go_Intent = new Intent(activity,
						RedbagDetailsActivity.class);
				go_Intent.putExtra("Rid", txt.getRid());
				go_Intent.putExtra("Receive", true);
				go_Intent.putExtra("Sex", tempUser.getSex());
				go_Intent.putExtra("TimeOver", true);
				activity.startActivity(go_Intent);
				if (redbag_Dialog.isShowing()) {
					redbag_Dialog.dismiss();
				}

				break;
			default:
				break;
			}
		}
	};
	private RotateAnimation rotateAnim;
	/**
	 * Replays the single rotateAnim instance created on the last grab tap.
	 */
	Runnable aRunnable = new Runnable() {

        @Override
        public void run() {
            // 结束后不保留最终状态
            rotateAnim.setFillAfter(false);
            // 开始动画
            btn_get_redbag.startAnimation(rotateAnim);
        }
    };

	boolean isBack = false;

	/**
	 * Resets the shared cursor and TabRadioActivity.radioType to 0, so a new view starts on the
	 * type-0 feed from the newest message.
	 */
	public TRRadioView(TabRadioActivity activity) {
		super(activity);
		this.activity = activity;

		LayoutInflater.from(activity).inflate(R.layout.pp_radio, this);

		ctime = Long.MAX_VALUE;
		TabRadioActivity.radioType = 0;

		initView();
	}

	private void initView() {

		btn_to_bottom = (ImageView) findViewById(R.id.btn_to_bottom);
		list = (ListView) findViewById(R.id.list_post);
		post_view = (PullToRefreshView) findViewById(R.id.post_view);
		radio_system = (LinearLayout) findViewById(R.id.radio_system);
		radio_top = (LinearLayout) findViewById(R.id.radio_top);
		layout_radio_top = (RelativeLayout) findViewById(R.id.layout_radio_top);
		layout_scroll = (RelativeLayout) findViewById(R.id.layout_scroll);
		layout_danmu = (FrameLayout) findViewById(R.id.layout_danmu);
		layout_dark_bg = (RelativeLayout) findViewById(R.id.layout_dark_bg);
		layout_dark_bg.setOnClickListener(this);
		layout_post_radio = (RelativeLayout) findViewById(R.id.layout_post_radio);

		rlp = (RelativeLayout.LayoutParams) layout_post_radio.getLayoutParams();

		postRadioView = new TRPostRadioView(activity);
		layout_post_radio.addView(postRadioView);

		// A header pull loads the page older than ctime with request type 3, which prepends it; a
		// footer pull reloads the newest page with request type 2, which replaces the list.
		post_view
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						queryList(ctime, 3);
					}
				});

		post_view
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						queryList(Long.MAX_VALUE, 2);
					}
				});

		// Pauses Glide image loading while the list is dragged or flung and resumes it when idle.
		// isScrolling is true while loading is not paused, so pauseRequests is called once per
		// scroll.
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			boolean isScrolling = true;

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
					// The jump-to-bottom button hides only when the last row is visible; for
					// example, with 30 rows and last visible position 29 it hides, and at 25 it
					// shows.
					if (list.getLastVisiblePosition() == list.getCount() - 1) {
						btn_to_bottom.setVisibility(View.GONE);
					} else {
						btn_to_bottom.setVisibility(View.VISIBLE);
					}
					// Going idle re-enables auto-scroll, but insertRadio also requires the jump
					// button to be hidden, so a user left mid-list is not pulled down.
					isSelectBottom = true;
					Glide.with(activity).resumeRequests();
					isScrolling = true;
					break;
				}

				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
					isSelectBottom = false;
					if (isScrolling) {
						Glide.with(activity).pauseRequests();
						isScrolling = false;
					}
					break;
				}

				case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {
					isSelectBottom = false;
					if (isScrolling) {
						Glide.with(activity).pauseRequests();
						isScrolling = false;
					}
					break;
				}
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});

		data = new ArrayList<RadioWrap>();
		adapter = new RadioAdapter(activity, data);
		list.setAdapter(adapter);

		btn_to_bottom.setOnClickListener(this);
	}

	/**
	 * Loads the first page as a replace (type 2) from the current cursor with a progress dialog,
	 * but only until refresh has run once.
	 */
	public void requestFirstData() {
		if (!isFirstRequest) {
			activity.showProgressDialog(activity);
			queryList(TRRadioView.ctime, 2);
		}
	}

	public void setDarkBgVisible(boolean isShow) {
		layout_dark_bg.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * Type 2 replaces the list and scrolls to the bottom; type 3 puts an older page before the
	 * existing items. Pages arrive newest-first and are reversed: rlist [m5,m4,m3] becomes
	 * [m3,m4,m5].
	 */
	public void refresh(List<RadioWrap> rlist, int requestType) {
		isFirstRequest = true;
		activity.dismissProgressDialog();
		setRefreshComplete();

		if (rlist != null && rlist.size() != 0) {
			switch (requestType) {
			case 2:
				data.clear();
				adapter.notifyDataSetChanged();
				// 流水从大到小，要adapter展示的要从小到大，所以倒序
				for (int i = 0; i < rlist.size(); i++) {
					data.add(rlist.get(rlist.size() - 1 - i));

				}
				adapter.setData(data);
				adapter.notifyDataSetChanged();

				setListSelection(-1, 0);

				break;
			case 3: {
				// Prepending keeps the old items after the new page: existing [m6,m7] plus rlist
				// [m5,m4] gives [m4,m5,m6,m7].
				List<RadioWrap> tempList = new ArrayList<RadioWrap>();
				tempList.addAll(data);
				data.clear();
				for (int i = 0; i < rlist.size(); i++) {
					data.add(rlist.get(rlist.size() - 1 - i));
				}
				data.addAll(tempList);

				adapter.setData(data);
				adapter.notifyDataSetChanged();
				// After 100 ms it selects index 30; with a full page of 30, that is the item that
				// was first before the load, so the view stays near where the user was.
				setListSelection(30, 100);
				break;
			}

			default:
				break;
			}
			// The cursor moves to the oldest item now shown, so the next header pull continues
			// below it.
			ctime = data.get(0).getRadio().getCtime();
		} else {
			// An empty result clears the list only on a type-2 load; on type 3 both the list and
			// the cursor stay unchanged.
			if (requestType == 2) {
				data.clear();
				adapter.setData(data);
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Rebuilds both pinned rows from scratch, adding a RadioView for every item: system senders go
	 * to radio_system and others to radio_top. radioWrap keeps the newest non-system item by
	 * ctime, with a tie going to the later one. It also survives from earlier calls: a kept item
	 * with ctime 900 beats new items at 800.
	 */
	public void loadTop(List<RadioWrap> mlist) {
		radio_top.removeAllViews();
		layout_scroll.setVisibility(View.GONE);
		radio_system.removeAllViews();
		if (mlist != null && mlist.size() != 0) {
			for (int i = 0; i < mlist.size(); i++) {
				if (!Protocol.isSysMessage(mlist.get(i).getRadio().getUid())) {
					// 最新的上置顶
					if (radioWrap == null || radioWrap.getRadio().getCtime() <= mlist.get(i).getRadio()
							.getCtime()) {
						radioWrap = new RadioWrap(mlist.get(i).getRadio(),
								mlist.get(i).getUser(), mlist.get(i).getFamily());
					}
					radio_top.addView(new RadioView(activity, new RadioWrap(
							mlist.get(i).getRadio(), mlist.get(i).getUser(),mlist.get(i).getFamily())));
					// The DECREE check reads the newest item so far, not item i;
					// showScrollAndStartAnimation itself skips any ctime it has already played, so
					// repeated calls do not replay the banner.
					if (radioWrap.getRadio().getLevel() == RadioLevelEnum.DECREE.level) {
						//超管头条飞屏，滚动播放
						showScrollAndStartAnimation(radioWrap.getRadio().getCtime());
					}
				} else {
					radio_system.addView(new RadioView(activity, mlist.get(i)));
				}
			}
		}else {
			// An empty top list drops the pinned message.
			radioWrap = null;
		}

	}

	public void setRefreshComplete() {
		post_view.onHeaderRefreshComplete();
		post_view.onFooterRefreshComplete();
	}

	// 收到服务器消息
	public void receiveMessage(Object msg) {

		// Handles only RADIO, TEXT and REDBAG types and ignores the rest; a red packet from any
		// sender raises the dots. A non-system message is inserted only when its sender uid
		// differs from F.user's and radioType is 0. A system message raises MainActivity's dot
		// when the radio activity is not on top, and is inserted only when radioType is 0.
		// Insertion goes through mHandler, so insertRadio runs on the handler's thread.
		TransRadioSo getMsg = (TransRadioSo) msg;
		RadioDo radioDo = getMsg.getRadio();
		UserDo user = getMsg.getUser();
		FamilyDo family = getMsg.getFamily();

		if (radioDo.getType() == RadioType.RADIO.type
				|| radioDo.getType() == RadioType.TEXT.type
				|| radioDo.getType() == RadioType.REDBAG.type) {
			Message messsag = new Message();
			Bundle bundle = new Bundle();

			if (radioDo.getType() == RadioType.REDBAG.type){
				showRedPoint();
			}
			
			if (!Protocol.isSysMessage(radioDo.getUid())) {
				// 电台数字
				TabRadioActivity.setNum(0, 0);
				if (getMsg.getRadio().getUid() != F.user.getUid()
						&& TabRadioActivity.radioType == 0) {

					if (Protocol.isSysMessage(getMsg.getRadio().getUid())){
						showRedPoint();
					}
					bundle.putSerializable("Radio", radioDo);
					bundle.putSerializable("User", user);
					bundle.putSerializable("Family", family);
					messsag.setData(bundle);
					messsag.what = INSERT_RADIO;
					mHandler.sendMessage(messsag);
				}
			} else {
				if (!TabRadioActivity.isRadioActivityTop) {
					// 圆点
					BaseActivity.getActivity(MainActivity.class)
							.showRadioNew();
				}
				// 系统消息数字
				TabRadioActivity.setNum(1, 0);
				if (TabRadioActivity.radioType == 0) {
					bundle.putSerializable("Radio", radioDo);
					bundle.putSerializable("User", user);
					bundle.putSerializable("Family", family);
					messsag.setData(bundle);
					messsag.what = INSERT_RADIO;
					mHandler.sendMessage(messsag);
				}
			}
		}
	}
	
	/**
	 * Shows MainActivity's dot when the radio tab is not on top, and the activity's own dot when
	 * the radio activity is not on top.
	 */
	private void showRedPoint(){
		if (!TabRadioActivity.isTabRadioTop) {
			// 圆点
			BaseActivity.getActivity(MainActivity.class)
					.showRadioNew();
		}
		if (!TabRadioActivity.isRadioActivityTop) {
			activity.showRadioRedPoint();
		}
	}

	Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INSERT_RADIO: {
				// Unpacks the three objects that receiveMessage put in the bundle under these
				// keys.
				RadioDo radio = (RadioDo) msg.getData()
						.getSerializable("Radio");
				UserDo user = (UserDo) msg.getData().getSerializable("User");
				FamilyDo family = (FamilyDo) msg.getData().getSerializable("Family");
				insertRadio(radio, user,family);

				break;
			}

			default:
				break;
			}
		}
	};

	/**
	 * Appends the message as newest. STICK and DECREE levels also replace the pinned row: a system
	 * sender's row holds just this message, while others replace radioWrap and radio_top, and
	 * DECREE also plays the banner. CURTAIN goes to danmu. Auto-scroll and trimming to 50 happen
	 * only when the jump button is hidden and isSelectBottom is true, so the list can grow past 50
	 * while the user is scrolled up.
	 */
	public void insertRadio(RadioDo radiodo, UserDo user,FamilyDo family) {

		RadioWrap radioWrap = new RadioWrap();
		radioWrap.setRadio(radiodo);
		radioWrap.setUser(user);
		radioWrap.setFamily(family);

		data.add(radioWrap);

		if (radiodo.getLevel() == RadioLevelEnum.STICK.level
				|| radiodo.getLevel() == RadioLevelEnum.DECREE.level) {
			if (Protocol.isSysMessage(radiodo.getUid())) {
				radio_system.removeAllViews();
				radio_system.addView(new RadioView(activity, radioWrap));
			} else {
				// The local radioWrap shadows the field, so the field is reached through
				// TRRadioView.this; the new pinned wrapper shares the same RadioDo as the list
				// entry.
				TRRadioView.this.radioWrap = new RadioWrap(radiodo, user, radioWrap.getFamily());
				radio_top.removeAllViews();
				layout_scroll.setVisibility(View.GONE);
				radio_top.addView(new RadioView(activity, radioWrap));
				if (radioWrap.getRadio().getLevel() == RadioLevelEnum.DECREE.level) {
					// 飞屏
					showScrollAndStartAnimation(radioWrap.getRadio().getCtime());
				}

			}
		} else if (radiodo.getLevel() == RadioLevelEnum.CURTAIN.level) {
			startDanmu(radioWrap);
		}

		adapter.setData(data);
		adapter.notifyDataSetChanged();

		if (!btn_to_bottom.isShown() && isSelectBottom) {
			setListSelection(-1, 0);
			btn_to_bottom.setVisibility(View.GONE);
			deleteSuperfluous();

		}
	}
	
	// 删除多余
	public void deleteSuperfluous() {

		// Drops the oldest entries from the front; with 53 items, the first 3 are removed.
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
			// Tapping the dark backdrop closes the post panel's editing areas only while text or
			// emoji editing is active.
			if (activity.isTextEdit || activity.isEmojiEdit) {
				postRadioView.setVisibleLayout(false, false, false);
				postRadioView.setEditingVisible(false, false);
			}
			break;
		case R.id.btn_to_bottom: {
			setListSelection(-1, 0);
			btn_to_bottom.setVisibility(View.GONE);
			break;
		}
		}
	}
	
	/**
	 * Goes through runOnUiThread, so it can be called from any thread.
	 */
	public void setTopVisible(final boolean visible){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				radio_system.setVisibility(visible ? View.VISIBLE : View.GONE);
				radio_top.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * Position -1 means bottom, passed as list.getBottom(); the selection runs on mHandler after
	 * `delays` ms, once the adapter update has been posted.
	 */
	public void setListSelection(final int position, long delays) {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (position == -1) {
					list.setSelection(list.getBottom());
				} else {
					list.setSelection(position);
				}
			}
		}, delays);
	}

	/**
	 * radioType 0 and 1 pass that number as suid, 2 passes F.user's uid, 3 loads the at-me list
	 * and 4 loads the voice list; other values load no list. The pinned list is requested on every
	 * call whatever the type.
	 */
	public void queryList(long ctime, int requestType) {
		switch (TabRadioActivity.radioType) {
		case 0:
			getList(0, ctime, requestType);
			break;
		case 1:
			getList(1, ctime, requestType);
			break;
		case 2:
			getList(F.user.getUid(), ctime, requestType);
			break;
		case 3:
			getAtMeList(30, ctime, requestType);
			break;
		case 4:
			queryVoiceList(ctime, requestType);
			break;
		default:
			break;
		}
		getTopList();
	}

	/**
	 * Each task is created on first use and reused after that; pages are 30 items.
	 */
	public void queryVoiceList(long ctime, int requestType) {
		if (morraListTask == null) {
			morraListTask = new GameMorraListTask(activity);
		}
		morraListTask.request(RadioType.RADIO.type, ctime, 30, requestType, 0);

	}

	public void getAtMeList(int size, long ctime, int requestType) {
		if (atMeRefreshTask == null) {
			atMeRefreshTask = new RadioATMeRefreshTask(activity);
		}
		atMeRefreshTask.request(size, ctime, requestType);
	}

	// 获取置顶列表
	public void getTopList() {
		if (radioTopRefreshTask == null) {
			radioTopRefreshTask = new RadioTopRefreshTask(activity);
		}
		radioTopRefreshTask.request(3);
	}

	public void getList(int suid, long ctime, int requestType) {
		if (radioRefreshTask == null) {
			radioRefreshTask = new RadioRefreshTask(activity);
		}
		radioRefreshTask.request(suid, ctime, 30, requestType);
	}

	/**
	 * Builds a new dialog on each call and rebinds the button fields, so dismiss and stop act on
	 * the latest one. A non-null txt with showRobBtn shows the grab button and the packet text; a
	 * non-null txt without it shows only the details button; a null txt shows neither. user must
	 * not be null, because its face and nick are read. A missing face falls back to the system
	 * icon.
	 */
	public void showRedbagDialog(ChatRedDo txt, UserDo user,boolean showRobBtn) {
		this.tempUser = user;
		View view = LayoutInflater.from(activity).inflate(
				R.layout.view_redbag_dialog, null);
		
		text_1 = (TextView)view.findViewById(R.id.text_1);
		redbag_message = (TextView)view.findViewById(R.id.redbag_message);
		btn_get_redbag = (TextView)view.findViewById(R.id.btn_get_redbag);
		btn_go_redbag_details = (TextView) view.findViewById(R.id.btn_go_redbag_details);

		if (!StringUtil.isBlank(user.getFace())) {
			ImageUtil.setImageFast(user.getFace(),
					(CircularImage) view.findViewById(R.id.redbag_userhead),
					user.getSex() == 1 ? R.drawable.icon_head_boy
							: R.drawable.icon_head_girl);
		} else {
			((CircularImage) view.findViewById(R.id.redbag_userhead))
					.setImageResource(R.drawable.icon_message_system);
		}

		if (txt != null){
			if (showRobBtn){
				btn_get_redbag.setVisibility(View.VISIBLE);
				text_1.setVisibility(View.VISIBLE);
				btn_go_redbag_details.setVisibility(View.GONE );
				redbag_message.setText(txt.getContent());
			}else {
				btn_go_redbag_details.setVisibility(View.VISIBLE);
				btn_get_redbag.setVisibility(View.GONE);
				text_1.setVisibility(View.GONE);
				redbag_message.setText("手慢了，红包派完了");
			}
		}else{
			btn_get_redbag.setVisibility(View.GONE);
			text_1.setVisibility(View.GONE);
			btn_go_redbag_details.setVisibility(View.GONE);
			redbag_message.setText("手慢了，红包过期了");
		}
		
		((TextView) view.findViewById(R.id.redbag_usernick)).setText(user
				.getNick());

		btn_get_redbag.setTag(txt);
		btn_get_redbag.setOnClickListener(dialogClickListener);

		btn_go_redbag_details.setTag(txt);
		btn_go_redbag_details.setOnClickListener(dialogClickListener);

		view.findViewById(R.id.dialog_close).setOnClickListener(
				dialogClickListener);

		// Not cancelable by back or an outside tap, so only the close button or code can dismiss
		// it; it is sized to 294 × 411 dp through ScreenUtil.dip2px.
		redbag_Dialog = new Dialog(activity, R.style.dialog);
		redbag_Dialog.setCancelable(false);
		redbag_Dialog.setCanceledOnTouchOutside(false);
		redbag_Dialog.setContentView(view);
		redbag_Dialog.show();

		WindowManager.LayoutParams params = redbag_Dialog
				.getWindow().getAttributes();
		params.width = ScreenUtil.dip2px(activity, 294);
		params.height = ScreenUtil.dip2px(activity, 411);
		redbag_Dialog.getWindow().setAttributes(params);
	}

	/**
	 * Ends the spin loop so onAnimationEnd will not post again, removes a pending aRunnable and
	 * re-enables the button. It needs showRedbagDialog to have run first, because it reads
	 * btn_get_redbag.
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
	 * Stops the spin and switches the open dialog to its "all taken" state, with only the details
	 * button showing.
	 */
	public void stopRotateAnimation(){
		isContinue = false;
		mHandler.removeCallbacks(aRunnable);
		btn_get_redbag.setVisibility(View.GONE);
		btn_go_redbag_details.setVisibility(View.VISIBLE);
		text_1.setVisibility(View.GONE);
		redbag_message.setText("手慢了，红包派完了");
	}

	/**
	 * Replaces the VIP bits of user uid: clears them all, then sets the prop VIP for `type`. It
	 * applies this to F.user (saved via UserDao on another thread), to the pinned user and to
	 * every list entry from that sender, all in the background. Afterwards the UI thread redraws
	 * the pinned row if it belongs to uid, then the adapter.
	 */
	public void setData(final int uid, final int type) {
		setSelectBottom(true);

		new AsyncJob.AsyncJobBuilder<Boolean>()
				.doInBackground(new AsyncJob.AsyncAction<Boolean>() {
					@Override
					public Boolean doAsync() {
						if (F.user.getUid() == uid) {
							long vip = F.user.getVip();
							vip = VipUtil.clearAllVip(vip);
							F.user
									.setVip(VipUtil.setPropVip(type, vip));
							ThreadUtil.execute(new Runnable() {

								@Override
								public void run() {
									UserDao.getInstance(activity).updateUser(
											F.user);
								}
							});
						}

						if (radioWrap != null && radioWrap.getRadio().getUid() == uid) {
							long vip = radioWrap.getUser().getVip();
							vip = VipUtil.clearAllVip(vip);
							radioWrap.getUser().setVip(
									VipUtil.setPropVip(type, vip));
						}

						for (int i = 0; i < data.size(); i++) {
							if (data.get(i).getRadio().getUid() == uid) {
								long vip_list = data.get(i).getUser().getVip();
								vip_list = VipUtil.clearAllVip(vip_list);
								data.get(i).getUser()
										.setVip(VipUtil.setPropVip(type, vip_list));
							}

						}
						return true;
					}
				})
				.doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
					@Override
					public void onResult(Boolean result) {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (radioWrap != null
										&& radioWrap.getRadio().getUid() == uid) {
									radio_top.removeAllViews();
									layout_scroll.setVisibility(View.GONE);
									radio_top.addView(new RadioView(activity,
											radioWrap));
								}
								adapter.notifyDataSetChanged();
							}
						});
					}
				}).create().start();
	}
	
	/**
	 * Reads the NewPrice JSON from PropertiesUtil; when it has an unPay entry, that text and the
	 * "cancel" label are used. unPayDo is kept once set, even if a later read has none. The
	 * recharge button logs a TCAgent event and starts RechargeActivity with request code 104.
	 */
	public void showPropUnenoughDialog(){
		SellWrap sellWrap =  JsonUtil.Json2T(PropertiesUtil.getInstance().getString(
				PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
		if (sellWrap != null && sellWrap.getUnPay() != null){
			unPayDo = sellWrap.getUnPay();
		}
		new NormalDialog(activity)
		.builder()
		.setMsgCenter()
		.setMsg(
				unPayDo == null ? "余额不足了，充点小钱玩玩吧！" : "余额不足，"
						+ unPayDo.getContent(), unPayDo != null)
		.setPositiveButton("我要充值", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TCAgent.onEvent(activity, "进入充值界面", "广播扔道具", null);
				Intent go_Intent = new Intent(
						activity, RechargeActivity.class);
				activity.startActivityForResult(go_Intent, 104);
			}
		})
		.setNegativeButton(unPayDo == null ? "下次再说"
				: "取消", new OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		}).show();
	}
	
	/**
	 * Plays only when ctime is newer than the stored Super_Radio_Index (default 0), and stores it
	 * first, so each decree message flies once. For example, with 500 stored, ctime 600 plays and
	 * stores 600, and a second 600 is skipped. The banner moves from x = -100 to the screen width
	 * in one linear 1000 ms pass, then is hidden.
	 */
	public void showScrollAndStartAnimation(long ctime) {
		if (ctime > PropertiesUtil.getInstance().getLong(PropertiesUtil.SpKey.Super_Radio_Index, 0L)) {
			PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.Super_Radio_Index, ctime);
			layout_scroll.setVisibility(View.VISIBLE);
			TranslateAnimation translateAnimationX = new TranslateAnimation(
					-100, BaseActivity.mScreenWidth, 0, 0);
			translateAnimationX.setInterpolator(new LinearInterpolator());
			translateAnimationX.setRepeatCount(0);
			translateAnimationX.setFillAfter(true);
			translateAnimationX.setDuration(1000);
			translateAnimationX
					.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {
						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							layout_scroll.setVisibility(View.GONE);
						}
					});
			layout_scroll.setAnimation(translateAnimationX);
		}
	}
	
	/**
	 * Starts the daily-data request with a progress dialog; the overload that takes a
	 * UserDailyWrap receives the result.
	 */
	public void getDailyNum(int id){
		activity.showProgressDialog(activity);
		if (dailyTask == null) {
			dailyTask = new UserDailyTask(activity);
		}
		dailyTask.request(id);
	}

	UserDailyWrap dailyWrap = null;
	
	/**
	 * free is the daily flower count, or 0 when there is no daily entry. A null wrap shows
	 * nothing.
	 */
	public void getDailyNum(UserDailyWrap dailyWrap,int id){
		this.dailyWrap = dailyWrap;
		int free = 0;
		if (dailyWrap != null ){
			if (dailyWrap.getDaily() == null){
				free = 0;
			}else {
				free = dailyWrap.getDaily().getFlower();
			}
		}
		// Nothing is shown when dailyWrap is null, because there is no gold or silver to read.
		if (dailyWrap == null) {
			return;
		}
		showRadioFlowerDialog(free, dailyWrap.getGold(), dailyWrap.getSilver(),id);
	}

	public Dialog radioFlowerDialog = null;

	/**
	 * At most one flower dialog is shown at a time; a call while one is open returns without doing
	 * anything.
	 */
	public void showRadioFlowerDialog(int free, long gold, long silver, int id) {

		if (radioFlowerDialog != null && radioFlowerDialog.isShowing()) {
			return;
		}

		View view = LayoutInflater.from(activity).inflate(
				R.layout.view_radio_flower_dialog, null);

		list_radio_flower = (ListViewForScrollView) view
				.findViewById(R.id.list_radio_flower);

		flowerAdapter = new RadioFlowerAdapter(activity, id, free, gold,
				silver);

		list_radio_flower.setAdapter(flowerAdapter);
		
		view.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (radioFlowerDialog.isShowing()){
					radioFlowerDialog.dismiss();
				}
			}
		});

		radioFlowerDialog = new Dialog(activity, R.style.dialog);
		radioFlowerDialog.setContentView(view);
		radioFlowerDialog.show();

	}

	/**
	 * A single flower with free > 0 is sent with no balance check and no progress dialog.
	 * Otherwise the stored user's gold is compared when NumericUtil.isNotNullOr0(gold) holds, and
	 * silver when it does not. For example, 5 flowers at gold 2 need 10, so a balance of 8 opens
	 * the top-up dialog.
	 */
	public void sendFlower(int free, int flowers, long gold, long silver, int id) {
		if (flowers == 1 && free > 0) {
			requestSendFlower(id, AppEnum.MESSAGE.app, flowers);
		} else {
			if (NumericUtil.isNotNullOr0(gold)) {
				if (UserDao.getInstance(activity).getUser().getGold() < flowers
						* gold) {
					showPropUnenoughDialog();
					return;
				}
			} else {
				if (UserDao.getInstance(activity).getUser().getSilver() < flowers
						* silver) {
					showPropUnenoughDialog();
					return;
				}
			}
			
			activity.showProgressDialog(activity);

			requestSendFlower(id, AppEnum.MESSAGE.app, flowers);
		}
	}

	private void requestSendFlower(int id, int app,int count) {
		if (flowerTask == null) {
			flowerTask = new RadioSendFlowerTask(activity);
		}
		flowerTask.request(id, app, count);
	}

	/**
	 * Adds the flowers to the pinned message and redraws it, then updates the first list entry
	 * with that id. When the pinned message has the same id, the entry is changed only if its
	 * count differs, because insertRadio's pinned wrapper shares the same RadioDo. For example,
	 * with both at 3 and shared, the pinned count goes to 5, the entry already reads 5, and it is
	 * skipped. A separate entry still at 3 gets +2.
	 */
	public void sendFlowerSuccess(int flowers, int id) {
		if (radioWrap != null && radioWrap.getRadio().getId() == id) {
			radioWrap.getRadio().setFlowers(radioWrap.getRadio().getFlowers() + flowers);
			radio_top.removeAllViews();
			layout_scroll.setVisibility(View.GONE);
			radio_top.addView(new RadioView(activity, radioWrap));
		}
		for (int i =0;i<data.size();i++){
			if (data.get(i).getRadio().getId() == id){
				if (radioWrap != null){
					if (radioWrap.getRadio().getId() == id){
						if (radioWrap.getRadio().getFlowers() != data.get(i).getRadio().getFlowers()){
							setFlowerNum(i,flowers);
						}
					}else {
						setFlowerNum(i,flowers);
					}
				}else {
					setFlowerNum(i,flowers);
				}
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
				break;
			}
		}
	}

	/**
	 * Adds `flowers` to the count of the list entry at index i.
	 */
	private void setFlowerNum(int i, int flowers) {
		data.get(i).getRadio().setFlowers(data.get(i).getRadio().getFlowers() + flowers);
	}

	/**
	 * The danmu helper is created on first use over layout_danmu and reused after that.
	 */
	public void startDanmu(RadioWrap radio) {
		if (danmuUtil == null) {
			danmuUtil = new DanmuUtil(activity, layout_danmu);
		}
		danmuUtil.startDanmu(radio);
	}

	public DanmuUtil danmuUtil;

	public void stopDanmu() {
		if (danmuUtil != null) {
			danmuUtil.stopDanmu();
		}
	}
	
	/**
	 * Stops and clears the shared player and its animation only while it is playing; a player that
	 * is not playing is left as it is.
	 */
	public void stopMediaPlay(){
		if (mediaPlayer != null && mediaPlayer.isPlaying()){
			mediaPlayer.stop();
			mediaPlayer = null;
			if (mAnimation != null){
				mAnimation.stop();
				mAnimation = null;
			}
		}
	}
	
	/**
	 * Drops every pending post and message on mHandler: queued inserts, delayed selections, flower
	 * notifications and the spin runnable.
	 */
	public void removeHandlerCallback(){
		mHandler.removeCallbacksAndMessages(null);
	}

}
