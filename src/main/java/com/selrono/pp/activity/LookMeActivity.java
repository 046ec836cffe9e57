/*
 * Shows the list of users who viewed the current user, or a prompt to buy the needed prop when the
 * user's VIP level does not allow it. Pages of RelationUserWrap come from GetLookMeRunnable, which
 * runs on a worker thread; GetLookMeHandler then passes them back to initData or refreshFail on
 * this thread. userWraps and mMessages are the same list objects the adapter holds, so the adapter
 * sees changes once notifyDataSetChanged is called. ctime is the paging cursor that each page
 * moves forward.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleFooter;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleHeader;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcListView;
import com.selrono.pp.adapter.LookMeListAdapter;
import com.selrono.pp.dao.ChatDao;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.RelationUserWrap;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.enums.SystemUid;
import com.selrono.pp.dao.domain.user.UserWrap;
import com.selrono.pp.handler.GetLookMeHandler;
import com.selrono.pp.manager.MessageManager;
import com.selrono.pp.runnable.GetLookMeRunnable;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.util.VipUtil;

import java.util.ArrayList;
import java.util.List;

public class LookMeActivity extends BaseActivity {

	TextView back,title_name;
	TextView text_user_nick;
	TextView text_look_num;//谁看过我人数
	TextView btn_go_buy_prop;//立即购买道具
	ZrcListView list_look_me;
	LookMeListAdapter lookMeListAdapter;
	RelativeLayout layout_lack_prop;//道具缺推荐的页面

	/**
	 * Paging cursor sent with each request; Long.MAX_VALUE asks for the newest entries, and
	 * initData moves it to the last item's look utime so load-more continues from there.
	 */
	long ctime=Long.MAX_VALUE;
	private ChatDao chatDao;

	/**
	 * Filled in place and never reassigned, because the adapter keeps these exact references.
	 */
	private List<ChatDo> mMessages = new ArrayList<ChatDo>();
	private List<RelationUserWrap> userWraps=new ArrayList<RelationUserWrap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_look_me);
		chatDao = ChatDao.getInstance(this);

		initView();
		// Only users allowed by VipUtil.isLookMe get a network load; the others see the purchase
		// prompt, and their look-me messages are still reported through readMessageOnline.
		if(!VipUtil.isLookMe(UserDao.getInstance(mBaseContext).getUser().getVip())){
			layout_lack_prop.setVisibility(View.VISIBLE);
			MessageManager.getInstance().readMessageOnline(SystemUid.LOOK_ME.uid, System.currentTimeMillis());
		}else{
			layout_lack_prop.setVisibility(View.GONE);
			showProgressDialog(mBaseContext);
			getLookMe(ctime,2);
			MessageManager.getInstance().readMessage(SystemUid.LOOK_ME.uid, System.currentTimeMillis());
		}

		// Clears stored look-me chats when the stored date lags the current day-begin value by
		// more than two days (1000*3600*24*2 = 172,800,000 ms, which fits in an int); the stored
		// default of 0 means the first visit clears them.
		if(DateUtil.getDayBegin(System.currentTimeMillis()) -PropertiesUtil.getInstance().getLong(PropertiesUtil.SpKey.Delete_Look_Me_Date, 0l) > 1000*3600*24*2){
			ChatDao.getInstance(this).removeChats(F.user.getUid(), SystemUid.LOOK_ME.uid, 100);
			PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.Delete_Look_Me_Date, DateUtil.getDayBegin(System.currentTimeMillis()));
		}

	}

	private void initView(){
		title_name=(TextView) findViewById(R.id.title_name);
		title_name.setText("谁看过我");

		back=(TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);

		btn_go_buy_prop=(TextView) findViewById(R.id.btn_go_buy_prop);

		text_user_nick=(TextView) findViewById(R.id.text_user_nick);
		text_user_nick.setText("Hi，"+F.user.getNick());

		text_look_num=(TextView) findViewById(R.id.text_look_num);
		// initView runs before either MessageManager call in onCreate, so this count is taken
		// before this screen reports the messages as read.
		int num = numLookMe();
		if(num <= 0){
			text_look_num.setText("目前没有人看过你");
		}else {
			StringUtil.getInstance().setText(text_look_num ,"有", num+"人", "看过你",Color.parseColor("#ff4d4d"));
		}


		layout_lack_prop=(RelativeLayout) findViewById(R.id.layout_lack_prop);
		btn_go_buy_prop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent goIntent=new Intent(mBaseContext,ShopPropBuyActivity.class);
				goIntent.putExtra("Prop", 25);
			    startActivity(goIntent);
			}
		});

		list_look_me=(ZrcListView) findViewById(R.id.list_look_me);
		lookMeListAdapter=new LookMeListAdapter(this, userWraps, mMessages);
		list_look_me.setAdapter(lookMeListAdapter);
		// Pull-to-refresh resets the cursor and uses request type 2, which replaces the list.
		list_look_me.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart(){
				ctime=Long.MAX_VALUE;
				getLookMe(ctime,2);
			}
		});

		// Load-more keeps the current cursor and uses type 3, which appends.
		list_look_me.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				getLookMe(ctime,3);
			}
		});

		SimpleHeader header=new SimpleHeader(this);
		header.setTextColor(0xff919191);
		header.setCircleColor(getResources().getColor(R.color.refresh_color));
		SimpleFooter footer=new SimpleFooter(this);
		footer.setCircleColor(getResources().getColor(R.color.refresh_color));
		list_look_me.setHeadable(header);
		list_look_me.setFootable(footer);
		list_look_me.startLoadMore();

		list_look_me.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(final ZrcListView parent, final View view,
									final int position, final long id) {
				UserWrap userWrap = new UserWrap();
				userWrap.setUser(userWraps.get(position).getUser());
				Intent go_Intent = new Intent(mBaseContext, OthersPersonalInfoActivity.class);
				go_Intent.putExtra("From", 107);
				go_Intent.putExtra("UserWrap", userWrap);
				startActivity(go_Intent);
				parent.findViewById(R.id.image_isnew).setVisibility(View.GONE);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	public int numLookMe(){
		List<ChatDo> chatDos = chatDao.getAllUnreadChatsByUid(F.user.getUid(), SystemUid.LOOK_ME.uid);
		int num = getNum(chatDos);
		return num;
	}

	/**
	 * Counts distinct "content" integers across the chats, so one visitor seen three times counts
	 * as 1; a null id counts at most once, and a chat whose JSON gives a null object throws an NPE
	 * that is logged and skipped.
	 */
	private int getNum(List<ChatDo> chatDos){
		int num = 0;
		if(chatDos != null && chatDos.size()!= 0){
			List<Integer> tuids = new ArrayList<Integer>();
			for(int i=0, length = chatDos.size(); i<length; i++){
				JSONObject contentJson = JsonUtil.json2JsonObject(chatDos.get(i).getContent());

					try{
						Integer uid = contentJson.getInteger("content");
						boolean is = true;
						for(int j=0, jlength = tuids.size(); j<jlength; j++){
							if(tuids.get(j) == null ? uid == null : tuids.get(j).equals(uid)){
								is = false;
								break;
							}
						}
						if(is){
							tuids.add(uid);
						}
					}catch(NullPointerException e){
						Log.e("Integer uid = contentJson.getInteger(content);","NullPointerException");
					}


			}
			num = tuids.size();
		}
		return num;
	}

	/**
	 * 请求谁看过我
	 * @param ctime
	 */
	public void getLookMe(long ctime, int requestType){
		// Requests 10 entries; the handler is bound to the caller's Looper, so this must be called
		// from a thread that has one, as the UI thread does.
		GetLookMeRunnable runnable = new GetLookMeRunnable(10,
			ctime, new GetLookMeHandler(Looper.myLooper(), this, requestType));
		ThreadUtil.execute(runnable);
	}

	/**
	 * requestType is passed through to refreshComplete first, so the header or footer animation
	 * stops even when the result is null or empty.
	 */
	public void initData(List<RelationUserWrap> userWraps, int requestType){
		refreshComplete(requestType);
		if(userWraps != null){
			// An empty page shows a toast and disables load-more, and it returns before ctime
			// changes.
			if(userWraps.size() == 0){
				Toast.makeText(mBaseContext, "暂无数据", Toast.LENGTH_SHORT).show();
				list_look_me.stopLoadMore();
				return;
			}
			list_look_me.startLoadMore();

			// Type 2 (refresh) discards old rows; any other type appends.
			switch(requestType){
			case 2:
				this.userWraps.clear();
				break;
			default:
				break;
			}
			this.userWraps.addAll(userWraps);

			List<ChatDo> chatDos = chatDao.getAllChats(F.user.getUid(), SystemUid.LOOK_ME.uid);
			if(chatDos == null){
				chatDos = new ArrayList<ChatDo>();
			}

			// Stores the chats in reverse order: stored [a,b,c] becomes [c,b,a] in mMessages.
			List<ChatDo> tempDos = new ArrayList<ChatDo>();
			if(chatDos.size() > 0){
				for(int i=0; i<chatDos.size(); i++){
					tempDos.add(chatDos.get(chatDos.size()-1-i));
				}
			}

			// mMessages is rebuilt from the database on every page, while userWraps grows; after
			// this, ctime takes the utime of the last entry in the new page.
			mMessages.clear();
			mMessages.addAll(tempDos);

			// 设置更多的最后位置
			ctime = userWraps.get(userWraps.size() - 1).getLook().getUtime();

			lookMeListAdapter.notifyDataSetChanged();

		}
	}

	/**
     * 加载完成刷新完成
     */
    public void refreshComplete(int requestType){
        // 2 finishes a pull-to-refresh and 3 finishes a load-more; other values leave the list's
        // indicators untouched.
        if(requestType == 2){
            list_look_me.setRefreshSuccess("加载成功");
        }else if(requestType == 3){
        	list_look_me.setLoadMoreSuccess();
        }
    }

    /**
     * 刷新失败
     */
    public void refreshFail(int requestType){
        // A failed load-more turns off further loading instead of reporting success.
        if(requestType == 2){
            list_look_me.setRefreshFail("加载失败");
        }else if(requestType == 3){
            list_look_me.stopLoadMore();
        }
    }

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
