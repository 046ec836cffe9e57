/*
 * Shows one of two family lists: a pull-to-refresh weekly ranking when the current user belongs to
 * a family, or a scrollable list of random families when not. The constructor builds both lists
 * and requests the user's family info. setFamilyHead then picks the mode: it either fills the rank
 * header and requests the first rank page, or requests random families. Rank results come back
 * through setFamilyRankList and refreshComplete or refreshFail, where request type 2 means a
 * refresh from page 0 and type 3 a load-more of the next page. The page counter and the two lists
 * behind the adapters are the shared state.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleFooter;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleHeader;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcAbsListView;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcListView;
import com.selrono.pp.adapter.FamilyRandomAdapter;
import com.selrono.pp.adapter.FamilyRankAdapter;
import com.selrono.pp.dao.domain.enums.RecType;
import com.selrono.pp.dao.domain.family.FamilyWrap;
import com.selrono.pp.net.task.FamilyInfoTask;
import com.selrono.pp.net.task.FamilyRandomTask;
import com.selrono.pp.net.task.FamilyRankListTask;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class FamilyMainView extends LinearLayout implements View.OnClickListener {
	BaseActivity activity;
	FamilyRankAdapter adapter_rank;
	LinearLayout layout_family_none;
	ZrcListView list_family_rank;
	ListViewForScrollView list_family;
	ScrollView scroll_list;

	/**
	 * Backs adapter_rank. Row positions are offset by one because rankHeadView sits at position 0.
	 */
	List<FamilyWrap> familys_rank = new ArrayList<FamilyWrap>();
	/**
	 * Next rank page to request. A type-2 request resets it to 0, and each non-empty page handed
	 * to setFamilyRankList advances it by one.
	 */
	int page = 0;
	List<FamilyWrap> familys_random = new ArrayList<FamilyWrap>();
	FamilyRandomAdapter adapter_random;
	FamilyMainHeadView rankHeadView = null;
	FamilyMainHeadView randomHeadView = null;
	FamilyRandomTask randomTask;
	
	FamilyRankListTask rankListTask = null;
	FamilyInfoTask infoOfMyTask = null;//查看我的家族信息

	public FamilyMainView(BaseActivity context) {
		super(context);
		activity = context;
		LayoutInflater.from(activity).inflate(R.layout.pp_family_main, this);

		initView();
		activity.showProgressDialog(activity);
		// The same family info lookup runs again when the empty-state layout is tapped and on
		// pull-to-refresh.
		requestFamilyInfo(0, true);
	}

	private void initView() {
		layout_family_none = (LinearLayout) findViewById(R.id.layout_family_none);
		layout_family_none.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				activity.showProgressDialog(activity);
				requestFamilyInfo(0, true);
			}
		});
		list_family_rank = findViewById(R.id.list_family_rank);
		adapter_rank = new FamilyRankAdapter(activity, familys_rank, true);
		rankHeadView = new FamilyMainHeadView(activity);
		list_family_rank.addHeaderView(rankHeadView);
		list_family_rank.setAdapter(adapter_rank);
		list_family_rank.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				// Turns load-more back on, since a short page or a failed load-more may have
				// stopped it. It then reloads the family info rather than the rank list directly.
				list_family_rank.startLoadMore();
				requestFamilyInfo(0, true);
			}
		});
		list_family_rank.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				// Asks for the current page as a type-3 load-more, so the result is appended.
				requestFamilyRank(page, 3);
			}
		});
		list_family_rank.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				// Position 0 is the header, so tapping position 3 opens familys_rank.get(2).
				if (position != 0) {
					Intent go_Intent = new Intent(activity, FamilyInfoActivity.class);
					go_Intent.putExtra("familyId", familys_rank.get(position - 1).getFamily().getId());
					activity.startActivity(go_Intent);
				}
			}
		});
		list_family_rank.setOnScrollListener(new ZrcListView.OnScrollListener() {

			// Despite its name this is true while the list is idle. It makes pauseRequests run
			// once per scroll instead of on every non-idle state change, and resumeRequests
			// restores image loading once the list stops.
			boolean isScrolling = true;

			@Override
			public void onScrollStateChanged(ZrcAbsListView view, int scrollState) {
				// 0: idle
				if (scrollState == 0) {
					Glide.with(activity).resumeRequests();
					isScrolling = true;
				} else {
					if (isScrolling) {
						Glide.with(activity).pauseRequests();
						isScrolling = false;
					}
				}
			}

			@Override
			public void onScroll(ZrcAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
		SimpleHeader header_f = new SimpleHeader(activity);
		header_f.setTextColor(0xff919191);
		header_f.setCircleColor(getResources().getColor(R.color.refresh_color));
		list_family_rank.setHeadable(header_f);
		SimpleFooter footer_f = new SimpleFooter(activity);
		footer_f.setCircleColor(getResources().getColor(R.color.refresh_color));
		list_family_rank.setFootable(footer_f);
		// Turns the load-more footer on from the start; setFamilyRankList turns it off again after
		// a page shorter than 20 rows.
		list_family_rank.startLoadMore();

		list_family = (ListViewForScrollView) findViewById(R.id.list_family);
		scroll_list = (ScrollView) findViewById(R.id.scroll_list);
		randomHeadView = new FamilyMainHeadView(activity);
		randomHeadView.setFamilyData(null);
		list_family.addHeaderView(randomHeadView);
		adapter_random = new FamilyRandomAdapter(activity, familys_random, false);
		list_family.setAdapter(adapter_random);
		list_family.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Same header offset as the rank list: arg2 is one past the index in
				// familys_random.
				if (arg2 != 0) {
					Intent go_Intent = new Intent(activity, FamilyInfoActivity.class);
					go_Intent.putExtra("familyId", familys_random.get(arg2 - 1).getFamily().getId());
					activity.startActivity(go_Intent);
				}
			}
		});
	}
	
	public void setFamilyHead(FamilyWrap familyWrap) {
		layout_family_none.setVisibility(View.GONE);
		
		// Only a wrap whose member entry is the current user is cached. It is stored as JSON under
		// a key made of the uid followed by the My_Family key text, and its family id is copied to
		// F.user.
		if (familyWrap != null && familyWrap.getMe() != null 
				&& familyWrap.getMe().getUid() == F.user.getUid()) {

			PropertiesUtil.getInstance().setString(F.user.getUid()+ "" + PropertiesUtil.SpKey.My_Family.text,
					JsonUtil.Object2Json(familyWrap));
			// the family I founded or joined is mine from now on, as FamilyInfoActivity.logoutSuccess clears it
			F.user.setFamilyId(familyWrap.getFamily().getId());
		}
		if (familyWrap != null && familyWrap.getFamily() != null) {
			//已经加入家族
			if( activity instanceof TabMainActivity ){
				TabMainActivity activity = (TabMainActivity) this.activity;
				activity.isHasFamily = true;
				// isHasFamily was just set to true, so this always passes false.
				activity.setPostVisible(!activity.isHasFamily);
			}
			
			if (rankHeadView != null)
				rankHeadView.setFamilyData(familyWrap);
			// Type 2 resets page to 0 and makes setFamilyRankList replace the list instead of
			// appending to it.
			requestFamilyRank(page, 2);
			setVisible(true);
		} else {
			//未加入家族
			if( activity instanceof TabMainActivity ){
				TabMainActivity activity = (TabMainActivity) this.activity;
				activity.isHasFamily = false;
			}
			// Integer.MAX_VALUE is passed as the requested size of the random list.
			requestRandom(Integer.MAX_VALUE);
			setVisible(false);
		}
	}

	public void setVisible(boolean isShowRank) {
		scroll_list.setVisibility(isShowRank ? View.GONE : View.VISIBLE);
		list_family_rank.setVisibility(isShowRank ? View.VISIBLE : View.GONE);
	}

	public void requestFamilyRank(int page, int requestType) {
		// A refresh ignores the page argument and starts over at 0.
		if( requestType == 2 )
			page = this.page = 0;
		// The task is built once, only when the host is a TabMainActivity, and then reused for
		// every page.
		if (rankListTask == null) {
			if( activity instanceof TabMainActivity ){
				TabMainActivity activity = (TabMainActivity) this.activity;
				rankListTask = new FamilyRankListTask(activity);
			}
		}
		// Each page holds 20 rows, which matches the size check in setFamilyRankList.
		rankListTask.request(RecType.WEEK.type, page, 20, requestType);
	}

	/**
	 * 刷新成功
	 * 
	 * @param requestType
	 */
	public void refreshComplete(int requestType) {
		if (requestType == 2) {
			list_family_rank.setRefreshSuccess("加载成功");
		} else if (requestType == 3) {
			list_family_rank.setLoadMoreSuccess();
		}
	}

	/**
	 * 刷新失败
	 * 
	 * @param requestType
	 */
	public void refreshFail(int requestType) {
		if (requestType == 2) {
			list_family_rank.setRefreshFail("加载失败");
		} else if (requestType == 3) {
			list_family_rank.stopLoadMore();
		}
	}

	/**
	 * 填入家族榜数据
	 */
	public void setFamilyRankList(List<FamilyWrap> datas, int requestType) {
		// Settled first so the refresh or load-more indicator stops even when the page comes back
		// empty.
		refreshComplete(requestType);
		if (datas == null || datas.size() == 0)
			return;
		// A short page is the last one: 13 rows, for example, turns load-more off.
		if (datas.size() < 20) {
			list_family_rank.stopLoadMore();
		}
		// A refresh replaces the list; a load-more appends to it.
		if( requestType == 2 ){
			familys_rank.clear();
		}
		familys_rank.addAll(datas);
		adapter_rank.notifyDataSetChanged();
		// After a refresh from page 0 this becomes 1, so the next load-more asks for page 1.
		page++;
	}

	/**
	 * 填入随机量scroll数据
	 */
	public void setFamilyList(List<FamilyWrap> familyWraps) {
		// An empty response keeps the random families already shown.
		if (familyWraps == null || familyWraps.size() == 0)
			return;
		familys_random.clear();
		familys_random.addAll(familyWraps);
		adapter_random.notifyDataSetChanged();
	}

	/**
	 * 随机获取家族
	 */
	public void requestRandom(int size) {
		// Created on first use and reused for later requests.
		if (randomTask == null)
			randomTask = new FamilyRandomTask(activity);
		randomTask.request(size);
	}

	/**
	 * 查看我的家族信息
	 */
	public void requestFamilyInfo(int id, boolean needMember) {
		if (infoOfMyTask == null)
			infoOfMyTask = new FamilyInfoTask(activity);
		infoOfMyTask.request(id, needMember);
	}

	@Override
	public void onClick(View arg0) {
		// No view ids are handled here.
		switch (arg0.getId()) {

		default:
			break;
		}
	}
}
