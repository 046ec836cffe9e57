/*
 * Shows a feed of friends' posts in a pull-to-refresh list that pages through the server ten items
 * at a time. requestData starts a TRDynamicTask with a ctime cursor and a mode: 2 reloads from the
 * top and 3 appends the next page. Results come back through initData(List, int), and errors
 * through refreshFail; both clear the isLoadding flag. A separate header row, shown while the
 * New_Reply preference is set, opens the reply-notice screen. Each resume also prunes stored
 * system-message chats and marks them read.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleFooter;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleHeader;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcListView;
import com.selrono.pp.adapter.MyDynamicAdapter;
import com.selrono.pp.dao.ChatDao;
import com.selrono.pp.dao.domain.MessageWrap;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatMessageDo;
import com.selrono.pp.dao.domain.enums.SystemUid;
import com.selrono.pp.manager.MessageManager;
import com.selrono.pp.net.task.TRDynamicTask;
import com.selrono.pp.socket.domain.TransChatDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import java.util.ArrayList;
import java.util.List;

public class TRDynamicActivity  extends  BaseActivity implements View.OnClickListener{

    /**
     * Built during field setup, so it is bound to the looper of the thread that constructs the
     * activity; receiveMessage posts header updates through it.
     */
    private Handler mHandler = new Handler();
	private TextView back, title, more;

    /**
     * The adapter shares this list, so it is always changed in place and never replaced.
     */
    private List<MessageWrap> mMessages = new ArrayList<MessageWrap>();

    
    private MyDynamicAdapter dynamicAdapter;
    ZrcListView list_dynamic; 
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_dynamic);
		initView();
	}
	/**
	 * Stays true from the moment a task starts until initData(List, int) or refreshFail runs. A
	 * request made meanwhile only ends the spinner.
	 */
	boolean isLoadding = false;

	/**
	 * Paging cursor: Long.MAX_VALUE asks for the newest page. After each non-empty page it holds
	 * the ctime of that page's last item, which becomes the bound for the next page.
	 */
	public long ctime = Long.MAX_VALUE;
	
	/**
	 * 头部view
	 */
	View headView;
	/**
	 * 查看通知信息头部view
	 */
	private View dt_view;
	/**
	 * 未回复动态条数
	 */
	private int dt_num;
	private void initData() {
	
		// The header is removed before it may be re-added, so repeated calls never add it twice.
		if (headView!=null) {
			list_dynamic.removeHeaderView(headView);
		}if (PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.New_Reply,false)) {
		     list_dynamic.addHeaderView(headView);
		}else{
			list_dynamic.removeHeaderView(headView);
		}
		dynamicAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initData();
		// A load only starts while the list is empty, so after an empty result every resume tries
		// again.
		if(mMessages.size()==0){
			showProgressDialog(mBaseContext);
			requestData(2);
		}
		if (dynamicAdapter!=null) {
			dynamicAdapter.notifyDataSetChanged();
		}
		ChatDao  chatDao = ChatDao.getInstance(this);
		// Gets up to 100 system-message chats, with Long.MAX_VALUE as the upper time bound.
		List<ChatDo> chatDos = chatDao.getChatsByCtime(F.user.getUid(),SystemUid.MESSAGE.uid, Long.MAX_VALUE, 100);

		for (int i = 0; i < chatDos.size(); i++) {
			// The first returned chat is always kept. Every later chat whose content has cid 0 and
			// likes 0 is deleted.
			if (i==0) {
				continue;
			}
			ChatMessageDo chatMessageDo = JsonUtil.Json2T(chatDos.get(i).getContent(), ChatMessageDo.class);
			if (chatMessageDo.getCid() == 0 && chatMessageDo.getLikes() == 0) {
				chatDao.removeChat(chatDos.get(i).get_id());
			}
		}
		// Marks messages up to now as read, then refreshes the message screen if it is open.
		if(chatDao.getUnreadMessagesByUid(SystemUid.MESSAGE.uid)>0){
			MessageManager.getInstance().readMessage(SystemUid.MESSAGE.uid, System.currentTimeMillis());
			//需要更新右上角全部消息
			if(getActivity(TMMsgActivity.class)!=null){
				getActivity(TMMsgActivity.class).refresh();
			}
		}
	}

	/**
	 * refresh 类型 2:刷新 3：加载
	 */
	public void requestData(int refresh) {
		if (isLoadding) {
			refreshComplete(refresh);
		} else {
			// Example: a pull sets the cursor to Long.MAX_VALUE. A later mode 3 call passes the
			// last item's ctime, with a page size of 10.
			if (2 == refresh) {
				ctime = Long.MAX_VALUE;
			}
			isLoadding = true;
			TRDynamicTask dynamicTask = new TRDynamicTask(this);
			dynamicTask.request(ctime, 10, refresh);
		}
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title_name);
		more = (TextView) findViewById(R.id.more);
		more.setVisibility(View.VISIBLE);
		more.setBackgroundResource(R.drawable.btn_post_selector);
		back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		
		list_dynamic=(ZrcListView) findViewById(R.id.list_dynamic);
		dynamicAdapter=new MyDynamicAdapter(this, mMessages, 0);
		initHead();
		dynamicAdapter.setmType(1);
		list_dynamic.setAdapter(dynamicAdapter);
		
		list_dynamic.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

            @Override
            public void onStart() {
                // Turns load-more back on, since an empty page turns it off in initData(List,
                // int).
                list_dynamic.startLoadMore();
                ctime = Long.MAX_VALUE;
    			
                requestData(2);
            }
        });
        //设置加载更多的监听
        list_dynamic.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

            @Override
            public void onStart() {
                requestData(3);

            }
        });

        SimpleHeader header_ex = new SimpleHeader(this);
        header_ex.setTextColor(0xff919191);
        header_ex.setCircleColor(getResources().getColor(R.color.refresh_color));
        // 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
        SimpleFooter footer_ex = new SimpleFooter(this);
        footer_ex.setCircleColor(getResources().getColor(R.color.refresh_color));
        // 设置加载更多的样式（可选）
        list_dynamic.setHeadable(header_ex);
        list_dynamic.setFootable(footer_ex);
        // Load-more is on from the start, before any page has loaded.
        list_dynamic.startLoadMore();

		title.setText("好友动态");
		more.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	private void initHead() {
		// Inflated without a parent because initData() attaches and detaches it as a list header.
		headView=LayoutInflater.from(mBaseContext).inflate(R.layout.dt_view, null);
		dt_view=headView.findViewById(R.id.dt_view);
		dt_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the flag means the next initData() call drops this header.
				PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.New_Reply,false);
				Intent intent=new Intent(TRDynamicActivity.this,MyDTMessageActivity.class);
				intent.putExtra("dt_num", dt_num);
				startActivity(intent);
			}
		});
	}


	public void initData(List<MessageWrap> messages, int refresh) {
		// The flag is cleared before the empty check, so an empty result does not block later
		// requests.
		isLoadding = false;
		refreshComplete(refresh);

		// On an empty or null page, the list and cursor stay as they were, even in refresh mode,
		// and load-more stops.
		if (messages == null || messages.size() == 0) {
			Toast.makeText(mBaseContext, "暂无数据", Toast.LENGTH_SHORT).show();
			list_dynamic.stopLoadMore();
			return;
		}
		switch (refresh) {
		case 2:
			mMessages.clear();
			mMessages.addAll(messages);
			break;
		case 3:
			mMessages.addAll(messages);
			break;
		default:
			break;
		}
		// Any other mode leaves the list untouched but still moves the cursor.
		ctime = messages.get(messages.size() - 1).getMessage().getCtime();
		dynamicAdapter.notifyDataSetChanged();
	}

	public void refreshComplete(int refresh) {
		if (refresh == 2) {
			list_dynamic.setRefreshSuccess("加载成功");
		} else if (refresh == 3) {
			list_dynamic.setLoadMoreSuccess();
		}
	}

	/**
	 * Resets the flag so the user can retry. Mode 2 shows a failure label; mode 3 just stops the
	 * footer.
	 */
	public void refreshFail(int refresh) {
		isLoadding = false;
		if (refresh == 2) {
			list_dynamic.setRefreshFail("加载失败");
		} else if (refresh == 3) {
			list_dynamic.stopLoadMore();
		}
	}

	@Override
	public void receiveMessage(Object msg) {
		if (msg instanceof TransChatDo) {
			ChatDo chat = ((TransChatDo) msg).getChat();
			// Only type 102 chats with a nonzero cid or likes trigger a header update, posted to
			// mHandler.
			if(chat.getType().intValue()==102){
				ChatMessageDo chatMessageDo = JsonUtil.Json2T(chat.getContent(), ChatMessageDo.class);
				if (chatMessageDo.getCid() != 0 || chatMessageDo.getLikes() != 0) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							initData();
						}
					});
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.more:
			Intent go_Intent=new Intent(mBaseContext,EditDynamicActivity.class);
			// Request code 108 is not checked in onActivityResult; any RESULT_OK triggers a
			// reload.
			startActivityForResult(go_Intent, 108);
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_OK) {
			// After a post, the feed reloads from the newest page.
			ctime = Long.MAX_VALUE;
			requestData(2);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		 
		super.onDestroy();
	}
}
