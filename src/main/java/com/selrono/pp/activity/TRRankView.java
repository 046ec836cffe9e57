/*
 * Builds a four-page ranking screen inside a ViewPager, where each page is a pull-to-refresh
 * ZrcListView backed by its own UserWrap list and RankAdapter, and drives the list requests and
 * their results. Pager positions 0 to 3 hold the goddess, rich, new and morra lists, and queryData
 * picks the network task by that position, with request type 2 for a refresh and 3 for load more.
 * Results come back through initData, which clears or appends the matching list, advances its page
 * counter and settles the refresh and load-more indicators. Tab labels, swipes and a ripple-opened
 * menu change the shown page and its day, week or whole type; menu choices always send a refresh,
 * while a settled swipe loads a page only if its list is still empty.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.listener.RippleClickListener;
import com.selrono.pp.activity.widget.ViewPaperAdapter;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleFooter;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleHeader;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcAbsListView;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcListView;
import com.selrono.pp.activity.widget.ripple.MainRankMenuView;
import com.selrono.pp.activity.widget.ripple.RippleLayout;
import com.selrono.pp.adapter.RankAdapter;
import com.selrono.pp.dao.domain.user.UserWrap;
import com.selrono.pp.net.task.GodOfGamblersListTask;
import com.selrono.pp.net.task.GoddessListTask;
import com.selrono.pp.net.task.NewsListTask;
import com.selrono.pp.net.task.RichListTask;
import com.selrono.pp.view.ChildViewPager;

import java.util.ArrayList;
import java.util.List;

public class TRRankView extends LinearLayout implements View.OnClickListener{
	/**
	 * Host activity: it owns the progress dialog, is handed to every network task, and starts the
	 * profile activities.
	 */
	TabMainActivity activity;
	
	/**
	 * Ranking types chosen in the menu; setValue stores one in the current page's index field and
	 * passes it to that page's adapter through setRank.
	 */
	public static final int TYPE_DAY = 1;
	public static final int TYPE_WEEK = 2;
	public static final int TYPE_WHOLE = 3;
	
	ZrcListView goddessList;//女神榜列表
	RankAdapter goddessAdapter;
	
	ZrcListView richList;//财神榜列表
	RankAdapter richAdapter;//财神榜Adapter
	
	ZrcListView morraList;//猜拳榜列表
	RankAdapter morraAdapter;//猜拳榜Adapter
	
	ZrcListView newList;//新秀榜列表
	RankAdapter newAdapter;//新秀榜Adapter
	
	/**
	 * Time of the last back press that showed the exit toast; it is 0 until then, so the first
	 * press always shows the toast.
	 */
	private long mExitTime;
	
	/**
	 * These start at 1, the value of TYPE_DAY, so each page's first request asks for the day
	 * ranking.
	 */
	public int goddessIndex = 1; // 女神榜的第几个按钮
	public int richIndex = 1; // 财神榜的第几个按钮
	public int morraIndex = 1; // 猜拳榜的第几个按钮
	/**
	 * Page counters: queryData sends goddessPage and newPage with their requests, refresh or a
	 * type change resets them to 0, and initData raises them by one per non-empty answer.
	 */
	public int newPage = 0;
	public int goddessPage = 0;
	public int richPage = 0;
	public int morraPage = 0;
	
	/**
	 * initData clears and fills these lists in place, then notifies the adapter built over each
	 * one; item clicks read from them by position.
	 */
	List<UserWrap> newData = new ArrayList<UserWrap>();
	List<UserWrap> goddessData = new ArrayList<UserWrap>();
	List<UserWrap> richData = new ArrayList<UserWrap>();
	List<UserWrap> morraData = new ArrayList<UserWrap>();
	
	private View view1, view2, view3, view4;
	private TextView text1, text2, text3, text4;
	private MainRankMenuView mainRankMenuView; // 排行榜按钮菜单

	/**
	 * Position of the page shown, 0 to 3; onPageSelected keeps it current, and every refresh,
	 * load-more and menu request is sent for this position.
	 */
	private int viewPageIndex = 0;
	private ChildViewPager rank_view_pager;
	private List<View> views = new ArrayList<View>();
	private ViewPaperAdapter viewPaperAdapter;
	private int rankSex = 0;
	private ImageButton imagebtn_rank;
	
	public static RippleLayout ripple;
	
	/**
	 * The layout must be inflated into this view before initView, because initView finds every
	 * child by id.
	 */
	public TRRankView(TabMainActivity activity) {
		super(activity);
		this.activity = activity;
		rankSex = F.user.getSex();
		LayoutInflater.from(activity).inflate(R.layout.pp_rank, this);
		initView();
	}
	
	private void initView(){
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);
		view4 = findViewById(R.id.view4);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		text1.setOnClickListener(this);
		text2.setOnClickListener(this);
		text3.setOnClickListener(this);
		text4.setOnClickListener(this);
		
		// Kept disabled until the ripple's finish listener shows and enables it.
		mainRankMenuView = (MainRankMenuView) findViewById(R.id.main_rank_menu);
		mainRankMenuView.setEnabled(false);
		
		ripple = (RippleLayout) findViewById(R.id.ripple);
		imagebtn_rank = (ImageButton)findViewById(R.id.imagebtn_rank);
		editRippleLayout();
		
		rank_view_pager = (ChildViewPager) findViewById(R.id.rank_view_pager);

		LayoutInflater inflater = LayoutInflater.from(activity);
		
		View newView = inflater.inflate(R.layout.pp_rank_item, null);
		newList = (ZrcListView) newView.findViewById(R.id.list_rank);
		newList.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				UserWrap userWrap = (UserWrap) newData.get(position);
				go_Intent(userWrap);
			}
		});
		newAdapter = new RankAdapter(activity, newData, 0, 0);
		newList.setAdapter(newAdapter);
		// Pull-to-refresh re-enables load more, resets newPage so the request starts at page 0,
		// and sends type 2 for the page in viewPageIndex.
		newList.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			
			@Override
			public void onStart() {
				newList.startLoadMore();
				newPage = 0;
				queryData(viewPageIndex, 2);
			}
		});
		
		newList.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			
			@Override
			public void onStart() {
				// Load more sends type 3 with the page counter as it stands, which initData raised
				// after the last non-empty answer.
				queryData(viewPageIndex, 3);
			}
		});
		
		//滑动时暂停图片加载，停止后恢复
		newList.setOnScrollListener(new ZrcListView.OnScrollListener() {
				// isScrolling is true while idle; the first non-idle state pauses Glide and clears
				// it, so later state changes in the same scroll don't pause again, and state 0
				// resumes loading and sets it back.
				boolean isScrolling=true;
        @Override
        public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {
                if (scrollState == 0) {
                        Glide.with(TRRankView.this.activity).resumeRequests();
                        isScrolling=true;
                }else {
                			if(isScrolling)
                			{
                				 Glide.with(TRRankView.this.activity).pauseRequests();
                				 isScrolling=false;
                			}
                }
        }

        @Override
        public void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
		});
		
		//create a SimpleHeader
		SimpleHeader header_new = new SimpleHeader(activity);
		header_new.setTextColor(0xff919191);
		header_new.setCircleColor(getResources().getColor(R.color.refresh_color));
		newList.setHeadable(header_new);

		//create a SimpleFooter
		SimpleFooter footer_new = new SimpleFooter(activity);
		footer_new.setCircleColor(getResources().getColor(R.color.refresh_color));
		newList.setFootable(footer_new);
		
		// Enables load more at once, so the footer can fire before any answer arrives.
		newList.startLoadMore();
		
		// Built the same way as the new list, but bound to goddessData, goddessPage and
		// goddessIndex.
		View goddessView = inflater.inflate(R.layout.pp_rank_item, null);
		goddessList = (ZrcListView) goddessView.findViewById(R.id.list_rank);
		goddessList.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				UserWrap userWrap = (UserWrap) goddessData.get(position);
				go_Intent(userWrap);
			}
		});
		goddessAdapter = new RankAdapter(activity, goddessData, 1, goddessIndex);
		goddessAdapter.setRank(1);
		goddessList.setAdapter(goddessAdapter);
		// Like the new list, a refresh re-enables load more and resets the page counter before
		// sending type 2.
		goddessList.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			
			@Override
			public void onStart() {
				
				goddessList.startLoadMore();
				goddessPage = 0;
				queryData(viewPageIndex, 2);
			}
		});
		goddessList.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			
			@Override
			public void onStart() {
				queryData(viewPageIndex, 3);
			}
		});
		
		//滑动时暂停图片加载，停止后恢复
		goddessList.setOnScrollListener(new ZrcListView.OnScrollListener() {
				boolean isScrolling=true;
        @Override
        public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {
                if (scrollState == 0) {
                        Glide.with(TRRankView.this.activity).resumeRequests();
                        isScrolling=true;
                }else {
                			if(isScrolling)
                			{
                				 Glide.with(TRRankView.this.activity).pauseRequests();
                				 isScrolling=false;
                			}
                }
        }

        @Override
        public void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
		});
		
		//create a SimpleHeader
		SimpleHeader header_goddess = new SimpleHeader(activity);
		header_goddess.setTextColor(0xff919191);
		header_goddess.setCircleColor(getResources().getColor(R.color.refresh_color));
		goddessList.setHeadable(header_goddess);

		//create a SimpleFooter
		SimpleFooter footer_goddess = new SimpleFooter(activity);
		footer_goddess.setCircleColor(getResources().getColor(R.color.refresh_color));
		goddessList.setFootable(footer_goddess);
		
		goddessList.startLoadMore();
	
		// Rich page setup; it shares the listeners' shape but never calls startLoadMore, here or
		// at setup.
		View richView = inflater.inflate(R.layout.pp_rank_item, null);
		richList = (ZrcListView) richView.findViewById(R.id.list_rank);
		richList.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				UserWrap userWrap = (UserWrap) richData.get(position);
				go_Intent(userWrap);
			}
		});
		richAdapter = new RankAdapter(activity, richData, 2, richIndex);
		richAdapter.setRank(1);
		richList.setAdapter(richAdapter);
		richList.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			
			@Override
			public void onStart() {
				// Only richPage is reset; load more is not re-enabled for this list.
				richPage = 0;
				queryData(viewPageIndex, 2);
			}
		});
		richList.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			
			@Override
			public void onStart() {
				// queryData sends the rich task only richIndex and the pager index, so this load
				// more carries neither richPage nor type 3.
				queryData(viewPageIndex, 3);
			}
		});
		
		//滑动时暂停图片加载，停止后恢复
		richList.setOnScrollListener(new ZrcListView.OnScrollListener() {
				boolean isScrolling=true;
        @Override
        public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {
                if (scrollState == 0) {
                        Glide.with(TRRankView.this.activity).resumeRequests();
                        isScrolling=true;
                }else {
                			if(isScrolling)
                			{
                				 Glide.with(TRRankView.this.activity).pauseRequests();
                				 isScrolling=false;
                			}
                }
        }

        @Override
        public void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
		});
		
		//create a SimpleHeader
		SimpleHeader header_rich = new SimpleHeader(activity);
		header_rich.setTextColor(0xff919191);
		header_rich.setCircleColor(getResources().getColor(R.color.refresh_color));
		richList.setHeadable(header_rich);

		//create a SimpleFooter
		SimpleFooter footer_rich = new SimpleFooter(activity);
		footer_rich.setCircleColor(getResources().getColor(R.color.refresh_color));
		richList.setFootable(footer_rich);

		// Morra page setup, matching the rich page: no startLoadMore at setup or on refresh.
		View morraView = inflater.inflate(R.layout.pp_rank_item, null);
		morraList = (ZrcListView) morraView.findViewById(R.id.list_rank);
		morraList.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				UserWrap userWrap = (UserWrap) morraData.get(position);
				go_Intent(userWrap);
			}
		});
		morraAdapter = new RankAdapter(activity, morraData, 3, morraIndex);
		morraAdapter.setRank(1);
		morraList.setAdapter(morraAdapter);
		morraList.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			
			@Override
			public void onStart() {
				morraPage = 0;
				queryData(viewPageIndex, 2);
			}
		});
		morraList.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			
			@Override
			public void onStart() {
				// As with the rich list, queryData passes only morraIndex and the pager index to
				// the morra task.
				queryData(viewPageIndex, 3);
			}
		});
		
		//滑动时暂停图片加载，停止后恢复
		morraList.setOnScrollListener(new ZrcListView.OnScrollListener() {
				boolean isScrolling=true;
        @Override
        public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {
                if (scrollState == 0) {
                        Glide.with(TRRankView.this.activity).resumeRequests();
                        isScrolling=true;
                }else {
                			if(isScrolling)
                			{
                				 Glide.with(TRRankView.this.activity).pauseRequests();
                				 isScrolling=false;
                			}
                }
        }

        @Override
        public void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
		});
		
		//create a SimpleHeader
		SimpleHeader header_morra = new SimpleHeader(activity);
		header_morra.setTextColor(0xff919191);
		header_morra.setCircleColor(getResources().getColor(R.color.refresh_color));
		morraList.setHeadable(header_morra);

		//create a SimpleFooter
		SimpleFooter footer_morra = new SimpleFooter(activity);
		footer_morra.setCircleColor(getResources().getColor(R.color.refresh_color));
		morraList.setFootable(footer_morra);
		
		// This order fixes the pager positions: 0 goddess, 1 rich, 2 new, 3 morra, matching the
		// cases in queryData, initData and setValue and the labels text1 to text4.
		views.add(goddessView);
		views.add(richView);
		views.add(newView);
		views.add(morraView);
		
		viewPaperAdapter = new ViewPaperAdapter(views);
		rank_view_pager.setAdapter(viewPaperAdapter);
		rank_view_pager.setCurrentItem(0);
		
		// Lets the pager keep leftward drags on the rich page from being taken by parent views.
		rank_view_pager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				switch(motionEvent.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					{
						// The touch start point; the move case compares the current x against it.
						downP.x = motionEvent.getX();
      			downP.y = motionEvent.getY();
				}
					break;
					case MotionEvent.ACTION_MOVE:
					{
							// On page 1, a drag from x=300 to x=250 has downP.x greater than the
							// current x, so parents are told not to intercept; a rightward drag or
							// any other page lets them intercept again.
							if(rank_view_pager.getCurrentItem() == 1 && downP.x > motionEvent.getX() ){
								rank_view_pager.requestDisallowInterceptTouchEvent(true);
							}else{
								rank_view_pager.requestDisallowInterceptTouchEvent(false);
							}
					}
					break;
					case MotionEvent.ACTION_UP:
					break;
				}
				// Returning false leaves every event to the pager's own handling.
				return false;
			}
		});
		
		rank_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The index is stored before setTab, so requests made later in the idle handler
				// use the new page.
				viewPageIndex = position;
				setTab(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				switch(state)
				{
					// Runs once a swipe has settled, by which time onPageSelected has set
					// viewPageIndex.
					case ViewPager.SCROLL_STATE_IDLE:
					{
							switch(viewPageIndex)
							{
									case 0:
									{
											imagebtn_rank.setVisibility(View.VISIBLE);
        							ripple.setVisibility(View.VISIBLE);
          						// The button icon follows the type stored for this page: 1 day, 2
          						// week, 3 whole.
          						if(goddessIndex == 1){
												imagebtn_rank.setBackgroundResource(R.drawable.rank_day_selector);
											}else if(goddessIndex == 2){
												imagebtn_rank.setBackgroundResource(R.drawable.rank_week_selector);
											}else if(goddessIndex == 3){
												imagebtn_rank.setBackgroundResource(R.drawable.rank_total_selector);
											}
          						// A page loads lazily: only an empty list triggers the dialog and
          						// a type 2 request, so returning to a filled page keeps its rows.
          						if(goddessData.size() == 0)
          						{	
          							activity.showProgressDialog(activity);
            						queryData(viewPageIndex, 2);
          						}
									}
									break;
									case 1:
									{
											imagebtn_rank.setVisibility(View.VISIBLE);
        							ripple.setVisibility(View.VISIBLE);
            					if(richIndex == 1){
												imagebtn_rank.setBackgroundResource(R.drawable.rank_day_selector);
											}else if(richIndex == 2){
												imagebtn_rank.setBackgroundResource(R.drawable.rank_week_selector);
											}else if(richIndex == 3){
												imagebtn_rank.setBackgroundResource(R.drawable.rank_total_selector);
											}
            					if(richData.size() == 0)
            					{
            						activity.showProgressDialog(activity);
            						queryData(viewPageIndex, 2);
            					}
									}
									break;
									case 2:
									{
									    // The new page has no ranking type, so both the menu
									    // button and the ripple are hidden.
									    imagebtn_rank.setVisibility(View.GONE);
        							ripple.setVisibility(View.GONE);
            					if(newData.size() == 0)
            					{
            						activity.showProgressDialog(activity);
            						queryData(viewPageIndex, 2);
            					}
									}
									break;
									case 3:
									{
											imagebtn_rank.setVisibility(View.VISIBLE);
        							ripple.setVisibility(View.GONE);
          						// The morra page always shows the day icon, whatever morraIndex
          						// holds, and keeps the ripple hidden, so its menu cannot be opened
          						// from here.
          						imagebtn_rank.setBackgroundResource(R.drawable.rank_day_selector);
            					if(morraData.size() == 0)
            					{
            						activity.showProgressDialog(activity);
            						queryData(viewPageIndex, 2);
            					}
									}
									break;
							}
					}
					break;
					case ViewPager.SCROLL_STATE_DRAGGING:
					break;
					case ViewPager.SCROLL_STATE_SETTLING:
					break;
				}
			}
		});
		
		// At construction viewPageIndex is still 0, so this stays on the first page and the first
		// branch runs, hiding the button and ripple and requesting the goddess page as a refresh.
		rank_view_pager.setCurrentItem(viewPageIndex);
		if(viewPageIndex == 0 || viewPageIndex == 3){
		    imagebtn_rank.setVisibility(View.GONE);
        ripple.setVisibility(View.GONE);
			queryData(viewPageIndex, 2);
		}else{
			imagebtn_rank.setVisibility(View.VISIBLE);
      ripple.setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * Opens the user's own profile when the tapped user's uid matches F.user's; any other user
	 * opens the other-profile screen with the UserWrap and a From extra of 107.
	 */
	public void go_Intent(UserWrap userWrap){
		if (F.user.getUid() == userWrap.getUser().getUid()) {
			Intent go_Intent = new Intent(activity,MyPersonalInfoActivity.class);
			activity.startActivity(go_Intent);
		} else {
			Intent go_Intent = new Intent(activity,OthersPersonalInfoActivity.class);
			go_Intent.putExtra("From", 107);
			go_Intent.putExtra("UserWrap", userWrap);
			activity.startActivity(go_Intent);
		}
	}
	
	/**
	 * Only the goddess and new tasks receive a page, a size of 20 and the request type; the rich
	 * and morra tasks get just their type index and the pager index. A pagerIndex outside 0 to 3
	 * sends nothing.
	 */
	private void queryData(int pagerIndex, int requestType)
	{
			switch (pagerIndex) {
				case 0:
						GoddessListTask goddessListTask = new GoddessListTask(activity);
						goddessListTask.request(goddessIndex, goddessPage, 20,requestType,pagerIndex);
						break;
				case 1:
						RichListTask richListTask = new RichListTask(activity);
						richListTask.request(richIndex,pagerIndex);
						break;
				case 2:
						NewsListTask newsListTask = new NewsListTask(activity);
						newsListTask.request(newPage, 20,requestType,pagerIndex);
						break;
				case 3:
						GodOfGamblersListTask gamblersListTask = new GodOfGamblersListTask(activity);
						gamblersListTask.request(morraIndex,pagerIndex);
						break;
			}
	}
	
	/**
	 * Callback for every list request; requestType 2 (refresh) clears the page's data first, 3
	 * (load more) appends. An empty or null result then only stops load-more on that page and
	 * returns, so the page counter stays unchanged.
	 */
	public void initData(List<UserWrap> rlist, int requestType, int pagerIndex)
	{
		// The dialog is closed and the indicators reset before the data is checked, so an empty or
		// null answer still ends the spinners.
		activity.dismissProgressDialog();
		refreshComplete(requestType);
		// A refresh clears the page's rows before anything is added, so its answer replaces rather
		// than extends the list.
		if(requestType == 2){
			switch (pagerIndex) {
				case 0:
					goddessData.clear();
					break;
				case 1:
					richData.clear();
					break;
				case 2:
					newData.clear();
					break;
				case 3:
					morraData.clear();
					break;
				default:
					break;
			}
		}
		if(rlist == null || rlist.size() == 0){
			switch (pagerIndex) {
				case 0:
					// The notify is still needed here because a refresh may have just cleared the
					// list.
					goddessAdapter.notifyDataSetChanged();
					goddessList.stopLoadMore();
					break;
				case 1:
					richAdapter.notifyDataSetChanged();
					richList.stopLoadMore();
					break;
				case 2:
					newAdapter.notifyDataSetChanged();
					newList.stopLoadMore();
					break;
				case 3:
					morraAdapter.notifyDataSetChanged();
					morraList.stopLoadMore();
					break;
				default:
					break;
			}
			return;
		}
		switch (pagerIndex) {
			case 0:
				goddessData.addAll(rlist);
				goddessAdapter.notifyDataSetChanged();
				// With answers of 20 rows, as queryData asks for, the fifth answer brings the list
				// to 100 and load more stops; below 100 it is enabled again for the next page.
				goddessPage++;
				if(goddessData.size()>=100)
				{
					goddessList.stopLoadMore();
				}
				else
				{
					goddessList.startLoadMore();
				}
				break;
			case 1:
				// Rich and morra answers only append and count; their load-more state is left as
				// it was.
				richData.addAll(rlist);
				richAdapter.notifyDataSetChanged();
				richPage++;
				break;
			case 2:
				newData.addAll(rlist);
				newAdapter.notifyDataSetChanged();
				newPage++;
				if(newData.size()>=100)
				{
					newList.stopLoadMore();
				}
				else
				{
					newList.startLoadMore();
				}
				break;
			case 3:
				morraData.addAll(rlist);
				morraAdapter.notifyDataSetChanged();
				morraPage++;
				break;
		}
	}

	/**
	 * No page is passed, so every list's header or footer is marked successful, not just the one
	 * that asked.
	 */
	public void refreshComplete(int requestType)
	{
		if(requestType == 2)
		{
			newList.setRefreshSuccess("加载成功");
			goddessList.setRefreshSuccess("加载成功");
			richList.setRefreshSuccess("加载成功");
			morraList.setRefreshSuccess("加载成功");
		}
		else if(requestType == 3)
		{
			newList.setLoadMoreSuccess();
			goddessList.setLoadMoreSuccess();
			richList.setLoadMoreSuccess();
			morraList.setLoadMoreSuccess();
		}
	}
	
	/**
	 * A failed refresh shows the failure text on all four headers; a failed load more stops load
	 * more on all four, and it stays off until a refresh of the new or goddess list or a non-empty
	 * answer turns it on again.
	 */
	public void refreshFail(int requestType)
	{
		if(requestType == 2)
		{
			newList.setRefreshFail("加载失败");
			goddessList.setRefreshFail("加载失败");
			richList.setRefreshFail("加载失败");
			morraList.setRefreshFail("加载失败");
		}
		else if(requestType == 3)
		{
			newList.stopLoadMore();
			goddessList.stopLoadMore();
			richList.stopLoadMore();
			morraList.stopLoadMore();
		}
	}
	
	/**
	 * Stores a menu type for a page and resets its page counter, so the next request starts at
	 * page 0 with the new type.
	 */
	private void setValue(int pagerIndex, int type)
	{
		switch (pagerIndex) {
			case 0:
				goddessIndex = type;
				goddessPage = 0;
				goddessAdapter.setRank(type);
				break;
			case 1:
				richIndex = type;
				richPage = 0;
				richAdapter.setRank(type);
				break;
			case 2:
				// The new page has no type; only its counter is reset.
				newPage = 0;
				break;
			case 3:
				morraIndex = type;
				morraPage = 0;
				morraAdapter.setRank(type);
				break;
		}
	}
	
	/**
	 * downP is shared with the pager's touch listener; mHandler is bound to the thread that builds
	 * this view.
	 */
	PointF downP = new PointF();
	Handler mHandler = new Handler();
	
	/**
	 * Highlights the label and shows the underline view for the given page, dimming and hiding the
	 * other three.
	 */
	public void setTab(int index ){
		text1.setTextColor(index == 0 ? this.getResources().getColor(R.color.title_bg_color) : this.getResources().getColor(R.color.c_99));
		text2.setTextColor(index == 1 ? this.getResources().getColor(R.color.title_bg_color) : this.getResources().getColor(R.color.c_99));
		text3.setTextColor(index == 2 ? this.getResources().getColor(R.color.title_bg_color) : this.getResources().getColor(R.color.c_99));
		text4.setTextColor(index == 3 ? this.getResources().getColor(R.color.title_bg_color) : this.getResources().getColor(R.color.c_99));
		view1.setVisibility(index == 0?View.VISIBLE :View.GONE);
		view2.setVisibility(index == 1?View.VISIBLE :View.GONE);
		view3.setVisibility(index == 2?View.VISIBLE :View.GONE);
		view4.setVisibility(index == 3?View.VISIBLE :View.GONE);
	}
	/**
	 * Posts the page change to mHandler, so setCurrentItem runs later on that handler's thread
	 * even if this is called from another thread; the page listener then updates viewPageIndex and
	 * the tabs.
	 */
	public void setTabIndex(final int index){
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					rank_view_pager.setCurrentItem(index);
				}
			});
		
	}
	
	/**
	 * 初始化波纹效果
	 */
	private void editRippleLayout() {
			// When the ripple animation ends, the menu is shown, enabled and brought to the front,
			// and the ripple is hidden while the menu is open.
			ripple.setRippleFinishListener(new RippleLayout.RippleFinishListener() {

				@Override
				public void rippleFinish(int i) {
					// Only the ripple view's own id opens the menu; any other id is ignored.
					if (i == R.id.ripple) {
						mainRankMenuView.setVisibility(View.VISIBLE);
						mainRankMenuView.setEnabled(true);
						mainRankMenuView.setFocusable(true);
						mainRankMenuView.rl_closeVisiableAnimation();
						mainRankMenuView.animation(activity);
						mainRankMenuView.bringToFront();
						ripple.setVisibility(View.GONE);
					}

				}
			});
			mainRankMenuView.setOnRippleClickListener(new RippleClickListener() {

				@Override
				public void rippleClick(int i) {
					// Each menu choice stores the type for the current page, swaps the button icon
					// and reloads that page as a refresh (2), which clears its old rows when
					// the answer arrives, empty or not.
					if(i == R.id.rl_day){
						setValue(viewPageIndex, TYPE_DAY);
						imagebtn_rank.setBackgroundResource(R.drawable.rank_day_selector);
						queryData(viewPageIndex, 2);
					}else if(i == R.id.rl_week){
						setValue(viewPageIndex, TYPE_WEEK);
						imagebtn_rank.setBackgroundResource(R.drawable.rank_week_selector);
						queryData(viewPageIndex, 2);
					}else if(i == R.id.rl_total){
						setValue(viewPageIndex, TYPE_WHOLE);
						imagebtn_rank.setBackgroundResource(R.drawable.rank_total_selector);
						queryData(viewPageIndex, 2);
					}
				}
			});
	}

	@Override
	public void onClick(View v) {
		// Each label moves the pager to its page; onPageSelected and the idle handler then do the
		// tab styling and any loading.
		switch (v.getId()) {
			case R.id.text1:
				rank_view_pager.setCurrentItem(0);
				break;
			case R.id.text2:
				rank_view_pager.setCurrentItem(1);
				break;
			case R.id.text3:
				rank_view_pager.setCurrentItem(2);
				break;
			case R.id.text4:
				rank_view_pager.setCurrentItem(3);
				break;
			default:
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back needs two presses within 2000 ms: a press at time t shows the toast and records t,
		// a second press at t+1500 exits, and one at t+2500 shows the toast again and records the
		// new time.
		boolean returnFlag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnFlag = true;
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(activity, "再按一次退出！", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				System.exit(0);
				activity.onBackPressed();
			}
		} else
			returnFlag = super.onKeyDown(keyCode, event);
		return returnFlag;
	}
}
