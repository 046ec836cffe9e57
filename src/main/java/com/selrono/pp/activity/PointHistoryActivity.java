/*
 * Shows the signed-in user's point total and a paged list of point records that grows through
 * pull-to-refresh and load-more on a ZrcListView. Each request runs a GetMyRecordRunnable through
 * ThreadUtil, with a GetMyRecordHandler on the calling thread's looper, tagged with a mode: 2 for
 * refresh, 3 for load-more. initData and refreshFail use that same mode to end the matching list
 * animation. The field ctime is the paging cursor shared by every request: refresh resets it, and
 * each non-empty page moves it forward.
 */
package com.selrono.pp.activity;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.R;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleFooter;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleHeader;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcListView;
import com.selrono.pp.adapter.PointHistoryAdapter;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.user.UserRecordDo;
import com.selrono.pp.handler.GetMyRecordHandler;
import com.selrono.pp.runnable.GetMyRecordRunnable;
import com.selrono.pp.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class PointHistoryActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * The adapter holds this same list, so it is changed in place and then followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private List<UserRecordDo> recordDos=new ArrayList<UserRecordDo>();
	private ZrcListView point_history_lv;
	private PointHistoryAdapter mAdapter;
	/**
	 * Long.MAX_VALUE asks for records from the newest; after a page it holds the ctime of the last
	 * record shown.
	 */
	private long ctime=Long.MAX_VALUE;
	private TextView text_score;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_history_activity);
		initView();
		// The first load uses refresh mode 2, so its rows replace the list.
		queryHistoryData(3, ctime, 2);
	}
	private void initView() {
		text_score=(TextView)findViewById(R.id.text_score);
		mAdapter =new PointHistoryAdapter(this,recordDos);
		point_history_lv=(ZrcListView)findViewById(R.id.point_history_lv);
		point_history_lv.setAdapter(mAdapter);
		point_history_lv.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// The cursor goes back to the newest before the list is cleared, otherwise a
				// refresh would only return older records.
				ctime = Long.MAX_VALUE;
				queryHistoryData(
						3,
						ctime, 2);
			}
		});
		point_history_lv.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				queryHistoryData(3,
						ctime, 3);
			}
		});
		SimpleHeader header_ex=new SimpleHeader(this);
		header_ex.setTextColor(0xff919191);
		header_ex.setCircleColor(getResources().getColor(R.color.refresh_color));
		SimpleFooter footer_ex=new SimpleFooter(this);
		footer_ex.setCircleColor(getResources().getColor(R.color.refresh_color));
		point_history_lv.setHeadable(header_ex);
		point_history_lv.setFootable(footer_ex);
		// Load-more starts only once rows are shown (ZrcListView.checkLoadMore), so the first page
		// is only requested by the refresh from onCreate.
		point_history_lv.startLoadMore();
		((TextView)findViewById(R.id.title_name)).setText("积分记录");
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
		// The score is read once here, so it does not change when the list is refreshed.
		text_score.setText("积分："+UserDao.getInstance(this).getUser().getPoint());
	}
	/**
	 * With a null page, only the list animation ends; an empty page shows a toast and leaves
	 * recordDos and ctime as they were.
	 */
	public void initData(List<UserRecordDo> datas,int requestType) {
		refreshComplete(requestType);
		if(datas!=null){
			if(datas.size()==0){
				Toast.makeText(mBaseContext, "暂无数据", Toast.LENGTH_SHORT).show();
				point_history_lv.stopLoadMore();
			}else{
				switch (requestType) {
				case 2:
					// a refresh replaces the list instead of appending to it
					recordDos.clear();
					break;
				default:
					break;
				}
				recordDos.addAll(datas);
				mAdapter.notifyDataSetChanged();
				// If the last of 10 loaded records has ctime 1500, the next load-more asks from
				// 1500.
				ctime = recordDos.get(recordDos.size() - 1).getCtime();
			}
		}
	}
	public void refreshComplete(int requestType) {
		if (requestType == 2)
			point_history_lv.setRefreshSuccess("加载成功");
		else if (requestType == 3)
			point_history_lv.setLoadMoreSuccess();
	}
	public void refreshFail(int requestType) {
		if (requestType == 2)
			point_history_lv.setRefreshFail("加载失败");
		else if (requestType == 3)
			point_history_lv.stopLoadMore();
	}
	@Override
	public void receiveMessage(Object msg) {
		
	}
	private void queryHistoryData(int type,long ctime,int mode) {
		// The page size passed here is 10.
		ThreadUtil.execute(new GetMyRecordRunnable(type, 10, ctime, new GetMyRecordHandler(Looper.myLooper(), this,mode)));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
}
