/*
 * Shows the current user's gold and silver balances and a list of owned props. Balances are read
 * from UserDao on every resume. The prop list is fetched by MyPropRunnable on a worker through
 * ThreadUtil, with a MyPropHandler on the caller's looper, and initData applies a result. Type 2
 * replaces the list and type 3 appends to it. Only pull-down refresh is enabled, and returning
 * from a started activity reloads the list.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.R;
import com.selrono.pp.activity.widget.PullToRefreshView;
import com.selrono.pp.adapter.MyPropAdapter;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.prop.PropWrap;
import com.selrono.pp.handler.MyPropHandler;
import com.selrono.pp.runnable.MyPropRunnable;
import com.selrono.pp.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class MyPropActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{

	TextView btn_recharge,text_silver,text_gold;
	private MyPropAdapter mAdapter;
	private UserDao userDao;
	/**
	 * Backing list shared with mAdapter and changed in place.
	 */
	private List<PropWrap> props = new ArrayList<PropWrap>();
	private ListView prop_lv;
	private PullToRefreshView prop_refresh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_my_prop_activity);
		initView();
		showProgressDialog(mBaseContext);
		// The first load uses type 3, which appends to the still empty list.
		queryMyPropData(3);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Balances are re-read from UserDao on every resume, not only at creation.
		setMoney();
	}
	public void setMoney(){
		userDao = UserDao.getInstance(MyPropActivity.this);
		text_gold.setText(userDao.getUser().getGold()+"");
		text_silver.setText(userDao.getUser().getSilver()+"");
	}
	private void initView() {
		((TextView)findViewById(R.id.title_name)).setText("我的道具");
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
		text_gold = (TextView)findViewById(R.id.text_gold);
		text_silver = (TextView)findViewById(R.id.text_silver);
		btn_recharge = (TextView)findViewById(R.id.btn_recharge);
		prop_refresh = (PullToRefreshView) findViewById(R.id.prop_refresh);
		mAdapter = new MyPropAdapter(this, props);
		prop_lv = (ListView) findViewById(R.id.prop_lv);
		prop_lv.setAdapter(mAdapter);
		prop_refresh.setOnHeaderRefreshListener(this);
		// Load-more is disabled, so only the header pull triggers queries in this activity.
		prop_refresh.setEnablePullLoadMoreDataStatus(false);
		
	}
	
	/**
	 * Ends both pull indicators, then applies the list. A null list changes nothing. An empty list
	 * shows a toast and clears the rows only on type 2. Otherwise type 2 clears the rows before
	 * appending and type 3 just appends.
	 */
	public void initData(List<PropWrap> datas,int requestType) {
		setRefreshComplete();
		if(datas!=null){
			if(datas!=null&&datas.size()==0){
				Toast.makeText(mBaseContext, "暂无数据", Toast.LENGTH_SHORT).show();
				switch (requestType) {
				case 2:
					props.clear();
					mAdapter.notifyDataSetChanged();
					break;
				}
			}else{
				switch (requestType) {
				case 2:
					props.clear();
					break;
				case 3:
					break;
				default:
					break;
				}
				props.addAll(datas);
			mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		queryMyPropData(3);
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		queryMyPropData(2);
	}
	
	public void setRefreshComplete(){
		prop_refresh.onHeaderRefreshComplete();
		prop_refresh.onFooterRefreshComplete();
	}
	
	public void queryMyPropData(int requestType){
		// The handler is built on the calling thread's looper, so its messages are processed on
		// the UI thread when this is called from there.
		ThreadUtil.execute(
				new MyPropRunnable(new MyPropHandler(Looper.myLooper(), this))
				);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from a started activity, whatever the result code, reloads the list as a
		// refresh.
		queryMyPropData(2);
	}

	@Override
	public void receiveMessage(Object msg) {
		
		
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
