/*
 * Shows a user's rock-paper-scissors history as a paged list under a header of statistics. Each
 * query runs MorraHistoryRunnable on a worker through ThreadUtil, with a MorraHistoryHandler built
 * on the caller's looper. initData, refreshComplete and refreshFail are the public methods that
 * apply a result or a failure to the list. Request type 2 replaces the rows and type 3 appends
 * them. The shared ctime field is the paging cursor: it is reset to Long.MAX_VALUE on refresh and
 * moved to the last row's time after each non-empty page.
 */
package com.selrono.pp.activity;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.R;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleFooter;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleHeader;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcListView;
import com.selrono.pp.adapter.MorraHistoryAdapter;
import com.selrono.pp.dao.domain.morra.MorraCount;
import com.selrono.pp.dao.domain.morra.MorraRecordWrap;
import com.selrono.pp.dao.domain.morra.MorraWrap;
import com.selrono.pp.handler.MorraHistoryHandler;
import com.selrono.pp.runnable.MorraHistoryRunnable;
import com.selrono.pp.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 猜拳历史记录
 */
public class MorraHistoryActivity extends BaseActivity implements View.OnClickListener  {
	/** 猜拳记录列表 */
	private MorraHistoryAdapter historyAdapter;
	/**
	 * Backing list shared with historyAdapter; it is cleared and refilled in place so the adapter
	 * keeps the same reference.
	 */
	private List<MorraRecordWrap> userWraps = new ArrayList<MorraRecordWrap>();
	private ZrcListView list_my_morra;
	private TextView my_morra_win_percent,percent_morra_jian,percent_morra_quan,percent_morra_bu;
	private TextView back;
	/**
	 * Paging cursor sent with each query: Long.MAX_VALUE on the first load and on refresh,
	 * otherwise the ctime of the last loaded record.
	 */
	long ctime=Long.MAX_VALUE;
	/**
	 * The launching intent must carry extras holding the "Tuid" int; a bundle without that key
	 * yields 0.
	 */
	int tuid=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_morra_history);
		tuid = getIntent().getExtras().getInt("Tuid");
		initView();
	}
	private void initView() {
		((TextView) findViewById(R.id.title_name)).setText("猜拳记录");
		list_my_morra = (ZrcListView) findViewById(R.id.list_my_morra);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		historyAdapter = new MorraHistoryAdapter(this, userWraps);
		initHead();
		list_my_morra.setAdapter(historyAdapter);
		list_my_morra.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			public void onStart() {
				// Pull-down starts again from the top, so the cursor is reset before querying with
				// type 2, which replaces the rows.
				ctime=Long.MAX_VALUE;
				queryMorraList(ctime, 2);
			}
		});
		list_my_morra.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
		@Override
		public void onStart() {
			// Load-more continues from the cursor left by the previous page, and type 3 appends to
			// the rows already shown.
			queryMorraList(ctime, 3);
			}
		});
		//下拉刷新样式
		SimpleHeader header_ex = new SimpleHeader(this);
		header_ex.setTextColor(0xff919191);
		header_ex.setCircleColor(getResources().getColor(R.color.refresh_color));
		SimpleFooter footer_ex = new SimpleFooter(this);
		footer_ex.setCircleColor(getResources().getColor(R.color.refresh_color));
		
		list_my_morra.setHeadable(header_ex);
		list_my_morra.setFootable(footer_ex);
		
		// Initial load shows the load-more footer and a progress dialog, then queries as a refresh
		// from Long.MAX_VALUE.
		list_my_morra.startLoadMore();
		showProgressDialog(mBaseContext);
		queryMorraList(ctime, 2);
	}

	private void initHead() {
		View view = LayoutInflater.from(mBaseContext).inflate(R.layout.pp_morra_history_head, null);
		my_morra_win_percent = (TextView) view.findViewById(R.id.my_morra_win_percent);
		percent_morra_jian = (TextView) view.findViewById(R.id.percent_morra_jian);
		percent_morra_quan = (TextView) view.findViewById(R.id.percent_morra_quan);
		percent_morra_bu = (TextView) view.findViewById(R.id.percent_morra_bu);
		
		list_my_morra.addHeaderView(view);
	}
	/**
	 * First ends the pull indicator for the request type, then fills the header statistics and the
	 * rows. A null morraWrap only ends the indicator and leaves the rows unchanged.
	 */
	public void initData(MorraWrap morraWrap,int requestType){		
		refreshComplete(requestType);
		if(morraWrap!=null){
			if(morraWrap.getRank()!=null&&morraWrap.getRank().getTotal()!=0){
				// Win rate is suc*100.0/total with two decimals, so suc 3 of total 8 gives
				// "37.50%". A missing rank or a zero total shows "0%" instead of dividing by zero.
				my_morra_win_percent.setText(String.format("%.2f", (morraWrap.getRank().getSuc()*100.0/morraWrap.getRank().getTotal()))+"%");
			}else{
				my_morra_win_percent.setText("0%");
			}
			MorraCount count = morraWrap.getCount();
			if(count!=null){
				// Each gesture's share is taken over the sum of all three, so scissors 1, stone 1
				// and paper 2 give 25.00%, 25.00% and 50.00%. A zero sum shows 0% for each, and a
				// null count leaves the labels as they were.
				int whole = count.getPaper()+count.getScissors()+count.getStone();
				if(whole!=0){
					percent_morra_jian.setText(String.format("%.2f", (count.getScissors()*100.0/whole))+"%");
					percent_morra_quan.setText(String.format("%.2f", (count.getStone()*100.0/whole))+"%");
					percent_morra_bu.setText(String.format("%.2f", (count.getPaper()*100.0/whole))+"%");
				}else{
					percent_morra_jian.setText(0+"%");
					percent_morra_quan.setText(0+"%");
					percent_morra_bu.setText(0+"%");
				}
			}
		historyAdapter.notifyDataSetChanged();
		// An empty page ends paging. On refresh it also clears the old rows. A null wraps list
		// is treated as an empty page.
		if(morraWrap.getWraps()==null||morraWrap.getWraps().size()==0){
			Toast.makeText(mBaseContext, "暂无数据", Toast.LENGTH_SHORT).show();
			switch (requestType) {
			case 2:
				userWraps.clear();
				historyAdapter.notifyDataSetChanged();
				break;
			}
			list_my_morra.stopLoadMore();
			}else{
				// A non-empty page keeps load-more available for the next page.
				list_my_morra.startLoadMore();
			switch (requestType) {
			case 2:
				userWraps.clear();
				break;
			case 3:
				break;
			default:
				break;
			}
			userWraps.addAll(morraWrap.getWraps());
			historyAdapter.notifyDataSetChanged();
			// Advances the cursor to the last appended row's record time, and the next type-3
			// query sends that value.
			ctime = userWraps.get(userWraps.size()-1).getRecord().getCtime();
			}
		}
	}
	private void queryMorraList(long ctime,int requestType){
		// The query runs off the calling thread. The handler is built on Looper.myLooper(), the
		// calling thread's looper, and is given requestType together with this activity.
		ThreadUtil.execute(
				new MorraHistoryRunnable(tuid,ctime, 20,new MorraHistoryHandler(requestType, Looper.myLooper(), this))
				);
		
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
	/**
	 * Type 2 reports success on the pull header and type 3 ends load-more as a success; any other
	 * type does nothing.
	 */
	public void refreshComplete(int requestType){
		if(requestType==2){
			list_my_morra.setRefreshSuccess("加载成功"); // 通知加载成功
		}else if(requestType==3){
			list_my_morra.setLoadMoreSuccess();
		}
	}
	/**
	 * A failed refresh shows a failure message on the header, and a failed load-more stops
	 * load-more.
	 */
	public void refreshFail(int requestType){
		if(requestType==2){
			list_my_morra.setRefreshFail("加载失败");
		}else if(requestType==3){
			list_my_morra.stopLoadMore();
		}
	}
	@Override
	public void receiveMessage(Object msg) {
		
	}
	
	
}
