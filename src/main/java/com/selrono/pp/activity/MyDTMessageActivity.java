/*
 * Lists comment and like notifications for the current user, read from the local ChatDao.
 * getDymanicReply loads up to 100 chats from the system message sender, selected by the ctime
 * cursor. It parses each chat's JSON content and appends the usable ones to mMessages, the list
 * the adapter shows. Only footer pulls load further pages; header pulls are disabled and do
 * nothing.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.PullToRefreshView;
import com.selrono.pp.adapter.MyDTMessageAdapter;
import com.selrono.pp.dao.ChatDao;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatMessageDo;
import com.selrono.pp.dao.domain.enums.SystemUid;
import com.selrono.pp.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class MyDTMessageActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,View.OnClickListener{

	PullToRefreshView dynamic_view;
	ListView list_dynamic;
	private MyDTMessageAdapter dynamicAdapter;
	/**
	 * Holds only the raw rows of the last page read, since each call to getDymanicReply replaces
	 * this list.
	 */
	private List<ChatDo> chatDos = new ArrayList<ChatDo>();
	/**
	 * Accumulates parsed messages across pages and is never cleared, so every page adds to the
	 * adapter's list.
	 */
	private List<ChatMessageDo> mMessages=new ArrayList<ChatMessageDo>();
	private UserDao userDao;
	private ChatDao chatDao;
	private TextView title, more,back;
	boolean isLoadding = false;
	/**
	 * Paging cursor: starts at Long.MAX_VALUE and becomes the ctime of the last chat read.
	 */
	public long ctime=Long.MAX_VALUE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_dynamic_reply);
		initView();
		initData();
	}
	@Override
	protected void onResume() {
		
		super.onResume();
		// Redraws the current rows each time the activity returns to the foreground.
		if(dynamicAdapter!=null)
		dynamicAdapter.notifyDataSetChanged();
	}
	private void initView() {
		title = (TextView)findViewById(R.id.title_name);
		more = (TextView)findViewById(R.id.more);
		more.setVisibility(View.VISIBLE);
		back = (TextView)findViewById(R.id.back);
		dynamic_view = (PullToRefreshView) findViewById(R.id.dynamic_view);
		list_dynamic = (ListView) findViewById(R.id.list_dynamic);
		dynamicAdapter = new MyDTMessageAdapter(this, mMessages, 0);
		dynamicAdapter.setmType(1);
		list_dynamic.setAdapter(dynamicAdapter);
		// Pull-down is turned off, so only the footer pull loads more.
		dynamic_view.setEnablePullTorefresh(false);
		dynamic_view.setOnFooterRefreshListener(this);
	
	}
	private void initData() {
		title.setText("新动态");
		more.setVisibility(View.GONE);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		userDao = UserDao.getInstance(MyDTMessageActivity.this);
		chatDao = ChatDao.getInstance(MyDTMessageActivity.this);
		getDymanicReply();

	}
	
	public void getDymanicReply(){
		// Runs synchronously on the calling thread against the local ChatDao.
		chatDos = chatDao.getChatsByCtime(F.user.getUid(),SystemUid.MESSAGE.uid, ctime, 100);
		for(int i = 0;i < chatDos.size() ;i++){
			ChatMessageDo ndo = JsonUtil.Json2T(chatDos.get(i).getContent(), ChatMessageDo.class);
			// keep only comment or like notifications
			if(ndo==null||(ndo.getCid() == 0&&ndo.getLikes()==0))
				continue;
			mMessages.add(ndo);
		}
		
		if(chatDos.size()>0){
			// The cursor takes the last raw chat, including ones the filter skipped. An empty page
			// leaves it unchanged, so the next footer pull repeats the same query.
			ctime = chatDos.get(chatDos.size()-1).getCtime();
		}
		dynamicAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The footer is reset before loading. Because the load is synchronous, the new rows are
		// already in place when this method returns.
		completeRefresh();
		getDymanicReply();
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
	}
	
	public void completeRefresh() {
		dynamic_view.onHeaderRefreshComplete();
		dynamic_view.onFooterRefreshComplete();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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
