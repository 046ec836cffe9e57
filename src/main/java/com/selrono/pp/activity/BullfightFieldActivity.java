/*
 * Runs the bullfight lobby screen: a two-page pager shows a public list of game records and the
 * user's own list. Each list pages through results using a ctime cursor, queried on a background
 * runnable and delivered back through initData. A one-second ticker redraws the visible list only
 * while nothing is scrolling, loading or covered by the bet dialog. The bet dialog maps a seek bar
 * position to a stake, checks the local silver balance against twelve times that stake, and then
 * either starts a new room or offers recharge.
 */
package com.selrono.pp.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.HandlerManager;
import com.selrono.pp.R;
import com.selrono.pp.RunnableManager;
import com.selrono.pp.activity.widget.ViewPaperAdapter;
import com.selrono.pp.activity.widget.dialog.NormalDialog;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleFooter;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleHeader;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcAbsListView;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcListView;
import com.selrono.pp.adapter.BullfightSiteAdapter;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.dao.domain.UnPayDo;
import com.selrono.pp.dao.domain.card.CardRecordWrap;
import com.selrono.pp.dao.domain.card.CardWrap;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.LogUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.ThreadUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 斗牛赛场类
 */
public class BullfightFieldActivity extends BaseActivity implements OnClickListener {
	
	private TextView back;// 返回
	private TextView help;// 帮助
	private TextView layout_tab_ex, layout_tab_my;// Tab分页的导航条
	private ViewPager dice_view_pager;// 分页展示
	private ViewPaperAdapter viewPaperAdapter; // 展示分页适配器

	private List<View> views = new ArrayList<View>();// 存储分页的View

	/**
	 * Kept in step with the pager by onPageSelected; the refresh listeners and the ticker read it
	 * to decide which list they act on.
	 */
	private int viewPageIndex = 0;// 当前显示的页面索引
	private ZrcListView list_dn_history_ex;// 娱乐场的斗牛贴记录列表
	private ZrcListView list_dn_history_my;// 我的斗牛贴记录列表
	/**
	 * Paging cursor: Long.MAX_VALUE means start from the newest record, and initData moves it to
	 * the ctime of the last loaded record.
	 */
	private long ex_ctime = Long.MAX_VALUE;// 娱乐场贴时间
	private long my_ctime = Long.MAX_VALUE;// 个人主页贴时间
	private int tuid = 0;// 玩家uid
	private int index = 0;
	private Intent intent;
	private LinearLayout dn_first_course;//第一次玩的时候弹出的教程
	private Button dn_course_btn1,dn_course_btn2;
	List<CardRecordWrap> exData = new ArrayList<CardRecordWrap>();
	List<CardRecordWrap> myData = new ArrayList<CardRecordWrap>();

	BullfightSiteAdapter ex_Adapter, my_Adapter;

	/**
	 * Ticker period in milliseconds, used both for the first post in onStart and for every repost.
	 */
	private int DELYED = 1000;
	/**
	 * True only while the public list is idle; the ticker skips adapter refreshes while this is
	 * false so a moving list is not redrawn.
	 */
	private boolean dnField_isMoved = false;// 娱乐场是否滚动
	private boolean dnMy_isMoved = false;// 我的主页是否滚动
	private boolean viewpaper_isScroll = true;// 分页是否滚动
	private boolean popup_dismiss = true;
	/**
	 * Set by queryData and cleared only by changeisQueryData; the ticker checks it only for the
	 * public page.
	 */
	private boolean isQueryData = false;// 是否正在读取数据
	private RelativeLayout dn_challenge;//发起挑战
	long FixedTime = System.currentTimeMillis();// 时间为了刷新adapter计时时间
	private TextView btn_recharge;// 充值按钮
	private TextView text_gold,text_silver;// 余额显示文本
	private UserDao userDao;// 用户数据库对象
	/**
	 * 重复任务
	 */
	Handler handler = new Handler();		
	/**
	 * Reposts itself before doing any work, so an exception while notifying an adapter is caught
	 * and the one-second loop keeps running until onStop removes it.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try 
			{
				handler.postDelayed(this, DELYED);
				// The public list is redrawn only when no query is in flight, page 0 is shown, the
				// list is idle, the bet dialog is closed and the pager is not being dragged.
				if (!isQueryData && viewPageIndex == 0 && dnField_isMoved && popup_dismiss && viewpaper_isScroll) {
					ex_Adapter.notifyDataSetChanged();
				}
				if (viewPageIndex == 1 && dnMy_isMoved && popup_dismiss && viewpaper_isScroll) {
					my_Adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dn_tab);
		tuid = F.user.getUid();
		// Both fields come from the same boolean extra: true opens the personal page (1), missing
		// or false opens the public page (0).
		index = getIntent().getBooleanExtra("bullfight_field_my", false) ? 1 : 0;
		viewPageIndex = getIntent().getBooleanExtra("bullfight_field_my", false) ? 1 : 0;
		initView();
		// Runs after initView, because the pager only exists once initView has looked it up.
		dice_view_pager.setCurrentItem(index);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the ticker while the screen is hidden; onStart posts it again, so it only runs
		// between onStart and onStop.
		handler.removeCallbacks(runnable);
	}

	@Override
	protected void onStart() {
		super.onStart();
		handler.postDelayed(runnable, DELYED);// 每秒执行一次runnable
	}

	private void initView() {
		text_gold = (TextView) findViewById(R.id.text_gold);// 初始化金币数量
		text_silver = (TextView) findViewById(R.id.text_silver);// 初始化银币
		btn_recharge = (TextView) findViewById(R.id.btn_recharge);// 初始化充值
		dn_first_course = (LinearLayout) findViewById(R.id.dn_first_course);//初始化教程框
		dn_course_btn1=(Button) findViewById(R.id.dn_course_btn1);
		dn_course_btn2=(Button) findViewById(R.id.dn_course_btn2);
		
		dn_course_btn1.setOnClickListener(this);
		dn_course_btn2.setOnClickListener(this);
		intent = new Intent(this, BullfightActivity.class);
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		help = (TextView) findViewById(R.id.help);
		btn_recharge.setOnClickListener(this);
		help.setOnClickListener(this);
		// The tutorial overlay is shown only when the flag is unset, and the flag is saved right
		// away, so it appears at most once per install.
		if(!PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.isFirstBullFightCourse, false)){
			dn_first_course.setVisibility(View.VISIBLE);
			PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.isFirstBullFightCourse, true);
		}
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		layout_tab_ex = (TextView) findViewById(R.id.layout_tab_ex);
		layout_tab_my = (TextView) findViewById(R.id.layout_tab_my);
		layout_tab_my.setText(tuid == F.user.getUid() ? "我的" : "TA的");
		dice_view_pager = (ViewPager) findViewById(R.id.dice_view_pager);
		// Both pages are inflated here and stored in views in order, so index 0 is the public list
		// and index 1 is the personal list.
		LayoutInflater inflater = LayoutInflater.from(this);
		// 娱乐场房间记录
		View exView = inflater.inflate(R.layout.pp_dn_history_list, null);
		// 分页页眉
		View exHead = inflater.inflate(R.layout.pp_dn_bullfight_headview, null);
		// The challenge button is in a header view added to the public list, so it scrolls away
		// with that list.
		dn_challenge = (RelativeLayout) exHead.findViewById(R.id.dn_challenge);
		dn_challenge.setOnClickListener(this);

		list_dn_history_ex = (ZrcListView) exView.findViewById(R.id.list_dice_history);
		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
		SimpleHeader header_ex = new SimpleHeader(this);
		header_ex.setTextColor(Color.WHITE);
		header_ex.setCircleColor(Color.WHITE);
		// 设置加载更多的样式（可选）
		SimpleFooter footer_ex = new SimpleFooter(this);
		footer_ex.setCircleColor(Color.WHITE);

		list_dn_history_ex.setHeadable(header_ex);
		list_dn_history_ex.setFootable(footer_ex);
		// Turns load-more on from the start; initData turns it off when a page comes back with
		// fewer than 20 records.
		list_dn_history_ex.startLoadMore();
		list_dn_history_ex.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			
			@Override
			public void onStart() {
				// Pull-down is request type 2, which resets the cursor for the current page; it
				// also refreshes the balance from the server.
				queryData(viewPageIndex, 2);
				BaseActivity.getMyWealth(BullfightFieldActivity.this);
			}
		});
		list_dn_history_ex.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				// Load-more is request type 3, which keeps the cursor so the next 20 records older
				// than the last one are fetched.
				queryData(viewPageIndex, 3);
			}
		});
		// 触摸拖拽
		list_dn_history_ex.setOnScrollListener(new ZrcListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {
				switch (scrollState) 
				{
				// Idle (0) allows the ticker to refresh this list again; touch scroll (1) and
				// fling (2) pause it.
				case 0:
					LogUtil.d("已经停止：SCROLL_STATE_IDLE");
					dnField_isMoved = true;
					break;
				case 1:
					LogUtil.d("正在滚动：SCROLL_STATE_TOUCH_SCROLL");
					dnField_isMoved = false;
					break;
				case 2:
					LogUtil.d("开始滚动：SCROLL_STATE_FLING");
					dnField_isMoved = false;
					break;

				}
			}

			@Override
			public void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		list_dn_history_ex.addHeaderView(exHead);
		// Both adapters start with the same FixedTime; initData later gives each adapter a new
		// time through setTime whenever records arrive.
		ex_Adapter = new BullfightSiteAdapter(this, exData, FixedTime, false);
		list_dn_history_ex.setAdapter(ex_Adapter);
		views.add(exView);

		View myView = inflater.inflate(R.layout.pp_dn_history_my_list, null);

		list_dn_history_my = (ZrcListView) myView.findViewById(R.id.list_bull_my_history);

		my_Adapter = new BullfightSiteAdapter(this, myData, FixedTime, true);
		list_dn_history_my.setAdapter(my_Adapter);
		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
		SimpleHeader header_my = new SimpleHeader(this);
		header_my.setTextColor(Color.WHITE);
		header_my.setCircleColor(Color.WHITE);
		// 设置加载更多的样式（可选）
		SimpleFooter footer_my = new SimpleFooter(this);
		footer_my.setCircleColor(Color.WHITE);

		list_dn_history_my.setHeadable(header_my);
		list_dn_history_my.setFootable(footer_my);
		list_dn_history_my.startLoadMore();
		list_dn_history_my.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				queryData(viewPageIndex, 2);
				BaseActivity.getMyWealth(BullfightFieldActivity.this);
			}
		});
		list_dn_history_my.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				queryData(viewPageIndex, 3);
			}
		});

		// 触摸拖拽
		list_dn_history_my.setOnScrollListener(new ZrcListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {
				switch (scrollState) {
				// Same idle/scroll rule as the public list, applied to dnMy_isMoved.
				case 0:
					Log.v("list_dn_history_ex", "已经停止：SCROLL_STATE_IDLE");
					dnMy_isMoved = true;
					break;
				case 1:
					Log.v("list_dn_history_ex", "正在滚动：SCROLL_STATE_TOUCH_SCROLL");
					dnMy_isMoved = false;
					break;
				case 2:
					Log.v("list_dn_history_ex", "开始滚动：SCROLL_STATE_FLING");
					dnMy_isMoved = false;
					break;

				}
			}

			@Override
			public void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		views.add(myView);

		viewPaperAdapter = new ViewPaperAdapter(views);
		// The adapter is given the views list in insertion order, which fixes the page indexes
		// used everywhere else.
		dice_view_pager.setAdapter(viewPaperAdapter);

		// OnPageCHangeListener用来监听当前处于哪个页面
		dice_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Switching to a page that has no records yet triggers a fresh load (type 2), so
				// each page loads on first visit.
				viewPageIndex = position;
				switch (viewPageIndex) {
				case 0:
					setTitle(0);
					if (exData.size() == 0)
						queryData(viewPageIndex, 2);
					break;
				case 1:
					if (myData.size() == 0)
						queryData(viewPageIndex, 2);
					setTitle(1);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Only dragging (1) pauses the ticker; idle (0) and settling (2) let it run.
				switch (state) {
				case 0:
					viewpaper_isScroll = true;
					break;
				case 1:
					viewpaper_isScroll = false;
					break;
				case 2:
					viewpaper_isScroll = true;
					break;
				}

			}
		});
		dice_view_pager.setCurrentItem(viewPageIndex);
		layout_tab_ex.setOnClickListener(this);
		layout_tab_my.setOnClickListener(this);
	}

	/**
	 * 分页更换切换样式
	 * 
	 * @param index
	 */
	@Override
	public void setTitle(int index) {
		// Index 0 gives the left tab the pressed background and title color with the right tab
		// dark; index 1 reverses this.
		layout_tab_ex.setBackgroundResource(index == 1 ? R.drawable.left_tab_n : R.drawable.left_tab_p);
		layout_tab_ex.setTextColor(index == 1 ? getResources().getColor(R.color.text_dark) : getResources().getColor(R.color.title_bg_color));
		layout_tab_my.setTextColor(index == 0 ? getResources().getColor(R.color.text_dark) : getResources().getColor(R.color.title_bg_color));
		layout_tab_my.setBackgroundResource(index == 0 ? R.drawable.right_tab_n : R.drawable.right_tab_p);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request code 104 is passed to the recharge screen; onActivityResult here only calls the
		// superclass.
		case R.id.btn_recharge://充值
			TCAgent.onEvent(mBaseContext,"进入充值界面","斗牛游戏", null);
			Intent go_Intent=new Intent(mBaseContext,RechargeActivity.class);
			startActivityForResult(go_Intent, 104);
			break;
		case R.id.layout_tab_ex:
			dice_view_pager.setCurrentItem(0);
			break;
		case R.id.layout_tab_my:
			dice_view_pager.setCurrentItem(1);
			break;
		// Has no break, so after hiding the tutorial it falls through to the help case and also
		// opens the course screen; the second button only hides the overlay.
		case R.id.dn_course_btn1://教程按钮一
			dn_first_course.setVisibility(View.GONE);
		case R.id.help:
			Intent help_intent=new Intent(this,BullfightCourseActivity.class);
			startActivity(help_intent);
			break;
		case R.id.dn_course_btn2://教程按钮二
			dn_first_course.setVisibility(View.GONE);
			break;
		case R.id.btn_refresh:
			showProgressDialog(mBaseContext);
			queryData(viewPageIndex, 2);
			break;
		// Opens the bet dialog, which leads to bullBet when the balance is enough.
		case R.id.dn_challenge://开局
			Log.i("TabBullfightActivity", "用户点击了发起坐庄");
			showBetPopup();
			break;
		default:
			break;
		}
	}

	/**
	 * Reuses the Intent built in initView, so each call puts its extra on the same Intent object
	 * before starting the game screen.
	 */
	public void goDealer(CardWrap mCardWrap) {
		dismissProgressDialog();
		intent.putExtra(BullfightActivity.DEALER_CARDS, mCardWrap);
		startActivity(intent);
	}

	/**
	 * 刷新成功
	 * 
	 * @param requestType
	 *            刷新类型（2 下拉刷新，3 加载更多）
	 */
	public void refreshSuccess(int requestType) {
		// Updates the header or footer of both lists, not only the one on the current page.
		if (requestType == 2) {
			list_dn_history_ex.setRefreshSuccess("加载成功");
			list_dn_history_my.setRefreshSuccess("加载成功");
		} else if (requestType == 3) {
			list_dn_history_ex.setLoadMoreSuccess();
			list_dn_history_my.setLoadMoreSuccess();
		}
	}

	/**
	 * 刷新失败
	 * 
	 * @param requestType
	 *            刷新类型（2 下拉刷新，3 加载更多）
	 */
	public void refreshFail(int requestType) {
		if (requestType == 2) {
			list_dn_history_ex.setRefreshFail("加载失败");
			list_dn_history_my.setRefreshFail("加载失败");
		} else if (requestType == 3) {
			list_dn_history_ex.stopLoadMore();
			list_dn_history_my.stopLoadMore();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The balance labels come from the local user record; getMyWealth then asks the server for
		// fresh values.
		setMoney();
		// Only the public page reloads on every resume; the personal page reloads through
		// pull-down or when it is first shown empty.
		if (viewPageIndex == 0) {
			queryData(viewPageIndex, 2);
		}
		//获取自己的财富值
		getMyWealth(this);
	}
	
	/**
	 * Reads gold and silver from the local UserDao, so the labels show whatever that record holds
	 * at call time.
	 */
	public void setMoney() {
		userDao = UserDao.getInstance(this);
		text_gold.setText(userDao.getUser().getGold()+"");
		text_silver.setText(userDao.getUser().getSilver()+"");
	}

	public void changeisQueryData() {
		isQueryData = false;
	}
	/**
	 * 查询房间列表数据 查询大类型 娱乐场 玩家的我的
	 * 
	 * @param viewPageIndex
	 * @param requestType
	 *            2 下拉刷新，3 加载更多
	 */
	private void queryData(int viewPageIndex, int requestType) {
		// Stays true until changeisQueryData runs, so the public list's ticker refresh is held off
		// for the whole query.
		isQueryData = true;
		// A pull-down (2) resets the cursor of that page to Long.MAX_VALUE, so the query starts
		// again from the newest record; load-more (3) keeps the cursor.
		if (requestType == 2) {
			switch (viewPageIndex) {
			case 0:
				ex_ctime = Long.MAX_VALUE;
				break;
			case 1:
				my_ctime = Long.MAX_VALUE;
				break;
			}
		}
		// 设置查询类型
		HandlerManager.getBullfightHistoryHandler().setData(requestType, viewPageIndex, this);
		// 设置查询参数
		switch (viewPageIndex) {
		case 0:
			// The handler and runnable are shared objects from the managers, so their setData must
			// come right before execute; the public page queries with uid 0 and the personal page
			// with tuid, 20 records per page.
			RunnableManager.getBullfightHistoryRunnable().setData(0, ex_ctime, 20, HandlerManager.getBullfightHistoryHandler());
			break;
		case 1:
			RunnableManager.getBullfightHistoryRunnable().setData(tuid, my_ctime, 20, HandlerManager.getBullfightHistoryHandler());
			break;
		}
		ThreadUtil.execute(RunnableManager.getBullfightHistoryRunnable());
	}

	/**
	 * 初始化记录列表
	 * 
	 * @param cardRecordWrap
	 *            获取到的数据包
	 */
	public void initData(List<CardRecordWrap> cardRecordWrap, int requestType, int pagerIndex) {
		// A null result is ignored, and an empty one only shows a toast, leaving the lists and
		// cursors unchanged.
		if (cardRecordWrap != null) {
			if (cardRecordWrap.size() == 0) {
				Toast.makeText(mBaseContext, "暂无数据", Toast.LENGTH_SHORT).show();
			} else {
				// On a refresh the old records of that page are cleared before the new ones are
				// added; on load-more they are appended.
				if (requestType == 2) {
					switch (pagerIndex) {
					case 0:
						exData.clear();
						break;
					case 1:
						myData.clear();
						break;
					}
				}
				switch (pagerIndex) {
				case 0:
					ex_Adapter.setTime(System.currentTimeMillis());
					list_dn_history_ex.setRefreshSuccess("加载成功");
					// A page of fewer than 20 records means there is nothing older, so load-more
					// is turned off; a full page of 20 keeps it on.
					if (cardRecordWrap.size() < 20) {
						list_dn_history_ex.stopLoadMore();
					} else {
						list_dn_history_ex.startLoadMore();
					}
					exData.addAll(cardRecordWrap);
					ex_Adapter.notifyDataSetChanged();
					// Moves the cursor to the ctime of the last record; the list is known to be
					// non-empty here because records were just added.
					ex_ctime = exData.get(exData.size() - 1).getCtime();
					// Lets the ticker redraw this list again right after new data, without waiting
					// for a scroll to end.
					dnField_isMoved = true;
					break;
				case 1:
					my_Adapter.setTime(System.currentTimeMillis());
					list_dn_history_my.setRefreshSuccess("加载成功");
					if (cardRecordWrap.size() < 20) {
						list_dn_history_my.stopLoadMore();
					} else {
						list_dn_history_my.startLoadMore();
					}
					myData.addAll(cardRecordWrap);
					my_Adapter.notifyDataSetChanged();
					my_ctime = myData.get(myData.size() - 1).getCtime();
					dnMy_isMoved = true;
					break;
				}
				refreshSuccess(requestType);
			}

		}
	}

	public void setTabIndex(final int index) {
		// Posts the page switch through mHandler, so it runs on the looper of the thread that
		// created the activity.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				dice_view_pager.setCurrentItem(index);
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets RESULT_OK before finishing, the same result the back button gives.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void receiveMessage(Object msg) { 
		
	}
	
	Handler mHandler = new Handler();
	Dialog popup = null;
    TextView bet_choose, tv_capital, xianjia_bet;
    SeekBar dice_seekbar;
    View view;
    boolean isMax = false;
	/**
	 * Both stake fields start at F.DN_MIN; setBetNum, getBet and getBetAmount overwrite them.
	 */
	int bet_num = F.DN_MIN;
	double bet_num2=F.DN_MIN;
	/**
	 * Builds a new dialog on every call, with labels set to the minimum stake and a principal of
	 * twelve times it.
	 */
	public void showBetPopup() {
		view = LayoutInflater.from(mBaseContext).inflate(R.layout.view_dn_dialog, null);
		bet_choose = (TextView) view.findViewById(R.id.bet_choose);
		tv_capital = (TextView) view.findViewById(R.id.tv_capital);
		xianjia_bet = (TextView) view.findViewById(R.id.xianjia_bet);
		dice_seekbar = (SeekBar) view.findViewById(R.id.dice_seekbar);
		dice_seekbar.setThumb(getResources().getDrawable(R.drawable.dice_seekbar_thumb_selector));
		xianjia_bet.setText(F.DN_MIN+"银");
		tv_capital.setText("发起本局带入庄家本金" + F.DN_MIN*12 + "银");
		// setSeekBar is given F.DN_MAX, so isMax is always true after this call, which lets the
		// last seek bar position select F.DN_MAX.
		dice_seekbar.setMax(setSeekBar(F.DN_MAX));
		dice_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				setBetNum(progress);
			}
		});
		bet_choose.setOnClickListener(betListener);
		popup = new Dialog(mBaseContext, R.style.AlertDialogStyle);
		popup.setContentView(view);
		popup.show();
		
		// Pauses the ticker for both lists while the dialog is open; the dismiss listener resumes
		// it.
		popup_dismiss = false;
		
		popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				popup_dismiss = true;
			}
		});
	}
	/**
	 * The principal shown is twelve times the stake; amounts of 10000 or more are shown in units
	 * of ten thousand (万). Example: progress 14 gives a stake of 10000, principal 120000, shown as
	 * "12万银", stake shown as "1万银".
	 */
	public void setBetNum(int progress) {
		if (progress == dice_seekbar.getMax()) {
			// At the last position the labels and stakes change only when isMax is set; otherwise
			// they keep their previous values.
			if (isMax) {
				tv_capital.setText("发起本局带入庄家本金" + F.DN_MAX/10000*12 + "万银");
				xianjia_bet.setText(F.DN_MAX/10000+"万银");
				bet_num = F.DN_MAX;
				bet_num2=F.DN_MAX;
			}
		} else {
			String bet,betamount;
			if (getBet(progress)*12>=10000) {
				bet=getInt(getBet(progress)*12/10000)+"万银";
			}else{
				bet=(int) getBet(progress)*12+"银";
			}
			if (getBet(progress)>=10000) {
				betamount=(int)getBet(progress)/10000+"万银";
			}else{
				betamount=(int)getBet(progress)+"银";
			}
			tv_capital.setText("发起本局带入庄家本金" + bet);
			xianjia_bet.setText(betamount);
			bet_num=(int) getBet(progress);
		}
	}
	/**
	 * Drops the fraction only when the text of the double ends in 0. Example: 12.0 becomes "12",
	 * while 1.5 stays "1.5".
	 */
	private  String getInt(double betNumber){
		String betString=""+betNumber;
		if (betString.substring(betString.length()-1).equals("0")) {
			return ""+(int)betNumber;
		}else {
			return ""+betNumber;
		}
	}
	/**
	 * Builds a log-like scale: 5 steps below one thousand, then 9 steps per power of ten. Example:
	 * silver 1000 gives threshold 10, max 5, threshold 1, result 6; silver 50000 gives threshold
	 * 500, max 5, threshold 50, one loop to max 14 and threshold 5, result 19.
	 */
	public int setSeekBar(int silver) {
		int max;
		if (silver>=F.DN_MAX) {
			isMax=true;
			silver=F.DN_MAX;
		}else {
			isMax=false;
		}
		int threshold = silver / 100;// 银币进度条显示的总步数,初始百级
		// 判断是否在进度在9阈值以内
		if (threshold < 10) {
			max = 5;
		} else {
			// 左移到个位数
			max = 5; // 千级算法公式
			threshold /= 10;
			while (threshold >= 10) {
				max += 9;
				threshold /= 10;
			}
			max += threshold;
		}
		return max;
	}
	/**
	 * Computes the same stake as getBet but into bet_num, and returns it as text with values of
	 * ten thousand and above written in 万.
	 */
	public String getBetAmount(int progress){
		String bet_number_str;
		if(progress < 5){
			bet_num = 500 + progress * 100;
			bet_number_str = "" + bet_num;
		}else{
			switch((progress - 5)/9){
			case 0:
				bet_num = (progress  - 5 + 1)* 1000;
				bet_number_str = "" + bet_num;
				break;
			case 1:
				bet_num = (progress  - 5 - 9 + 1)* 10000;
				bet_number_str = (progress  - 5 - 9 + 1) + "万";
				break;
			case 2:
				bet_num = (progress  - 5 - 18 + 1) * 100000;
				bet_number_str = (progress  - 5  - 18 + 1) * 10 + "万";
				break;
			case 3:
				bet_num = (progress - 5 - 27 + 1) * 1000000;
				bet_number_str = (progress  - 5 - 27 + 1) * 100 + "万";
				break;
			case 4:
				bet_num = (progress  - 5 - 36 + 1) * 10000000;
				bet_number_str = (progress  - 5 - 36 + 1) * 1000 + "万";
				break;
			default:
				bet_num = F.DN_MIN;
				bet_number_str = "" + F.DN_MIN;
				break;
			}
		}
		return bet_number_str;
	}
	/**
	 * Progress 0 to 4 gives 500 to 900 in steps of 100; 5 to 13 gives 1000 to 9000; 14 to 22 gives
	 * 10000 to 90000; each further group of nine steps is ten times larger, up to 49; anything
	 * past that falls back to F.DN_MIN.
	 */
	public double getBet(int progress){
		if(progress < 5){
			bet_num2 = 500 + progress * 100;
			return bet_num2;
		}else{
			switch((progress - 5)/9){
			case 0:
				// Example: progress 6 is group (6-5)/9 = 0, so the stake is (6-5+1)*1000 = 2000.
				bet_num2 = (progress  - 5 + 1)* 1000;
				return bet_num2;
			case 1:
				bet_num2 = (progress  - 5 - 9 + 1)* 10000;
				return bet_num2;
			case 2:
				bet_num2 = (progress  - 5 - 18 + 1) * 100000;
				return bet_num2;
			case 3:
				bet_num2 = (progress  - 5 - 27 + 1) * 1000000;
				return bet_num2;
			case 4:
				bet_num2 = (progress  - 5 - 36 + 1) * 10000000;
				return bet_num2;
			default:
				bet_num2 = F.DN_MIN;
				return bet_num2;
			}
		}
	}
	/**
	 * 斗牛下注
	 */
	public void bullBet(int bet_num) {
		// The progress dialog opened here is closed by goDealer or enterCardRoom; like queryData,
		// the shared handler and runnable are configured right before the runnable is started.
		showProgressDialog(mBaseContext);
		HandlerManager.getDnNewRoomHandler().setData(this);
		RunnableManager.getDnNewRoomRunnable().setData(bet_num, HandlerManager.getDnNewRoomHandler());
		ThreadUtil.execute(RunnableManager.getDnNewRoomRunnable());
	}
	/**
	 * 进入斗牛场
	 * 
	 * @param roundId
	 *            斗牛场房间号
	 */
	public void item_go_bullfight(int roundId) {
		// Same shared-handler pattern as bullBet, keyed by the room id.
		showProgressDialog(mBaseContext);
		HandlerManager.getEnterCardRoomHandler().setData(this);
		RunnableManager.getEnterCardRoomRunnable().setData(roundId, HandlerManager.getEnterCardRoomHandler());
		ThreadUtil.execute(RunnableManager.getEnterCardRoomRunnable());
	}
	private Intent intent2;
	/**
	 * 进入斗牛场房间
	 * 
	 * @param mCardWrap
	 */
	public void enterCardRoom(CardWrap mCardWrap) {
		dismissProgressDialog();
		// Uses a separate Intent from goDealer, created fresh on each call, carrying the room data
		// under ENTER_CARD_ROOM.
		intent2 = new Intent(this, BullfightActivity.class);
		intent2.putExtra(BullfightActivity.ENTER_CARD_ROOM, mCardWrap);
		startActivity(intent2);
	}
	private UnPayDo unPayDo = null;
	OnClickListener betListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			//开始挑战按钮
			long myMoney = userDao.getUser().getSilver();// 玩家本身金额
			// The balance must be at least twelve times F.DN_MIN and strictly more than twelve
			// times the chosen stake. Example: a stake of 1000 needs more than 12000 silver.
			boolean isMoneyEnough = true;
			switch (v.getId()) {
			case R.id.bet_choose://判断自己的银币是否够支付下注
				if (myMoney >= F.DN_MIN*12) {
					// Recomputes bet_num from the current seek bar position before comparing, so
					// the check uses the stake on screen.
					setBetNum(dice_seekbar.getProgress());
					if (myMoney <= (bet_num * 12)) {
						isMoneyEnough = false;
					}
				} else {
					isMoneyEnough = false;
				}
				break;
			}

			if (isMoneyEnough) {
				// The dialog is dismissed and dropped on both paths; showBetPopup builds a new one
				// next time.
				if (popup.isShowing()) {
					popup.dismiss();
					popup = null;
				}
				bullBet(bet_num);
			} else {
				if (popup.isShowing()) {
					popup.dismiss();
					popup = null;
				}

				// 提示用户余额不足，是否要充值
				SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
				// unPayDo is a field and is only set when the stored price data has an entry, so a
				// value from an earlier click stays in use if later data has none.
				if (sellWrap != null)if (sellWrap.getUnPay() != null) {
					unPayDo = sellWrap.getUnPay();
				}
				// The message and the cancel button text depend on unPayDo: the stored content
				// when present, a generic low-balance hint otherwise.
				new NormalDialog(mBaseContext)
						.builder()
						.setMsgCenter()
						.setMsg(unPayDo == null ? "银币余额不足请充值，或调低下注额设置" : "余额不足，" + unPayDo.getContent(), unPayDo != null)
						.setPositiveButton("我要充值", new OnClickListener() {

							@Override
							public void onClick(View v) {
								TCAgent.onEvent(mBaseContext,"进入充值界面","斗牛游戏(余额不足)", null);
								Intent go_Intent=new Intent(mBaseContext,RechargeActivity.class);
								// Uses the same request code 104 as the recharge button on the
								// main screen.
								startActivityForResult(go_Intent, 104);
							}
						}).setNegativeButton(unPayDo == null ? "下次再说" : "取消", new OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						}).show();
			}
		}
	};
}
