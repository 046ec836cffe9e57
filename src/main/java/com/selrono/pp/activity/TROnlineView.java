/*
 * Shows users in a pull-to-refresh list, twenty per request, in one of two paging modes picked by
 * type. Mode 1 pages by a cursor made of the last row's ctime and lastLoginTime, and mode 2 pages
 * by page number. Pulling down calls queryData(2), which resets the cursor and page, and the
 * footer calls queryData(3); initData merges each result into data and moves the cursor or page
 * forward. A sex menu, opened when the ripple finishes, changes the sex filter and refreshes the
 * list. Banner adverts are fetched in the background and come back through bannerHandler into
 * adList, which the adapter shows alongside the users.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.listener.RippleClickListener;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleFooter;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleHeader;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcAbsListView;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcListView;
import com.selrono.pp.activity.widget.ripple.MainSexMenuView;
import com.selrono.pp.activity.widget.ripple.RippleLayout;
import com.selrono.pp.adapter.OnlineAdapter;
import com.selrono.pp.dao.domain.AdvertDo;
import com.selrono.pp.dao.domain.AdvertWrap;
import com.selrono.pp.dao.domain.user.UserWrap;
import com.selrono.pp.net.task.NearListTask;
import com.selrono.pp.net.task.OnlineListTask;
import com.selrono.pp.runnable.GetBannerRunnable;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class TROnlineView extends LinearLayout implements View.OnClickListener,
		ZrcListView.OnItemClickListener {

	TabMainActivity activity;
	OnlineAdapter adapter;

	// widget
	ZrcListView list;

	public static RippleLayout ripple;
	private MainSexMenuView mainSexMenuView;
	private ImageButton imagebtn_sex;

	public int type = 1;// 1 for online, 2 for near
	public int sex = 2;// 1 for male, 2 for female
	public long ctime = Long.MAX_VALUE;// 创建时间
	public long lastLoginTime = Long.MAX_VALUE;// 最后登录时间
	public int nearPage = 0;

	List<UserWrap> data = new ArrayList<UserWrap>();
	private List<AdvertDo> adList = new ArrayList<AdvertDo>();

	/**
	 * Created on first use and then reused for every request in its mode.
	 */
	OnlineListTask listTask = null;
	NearListTask nearListTask = null;

	public TROnlineView(TabMainActivity activity) {
		super(activity);
		this.activity = activity;
		LayoutInflater.from(activity).inflate(R.layout.pp_online_item, this);
		initView();
		// initView must run first because initData uses the list and adapter it creates.
		queryData(2);
	}

	private void initView() {
		// Starts with the opposite sex: a user whose sex is 1 sees sex 2, and any other value sees
		// 1. The button drawable below follows the same rule.
		sex = F.user.getSex()== 1?2:1;

		list = (ZrcListView) this.findViewById(R.id.list_find);
		list.setOnItemClickListener(this);
		adapter = new OnlineAdapter(activity, data, adList, 1);
		list.setAdapter(adapter);

		list.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				list.startLoadMore();
				queryData(2);
				adapter.notifyDataSetChanged();
				if(adList.size()<=0){
					ThreadUtil.execute(new GetBannerRunnable(bannerHandler));
				}
			}
		});
		list.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				queryData(3);
			}
		});
		list.setOnScrollListener( new ZrcListView.OnScrollListener() {
			// True while image requests are running, so pauseRequests is called only once per
			// scroll, and resumeRequests runs when scrolling stops (state 0).
			boolean isScrolling=true;
			/**
			 * 滚动状态改变时调用
			 */
			 @Override 
			 public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {
			 // 停止滚动时恢复图片加载，滚动时暂停
			 if (scrollState == 0) {

			 	Glide.with(activity).resumeRequests();
			 	isScrolling=true;
			 }else if(isScrolling){
			 	Glide.with(activity).pauseRequests();
			 	isScrolling=false;
			 }
			 } 
			 /**
			  * 滚动时一直调用 
			  */ 
			 @Override 
			 public void onScroll(ZrcAbsListView view, int firstVisibleItem,
			 	int visibleItemCount, int totalItemCount) { 
			 }
			});

		SimpleHeader header_ol = new SimpleHeader(this.getContext());
		header_ol.setTextColor(0xff919191);
		header_ol.setCircleColor(this.getResources().getColor(
				R.color.refresh_color));
		list.setHeadable(header_ol);

		SimpleFooter footer_ol = new SimpleFooter(this.getContext());
		footer_ol.setCircleColor(this.getResources().getColor(
				R.color.refresh_color));
		list.setFootable(footer_ol);

		list.startLoadMore();

		mainSexMenuView = (MainSexMenuView) findViewById(R.id.main_sex_menu);
		mainSexMenuView.setEnabled(false);
		ripple = (RippleLayout)findViewById(R.id.ripple);

		imagebtn_sex = (ImageButton)findViewById(R.id.imagebtn_sex);
		imagebtn_sex.setBackgroundResource(F.user.getSex()== 1?R.drawable.sex_female_selector:R.drawable.sex_male_selector);

		// Only the ripple with id R.id.ripple opens the sex menu, which starts disabled and is
		// enabled and brought to the front here.
		ripple.setRippleFinishListener(new RippleLayout.RippleFinishListener() {
			@Override
			public void rippleFinish(int id) {
				if(id==R.id.ripple){
					
					mainSexMenuView.setVisibility(View.VISIBLE);
					mainSexMenuView.setEnabled( true);
					mainSexMenuView.setFocusable(true);

					mainSexMenuView.rl_closeVisiableAnimation();
					mainSexMenuView.animation(activity);
					mainSexMenuView.bringToFront();

				}
			}
		});
		// Any id, matched or not, ends in a full refresh with the current sex, so the list
		// restarts from its first page.
		mainSexMenuView.setOnRippleClickListener(new RippleClickListener() {
			@Override
			public void rippleClick(int id) {
				if (id== R.id.rl_female) {
					imagebtn_sex.setBackgroundResource(R.drawable.sex_female_selector);
					sex = 2;
				}else if(id== R.id.rl_male){
					imagebtn_sex.setBackgroundResource(R.drawable.sex_male_selector);
					sex = 1;

				}
				queryData(2);
			}
		});
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getType() {
		return type;
	}

	public int getSex() {
		return sex;
	}

	@Override
	public void onItemClick(ZrcListView adapterView, View view, int position,long arg3) {
		// position indexes data directly. The current user's own row opens MyPersonalInfoActivity,
		// and any other row passes its UserWrap with a From code of 107.
		UserWrap userWrap = (UserWrap) data.get(position);
		if (F.user.getUid() == userWrap.getUser().getUid()) {
			Intent go_Intent = new Intent(activity,
					MyPersonalInfoActivity.class);
			activity.startActivity(go_Intent);
		} else {
			Intent go_Intent = new Intent(activity,
					OthersPersonalInfoActivity.class);
			go_Intent.putExtra("From", 107);
			go_Intent.putExtra("UserWrap", userWrap);
			activity.startActivity(go_Intent);
		}

	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * 回到列表第一项
	 */
	public void goListTop() {
		// Setting a fresh adapter over the same data and adList is how the list returns to its
		// first row; nothing happens while data is empty.
		if (data.size() > 0) {
			adapter = new OnlineAdapter(activity, data, adList, 1);
			list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Type 2 resets both cursor fields to Long.MAX_VALUE and nearPage to 0, so a refresh starts
	 * from the first page; type 3 continues from the values initData left. A type other than 1 or
	 * 2 sends no request.
	 */
	public void queryData(int requestType) {
		if (requestType == 2) {
			ctime = Long.MAX_VALUE;
			lastLoginTime = Long.MAX_VALUE;
			nearPage = 0;
		}
		switch (type) {
		case 1:
			if (listTask == null) {
				listTask = new OnlineListTask(activity);
			}
			listTask.request(sex, ctime, lastLoginTime, 20, requestType);

			break;
		case 2:

			if(nearListTask == null){
				nearListTask = new NearListTask(activity);

			}
			nearListTask.request(nearPage,sex, 20,requestType);
			break;
		default:
			break;
		}

	}

	public void initData(List<UserWrap> rlist, int requestType) {
		refreshComplete(requestType);
		if(rlist != null && rlist.size()!=0){
			// A page shorter than 20 is taken as the last, so the footer stops; an empty or null
			// result stops it too and leaves data unchanged.
			if(rlist.size()<20){
				list.stopLoadMore();
			}
			if (requestType == 2) {
				data.clear();
			}
			data.addAll(rlist);
			adapter.notifyDataSetChanged();
			switch (type) {
			case 1:
				// Mode 1 moves the cursor to the last row now in data. Example: after a refresh of
				// 20 rows, the next load-more sends row 20's ctime and lastlogin instead of
				// Long.MAX_VALUE.
				ctime = data.get(data.size() - 1).getUser().getCtime();
				lastLoginTime = data.get(data.size() - 1).getUser().getLastlogin();
				break;
			case 2:
				nearPage++;
				break;
			default:
				break;
			}
			// Banners are requested after each non-empty result for as long as adList is still
			// empty.
			if(adList.size()<=0){
				ThreadUtil.execute(new GetBannerRunnable(bannerHandler));
			}
		}else{
			list.stopLoadMore();
		}
	}

	public void refreshComplete(int type) {
		if (type == 2) {
			list.setRefreshSuccess("加载成功");
		} else if (type == 3) {
			list.setLoadMoreSuccess();
		}
	}

	/**
	 * A failed refresh shows a failure message in the header, and a failed load-more turns the
	 * footer off.
	 */
	public void refreshFail(int type) {
		if (type == 2) {
			list.setRefreshFail("加载失败");
		} else if (type == 3) {
			list.stopLoadMore();
		}
	}

	private Handler bannerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Bundle b = msg.getData();
			// The handler reads its PPResultDo from the "key_result" extra and acts only on what
			// 0.
			PPResultDo aprd = (PPResultDo) b.getSerializable("key_result");
			switch (msg.what) {
			case 0:
				AdvertWrap mAdvertWrap = (AdvertWrap) JsonUtil.Json2T(aprd.getResult().toString(), AdvertWrap.class);
				long banner_time = PropertiesUtil.getInstance().getLong(PropertiesUtil.SpKey.Banner_time, 0L);
				boolean banner_switch=PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.Banner_switch,false);
				// Skips the update when the stored Banner_time equals this result's ctime and
				// Banner_switch is true. Otherwise the new ctime is saved and adList is replaced
				// by the result's adverts.
				if(banner_time==mAdvertWrap.getCtime()&&banner_switch) return;
				PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.Banner_time,mAdvertWrap.getCtime());
				adList.clear();
				adList.addAll(mAdvertWrap.getAdverts());
				adapter.notifyDataSetChanged();
				
				break;
			default:
				break;
			}
		}
	};

}
