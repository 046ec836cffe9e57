/*
 * Shows the user's follow list and fan list as two pull-to-refresh pages in a ViewPager, and lets
 * the user pick one person from either list. Each list is filled page by page. A refresh calls
 * getFriendList with request type 2 and a reset cursor, and a pull-up calls it with type 3 and the
 * cursor of the last loaded row. initData takes each reply, clears or appends the list, and moves
 * that list's cursor. Tapping a row writes the person's Uid and Nick into the launching intent and
 * returns RESULT_OK.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleFooter;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleHeader;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcListView;
import com.selrono.pp.adapter.FriendsListAdapter;
import com.selrono.pp.activity.widget.ViewPaperAdapter;
import com.selrono.pp.dao.domain.RelationUserWrap;
import com.selrono.pp.handler.GetUserFriendsHandler;
import com.selrono.pp.runnable.GetUserFriendsRunnable;
import com.selrono.pp.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录
 */
public class FriendListActivity extends BaseActivity implements View.OnClickListener {

	private ZrcListView mFansListView,mAttenListView;
	private ViewPager mViewPager;
	/**
	 * The two inflated pages: the follow list at index 0 and the fan list at index 1, matching the
	 * page numbers used by setScrollText and onPageSelected.
	 */
	private ArrayList<View> list = new ArrayList<View>();
	private FriendsListAdapter atten_Adapter,fans_Adapter;
	private TextView title_name, text_atten,
			text_fans,back;
	
	
	private List<RelationUserWrap> fansList = new ArrayList<RelationUserWrap>();// 粉丝列表
	private List<RelationUserWrap> attenList = new ArrayList<RelationUserWrap>();// 关注列表
	/**
	 * Paging cursor for the follow list. It holds the futime of the last loaded row and is sent as
	 * the time of the next load-more request; it goes back to Long.MAX_VALUE whenever the list is
	 * refreshed from the start.
	 */
	private long lastAttenTime = Long.MAX_VALUE;// 关注列表游标值
	/**
	 * Same cursor for the fan list, except that initData fills it from the last row's fedutime
	 * instead of futime.
	 */
	private long lastFansTime = Long.MAX_VALUE;// 粉丝列表游标值
	private int PageIndex = 1;// 页索引
	private int type;
	
	public static final int REMARK_SUCCESS = 100;//修改备注成功

	public static final int TYPE_MAIN = 0;//是否是其他人
	public static final int TYPE_OTHER = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_user_friend);
		// A missing "Type" extra counts as TYPE_MAIN, which hides the title bar. TYPE_OTHER shows
		// a titled bar whose back button is handled in onClick. Any other value leaves the title
		// bar as laid out, with no back handler.
		type = getIntent().getIntExtra("Type", TYPE_MAIN);
		if (TYPE_MAIN ==type) {
			findViewById(R.id.title).setVisibility(View.GONE);
		} else if(TYPE_OTHER ==type){
			title_name = (TextView) findViewById(R.id.title_name);
			title_name.setText("我的好友");
			back = (TextView) findViewById(R.id.back);
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(this);
		}
		
		initView();
		this.showProgressDialog(mBaseContext);
		// The first page of the follow list is requested (type 2, data type 9) while its cursor is
		// still Long.MAX_VALUE.
		getFriendList(2, 9);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	/**
	 * 描述：初始化控件
	 */
	private void initView() {
		findViewById(R.id.title_divider).setVisibility(View.GONE);
		text_atten = (TextView) findViewById(R.id.text_atten);
		text_fans = (TextView) findViewById(R.id.text_fans);
		mViewPager=(ViewPager) findViewById(R.id.friend_main_vp);
		
		final LayoutInflater inflater = LayoutInflater.from(this);
		// 关注页
		View attenView = inflater.inflate(R.layout.friend_atten, null);
		mAttenListView=(ZrcListView) attenView.findViewById(R.id.list_atten_gv);
		atten_Adapter=new FriendsListAdapter(this, attenList, F.user.getUid());
		mAttenListView.setAdapter(atten_Adapter);
		// 设置滑动监听
		mAttenListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				// Resetting the cursor first makes getFriendList send Long.MAX_VALUE, and initData
				// clears the list because the request type is 2.
				lastAttenTime = Long.MAX_VALUE;
				getFriendList(2, 9);
			}
		});
		// 上拉加载更多的监听
		mAttenListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				// Load more keeps the cursor from the previous page. Example: if the last of ten
				// loaded rows has futime 1500, this request sends 1500, and initData appends the
				// reply and moves the cursor to the new last row's futime.
				getFriendList(3, 9);
			}
		});
		// 设置下拉刷新的样式（可选，但如果没有Header则无法显示下拉刷新的视图）
		SimpleHeader header_Atten = new SimpleHeader(this);
		header_Atten.setTextColor(0xff919191);
		header_Atten.setCircleColor(getResources().getColor(R.color.refresh_color));
		mAttenListView.setHeadable(header_Atten);

		// 设置加载更多的样式（可选）
		SimpleFooter footer_Atten = new SimpleFooter(this);
		footer_Atten.setCircleColor(getResources().getColor(R.color.refresh_color));
		mAttenListView.setFootable(footer_Atten);
		mAttenListView.startLoadMore();
		
		
		//粉丝页
		View fansView = inflater.inflate(R.layout.friend_fans, null);
		mFansListView=(ZrcListView) fansView.findViewById(R.id.list_fans_gv);
		fans_Adapter = new FriendsListAdapter(this, fansList,F.user.getUid());
		mFansListView.setAdapter(fans_Adapter);

		// 设置滑动监听
		mFansListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				lastFansTime = Long.MAX_VALUE;
				getFriendList(2, 10);
			}
		});
		// 上拉加载更多的监听
		mFansListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				getFriendList(3, 10);
			}
		});
		// 设置下拉刷新的样式（可选，但如果没有Header则无法显示下拉刷新的视图）
		SimpleHeader header_Fans  = new SimpleHeader(this);
		header_Fans.setTextColor(0xff919191);
		header_Fans.setCircleColor(getResources().getColor(R.color.refresh_color));
		mFansListView.setHeadable(header_Fans);

		// 设置加载更多的样式（可选）
		SimpleFooter footer_Fans = new SimpleFooter(this);
		footer_Fans.setCircleColor(getResources().getColor(R.color.refresh_color));
		mFansListView.setFootable(footer_Fans);
		mFansListView.startLoadMore();
		
		//关注页 点击
		mAttenListView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(com.selrono.pp.activity.widget.pullrefreshListView.ZrcListView parent,
					View view, int position, long id) {
				// The result goes back in the same intent that started this activity, with the
				// chosen row's Uid and Nick added. The position indexes attenList directly.
				Intent back_Intent  = getIntent();
				back_Intent.putExtra("Uid", attenList.get(position).getUser().getUid());
				back_Intent.putExtra("Nick", attenList.get(position).getUser().getNick());
				FriendListActivity.this.setResult(RESULT_OK,back_Intent);
				finish();
			}
		});
		
		//粉丝页 点击
		mFansListView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			
			@Override
			public void onItemClick(com.selrono.pp.activity.widget.pullrefreshListView.ZrcListView parent,
					View view, int position, long id) {
				Intent back_Intent  = getIntent();
				back_Intent.putExtra("Uid", fansList.get(position).getUser().getUid());
				back_Intent.putExtra("Nick", fansList.get(position).getUser().getNick());
				FriendListActivity.this.setResult(RESULT_OK,back_Intent);
				finish();
				
			}
		});
		// 绑定PAGE
		list.add(attenView);
		list.add(fansView);
		mViewPager.setAdapter(new ViewPaperAdapter(list));
		mViewPager.setCurrentItem(0);
		text_atten.setOnClickListener(this);
		text_fans.setOnClickListener(this);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int arg0) {
				PageIndex = arg0;
				setScrollText(PageIndex);
				// A first page is fetched only when the selected page's list is still empty, so
				// swiping between loaded pages does not reload them.
				switch (PageIndex) {
				case 0:
					if (attenList.size() == 0) {
						showProgressDialog(mBaseContext);
						getFriendList(2, 9);
					}
					break;
				case 1:
					if (fansList.size() == 0) {
						showProgressDialog(mBaseContext);
						getFriendList(2, 10);
					}
					break;
				}
			}
		});
	}

	/**
	 * Both list views are told first that their refresh or load-more has ended. A null list
	 * changes nothing else. An empty list shows a notice and stops load-more for data type 9
	 * (follow) or 10 (fan). A non-empty list re-enables load-more, replaces the data on type 2 or
	 * appends on type 3, and moves that list's cursor.
	 */
	public void initData(List<RelationUserWrap> giftWraps,int requestType,int dataType) {
        // 停止刷新
		refreshComplete(requestType);
		if (giftWraps != null) {
			if (giftWraps.size() == 0) {
				Toast.makeText(mBaseContext, "暂无数据", Toast.LENGTH_SHORT).show();
				switch (dataType) {
				case 9:
					mAttenListView.stopLoadMore();
					break;
				case 10:
					mFansListView.stopLoadMore();
					break;
				}
			} else {
				switch (dataType) {
				case 9:
					mAttenListView.startLoadMore();
					break;
				case 10:
					mFansListView.startLoadMore();
					break;
				}
				switch (dataType) {
				case 9:
					if (requestType == 2) {
						this.attenList.clear();
					}
					this.attenList.addAll(giftWraps);
					this.atten_Adapter.notifyDataSetChanged();
					// The cursor is read from the last row of the whole list after the append,
					// which is also the last row of this reply.
					this.lastAttenTime = this.attenList.get(this.attenList.size() -1).getRelation().getFutime();
					break;
				case 10:
					if (requestType == 2) {
						this.fansList.clear();
					}
					this.fansList.addAll(giftWraps);
					this.fans_Adapter.notifyDataSetChanged();
					this.lastFansTime = this.fansList.get(this.fansList.size()-1).getRelation().getFedutime();
					break;
				}
			}
		}
	}

	/**
	 * 描述：根据标志刷新好友列表
	 * @param requestType 2刷新，3加载更多
	 * @param dataType 9关注列表，10粉丝列表
	 */
	private void getFriendList(int requestType,int dataType) {
    	// Any data type other than 9 uses the fan cursor. The request asks for 10 rows and passes
    	// true for the follow list and false for the fan list. The handler is built on the calling
    	// thread's looper and carries both types, so the reply can be routed back here.
    	long time = lastFansTime;
    	if(9 == dataType){
    		time =lastAttenTime;
    	}
		ThreadUtil.execute(new GetUserFriendsRunnable(F.user.getUid(), F.user.getSkey(), F.user.getUid(),
				10,time, 9 == dataType,new GetUserFriendsHandler(Looper.myLooper(),FriendListActivity.this, requestType,dataType)));
	}

	/**
	 *  停止刷新
	 *
	 */
	public void refreshComplete(int requestType) {
		// Both lists are stopped whichever list made the request.
		if(requestType == 2){
			// 停止刷新
			this.mAttenListView.setRefreshSuccess("加载成功");
			this.mFansListView.setRefreshSuccess("加载成功");
		}else if(requestType == 3){
			this.mAttenListView.setLoadMoreSuccess();
			this.mFansListView.setLoadMoreSuccess();
		}
		
	}

	/**
	 *  停止刷新
	 *
	 */
	public void refreshFail(int requestType) {
		// A failed refresh shows a fail message on both lists; a failed load-more stops load-more
		// on both.
		if(requestType == 2){
			// 停止刷新
			this.mAttenListView.setRefreshFail("加载失败");
			this.mFansListView.setRefreshFail("加载失败");
		}else if(requestType == 3){
			this.mAttenListView.stopLoadMore();
			this.mFansListView.stopLoadMore();
		}
	}

	/**
	 * Tab last tapped: 0 for follow, 1 for fan. Only onClick sets it, and remarkSuccess reads it
	 * to pick the list to reload.
	 */
	int index=0;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back returns RESULT_OK without the Uid or Nick extras that a row tap adds.
			FriendListActivity.this.setResult(RESULT_OK);
			finish();
			break;
		case R.id.text_atten:
			index=0;
			setScrollText(0);
			if (attenList.size() == 0) {
				getFriendList(2,9);
			}
			break;
		case R.id.text_fans:
			index=1;
			setScrollText(1);
			if (fansList.size() == 0) {
				getFriendList(2,10);
			}
			break;
		}
	}

	// 回调操作
	@Override
	public void receiveMessage(Object msg) {

	}

	/**
	 * 设置滑动界面转换
	 * 
	 * @param i
	 */
	private void setScrollText(int i) {
		// Highlights tab i (0 follow, 1 fan) in the title colours, shows the other in the dark
		// text colour, and moves the pager to page i.
		text_atten.setTextColor(i == 0 ? getResources().getColor(R.color.title_bg_color)
						: getResources().getColor(R.color.text_dark));
		text_fans.setTextColor(i == 1 ? getResources().getColor(R.color.title_bg_color)
						: getResources().getColor(R.color.text_dark));
		text_atten.setBackgroundResource(i == 0 ? R.color.title_bg_color_l: R.color.transparent);
		text_fans.setBackgroundResource(i == 1 ? R.color.title_bg_color_l: R.color.transparent);
		mViewPager.setCurrentItem(i);
	}

	/**
	 * 描述：操作成功后调用，刷新数据
	 */
	public void ActionAttenSuccess() {
		// Both cursors are reset and both lists are reloaded from the newest entry.
		lastAttenTime = Long.MAX_VALUE;
		lastFansTime = Long.MAX_VALUE;
		getFriendList(2, 9);
		getFriendList(2, 10);
	}
	
	public void remarkSuccess() {
		// Reloads only the list chosen by index, starting from the top; any other index does
		// nothing.
		switch (index) {
		case 0:
			lastAttenTime = Long.MAX_VALUE;
			getFriendList(2, 9);
			break;
		case 1:
			lastFansTime = Long.MAX_VALUE;
			getFriendList(2, 10);
			
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		// The back key acts like the back button: it returns RESULT_OK without extras and returns
		// true so the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FriendListActivity.this.setResult(RESULT_OK);
			finish();
			flag=true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return  flag;
	}
	
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}
	};
}
