/*
 * Shows nearby users in a pull-to-refresh list, twenty per page, by page number and filtered by
 * nearSex. Pulling down calls queryData(2), which restarts at page 0, and the footer calls
 * queryData(3) for the page held in nearPage. initData merges each returned page into onlineData,
 * the list the adapter shares, and advances nearPage. refreshComplete and refreshFail settle the
 * header or the footer for the same request type.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleFooter;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleHeader;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcListView;
import com.selrono.pp.adapter.FindFriendAdapter;
import com.selrono.pp.dao.domain.user.UserWrap;
import com.selrono.pp.net.task.NearListTask;

import java.util.ArrayList;
import java.util.List;

public class TRNearView extends LinearLayout implements View.OnClickListener,
		ZrcListView.OnItemClickListener {

	TabMainActivity activity;

	ZrcListView nearList;
	FindFriendAdapter nearAdapter;

	public int nearSex = 2;
	/**
	 * Next page to request. It grows only when a non-empty page arrives, so a load-more after an
	 * empty page asks for the same page again.
	 */
	public int nearPage = 0;
	List<UserWrap> onlineData = new ArrayList<UserWrap>();

	public TRNearView(TabMainActivity activity) {
		super(activity);
		this.activity = activity;
		LayoutInflater.from(activity).inflate(R.layout.pp_find_item, this);
		initView();
	}

	private void initView() {
		nearList = (ZrcListView) this.findViewById(R.id.list_find);
		nearList.setOnItemClickListener(this);
		nearAdapter = new FindFriendAdapter(activity, onlineData, 2);
		nearList.setAdapter(nearAdapter);

		// The footer is re-enabled first because a short or empty earlier page may have stopped
		// load-more.
		nearList.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				nearPage = 0;
				nearList.startLoadMore();
				queryData(2);
			}
		});
		nearList.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				queryData(3);
			}
		});

		SimpleHeader header_ol = new SimpleHeader(activity);
		header_ol.setTextColor(0xff919191);
		header_ol.setCircleColor(this.getResources().getColor(
				R.color.refresh_color));
		nearList.setHeadable(header_ol);

		SimpleFooter footer_ol = new SimpleFooter(activity);
		footer_ol.setCircleColor(this.getResources().getColor(
				R.color.refresh_color));
		nearList.setFootable(footer_ol);

		nearList.startLoadMore();
	}

	public int getNearSex() {
		return nearSex;
	}

	public void setNearSex(int nearSex) {
		this.nearSex = nearSex;
	}

	@Override
	public void onItemClick(ZrcListView parent, View view, int position,
			long id) {
		UserWrap userWrap = (UserWrap) onlineData.get(position);
		if (F.user.getUid() == userWrap.getUser().getUid()) {
			Intent go_Intent = new Intent(activity, MyPersonalInfoActivity.class);
			activity.startActivity(go_Intent);
		} else {
			Intent go_Intent = new Intent(activity,OthersPersonalInfoActivity.class);
			go_Intent.putExtra("From", 107);
			go_Intent.putExtra("UserWrap", userWrap);
			activity.startActivity(go_Intent);
		}
	}

	@Override
	public void onClick(View view) {
	}

	public void queryData(int requestType) {
		if (requestType == 2) {
			nearPage = 0;
		}
		NearListTask nearListTask = new NearListTask(activity);
		nearListTask.request(nearPage, nearSex, 20, requestType);
	}

	public void initData(List<UserWrap> rlist, int requestType) {
		refreshComplete(requestType);
		if (rlist != null && rlist.size() != 0) {
			// A page shorter than 20 is taken as the last, so the footer stops. Example: a refresh
			// returning 20 users leaves 20 rows and nearPage 1, and a load-more returning 7 then
			// gives 27 rows, nearPage 2 and no further load-more.
			if (rlist.size() < 20) {
				nearList.stopLoadMore();
			}
			if (requestType == 2) {
				onlineData.clear();
			}
			onlineData.addAll(rlist);
			nearAdapter.notifyDataSetChanged();
			nearPage++;
		} else {
			nearList.stopLoadMore();
		}
	}

	/**
	 * Type 2 closes the header with a success message and type 3 closes the footer's loading
	 * state; any other type changes nothing.
	 */
	public void refreshComplete(int type) {
		if (type == 2) {
			nearList.setRefreshSuccess("加载成功");
		} else if (type == 3) {
			nearList.setLoadMoreSuccess();
		}
	}

	public void refreshFail(int type) {
		if (type == 2) {
			nearList.setRefreshFail("加载失败");
		} else if (type == 3) {
			nearList.stopLoadMore();
		}
	}

	/**
	 * 回到列表第一项
	 */
	public void goListTop() {
		// Setting a fresh adapter over the same onlineData is how the list returns to its first
		// row; an empty list is left alone.
		if (onlineData.size() > 0) {
			nearAdapter = new FindFriendAdapter(activity, onlineData, 2);
			nearList.setAdapter(nearAdapter);
			nearAdapter.notifyDataSetChanged();
		}
	}
}
