/*
 * Shows one of three lists, chosen by the "Type" extra, in a pull-to-refresh ZrcListView: users
 * that uid follows, that uid's fans, or the current user's chat groups. Loads run as ThreadUtil
 * runnables, and their handlers call back into initFriendData or initData, which fill the wraps or
 * groupList fields that back the adapters. Request type 2 is a full refresh that replaces rows;
 * type 3 is a load-more page. Friend pages are paged through ctime. When uid is the signed-in
 * user, a long-press opens an action sheet for remarks and follow toggling; remarkSuccess then
 * patches one row and ActionAttenSuccess reloads the list.
 */
package com.selrono.pp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.dialog.ActionSheetDialog;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleFooter;
import com.selrono.pp.activity.widget.pullrefreshListView.SimpleHeader;
import com.selrono.pp.activity.widget.pullrefreshListView.ZrcListView;
import com.selrono.pp.adapter.FriendsListAdapter;
import com.selrono.pp.adapter.GroupMineAdapter;
import com.selrono.pp.dao.domain.RelationUserWrap;
import com.selrono.pp.dao.domain.group.GroupDo;
import com.selrono.pp.dao.domain.group.GroupWrap;
import com.selrono.pp.handler.ActionAttenHandler;
import com.selrono.pp.handler.GetUserFriendsHandler;
import com.selrono.pp.handler.RemarkFriendsHandler;
import com.selrono.pp.runnable.ActionAttenRunnable;
import com.selrono.pp.runnable.GetUserFriendsRunnable;
import com.selrono.pp.runnable.GroupMineRunnable;
import com.selrono.pp.runnable.RemarkFriendsRunnable;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 显示关注、粉丝、群组列表
 * 
 */
public class My_A_F_G_Activity extends BaseActivity implements View.OnClickListener {

	private ZrcListView list_friends_gv;
	private TextView back, title_name;
	private GroupMineAdapter groupMineAdapter;
	private FriendsListAdapter friendAdapter;
	// 我的群组列表
	private List<GroupWrap> groupList = new ArrayList<GroupWrap>();
	private List<RelationUserWrap> wraps = new ArrayList<RelationUserWrap>();
	/**
	 * Paging cursor passed to GetUserFriendsRunnable. It is reset to Long.MAX_VALUE before each
	 * full refresh, and after each non-empty page it is set from the last row's relation.
	 */
	private long ctime = Long.MAX_VALUE;// 最后一项的出身时间
	/**
	 * Stays -1 until onCreate reads the extra; an unknown value falls through every switch, so no
	 * adapter is set and no load starts.
	 */
	private int type = -1;
	private int uid = 0;// 个人信息uid
	/**
	 * Only the value 1000 matters: startActivity(Intent,int) then finishes this screen after
	 * launching the next.
	 */
	private int isDestroy;// 关闭当前Activity
	/***
	 * 关注列表
	 */
	public static final int LIST_ATTEN = 0;//关注
	/***
	 * 粉丝列表
	 */
	public static final int LIST_FANS = 1;//粉丝
	/***
	 * 群组列表
	 */
	public static final int LIST_GROUP = 2;//群组
	private Button btn_nick_neg,btn_nick_pos;
	private EditText edit_usernick;
	/**
	 * Message code that mHandler answers by reopening the remark dialog.
	 */
	public final static int REMARK_SUCCESS = 100;//备注成功

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_my_a_f);
		isDestroy = getIntent().getIntExtra("IsDestroy", 0);
		// Read before initView, because initView switches on type to pick the adapter.
		type = getIntent().getExtras().getInt("Type");
		uid = getIntent().getIntExtra("Uid", 0);
		initView();
		// For groups, the handler in getMyGroupList dismisses this dialog when the reply arrives.
		showProgressDialog(mBaseContext);
		switch (type) {
		case LIST_ATTEN:
		case LIST_FANS:
			// The first load uses request type 2, so its result replaces any rows.
			getFriendList(2, uid);
			break;
		case LIST_GROUP:
			getMyGroupList(2);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(getIntent().getExtras().getString("Title"));
		list_friends_gv = (ZrcListView) findViewById(R.id.list_friends_gv);
		// 根据类型初始化Adapte
		switch (type) {
		case LIST_ATTEN://关注
			// The adapter is built over wraps; initFriendData and remarkSuccess change wraps and
			// then call notifyDataSetChanged.
			friendAdapter = new FriendsListAdapter(this, wraps,uid);
			list_friends_gv.setAdapter(friendAdapter);
			// 加载更多数据
			list_friends_gv.startLoadMore();
			break;
		
		case LIST_FANS://粉丝
			friendAdapter = new FriendsListAdapter(this, wraps,uid);
			list_friends_gv.setAdapter(friendAdapter);
			// 加载更多数据
			list_friends_gv.startLoadMore();
			break;
			
		case LIST_GROUP://群组
			// No startLoadMore here, so the group list starts without footer loading.
			groupMineAdapter = new GroupMineAdapter(this, groupList);
			list_friends_gv.setAdapter(groupMineAdapter);
			break;
		default:
			break;
		}

		// 设置刷新
		list_friends_gv.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				switch (type) {
				case LIST_ATTEN:
				case LIST_FANS:
					// Resetting the cursor makes the refresh fetch the first page again instead of
					// continuing after the last loaded row.
					ctime=Long.MAX_VALUE;
					getFriendList(2, uid);
					break;
				case LIST_GROUP:
					getMyGroupList(2);
					break;
				}
			}
		});
		// 设置加载更多
		list_friends_gv.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				switch (type) {
				case LIST_ATTEN:
				case LIST_FANS:
					// Load-more sends the current ctime with type 3, so the results are appended
					// after the existing rows.
					getFriendList(3, uid);
					break;
				case LIST_GROUP:
					// initData clears groupList on any non-empty reply, so a group load-more
					// replaces the rows rather than appending.
					getMyGroupList(3);
					break;
				}
			}
		});
		// 刷新初始化
		SimpleHeader header_new = new SimpleHeader(this);
		header_new.setTextColor(0xff919191);
		header_new.setCircleColor(this.getResources().getColor(R.color.refresh_color));
		list_friends_gv.setHeadable(header_new);
		// 加载更多初始化
		SimpleFooter footer_new = new SimpleFooter(this);
		footer_new.setCircleColor(this.getResources().getColor(R.color.refresh_color));
		list_friends_gv.setFootable(footer_new);
		list_friends_gv.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				switch (type) {
				case LIST_ATTEN:
				case LIST_FANS:
					Intent go_Intent = new Intent(mBaseContext,OthersPersonalInfoActivity.class);
					go_Intent.putExtra("From", 106);
					// Uid and Fuid both carry the tapped user's uid.
					go_Intent.putExtra("Uid",wraps.get(position).getUser().getUid());
					go_Intent.putExtra("Fuid",wraps.get(position).getUser().getUid());
					go_Intent.putExtra("IsDestroy", 1000);
					// Passes this screen's own isDestroy, so this screen closes only if it was
					// itself opened with 1000.
					startActivity(go_Intent,isDestroy);
					break;
				case LIST_GROUP:
					GroupWrap groupWrap = groupList.get(position);
					Intent go_Intent2 = new Intent(mBaseContext,ChatGroupActivity.class);
					// The chat screen receives a new GroupDo under "kg", holding only the face,
					// nick and id taken from groupWrap.getMe().
					GroupDo dgroup = new GroupDo();
					dgroup.setGface(groupWrap.getMe().getGface());
					dgroup.setGnick(groupWrap.getMe().getGnick());
					dgroup.setId(groupWrap.getMe().getGroupid());
					go_Intent2.putExtra("kg", dgroup);
					startActivity(go_Intent2);
					break;
				}
				
			}

		});
		// Long-press actions are attached only when viewing the signed-in user's own lists.
		if(uid==F.user.getUid()){
			list_friends_gv.setOnItemLongClickListener(new ZrcListView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(ZrcListView parent, View view,int position, long id) {
					switch (type) {
					case LIST_ATTEN:
					case LIST_FANS:
					// Rows whose uid is 100000 get no action sheet.
					if(wraps.get(position).getUser().getUid()!=100000){
						
						showRelationActionDialog(wraps.get(position));
					}
					break;
				// For groups, a long-press does the same as a tap.
				case LIST_GROUP:
					GroupWrap groupWrap = groupList.get(position);
					Intent go_Intent2 = new Intent(mBaseContext,ChatGroupActivity.class);
					GroupDo dgroup = new GroupDo();
					dgroup.setGface(groupWrap.getMe().getGface());
					dgroup.setGnick(groupWrap.getMe().getGnick());
					dgroup.setId(groupWrap.getMe().getGroupid());
					go_Intent2.putExtra("kg", dgroup);
					startActivity(go_Intent2);
					break;
				}
				
					return true;
				}
			});}

	}

	/***
	 * 初始化用户关系列表数据
	 * 
	 * @param giftWraps
	 */
	public void initFriendData(List<RelationUserWrap> giftWraps, int requestType) {
		// Stops the header or footer spinner first, so it stops even when giftWraps is null; a
		// null list leaves the rows untouched.
		refreshComplete(requestType);
		if (giftWraps != null) {
			if (giftWraps.size() == 0) {
				Toast.makeText(mBaseContext, "暂无数据",
						Toast.LENGTH_SHORT).show();
				// An empty refresh clears the rows; an empty load-more keeps them and only stops
				// the footer.
				if (2 == requestType) {
					wraps.clear();
					friendAdapter.notifyDataSetChanged();
				}
				// 数据完全加载完，显示提示信息
				list_friends_gv.stopLoadMore();
			} else {
				// Re-enables the footer, which an earlier empty page may have stopped.
				list_friends_gv.startLoadMore();
				switch (requestType) {
				case 2:
					wraps.clear();
					break;
				}
				wraps.addAll(giftWraps);
				friendAdapter.notifyDataSetChanged();
				// Both branches read the newly arrived last row, because after addAll the last
				// element of wraps is the last element of giftWraps. Example: for a 20-row
				// attention page, ctime becomes row 20's futime, and the next getFriendList(3)
				// sends that value.
				ctime=type==LIST_ATTEN?wraps.get(wraps.size()-1).getRelation().getFutime():giftWraps.get(giftWraps.size()-1).getRelation().getFedutime();
			}
		}
	}

	/***
	 * 初始化群组列表数据
	 * 
	 * @param giftWraps
	 */
	public void initData(List<GroupWrap> giftWraps, int requestType) {
		// Unlike initFriendData, an empty load-more here leaves the footer state as
		// refreshComplete set it.
		refreshComplete(requestType);
		if (giftWraps != null) {
			if (giftWraps.size() == 0) {
				Toast.makeText(mBaseContext, "暂无数据",
						Toast.LENGTH_SHORT).show();
				if (2 == requestType) {
					groupList.clear();
					groupMineAdapter.notifyDataSetChanged();
				}
			} else {
				groupList.clear();
				// Reverses the received list in place before showing it, so a reply of [A, B, C]
				// is displayed as C, B, A.
				Collections.reverse(giftWraps);
				groupList.addAll(giftWraps);
				groupMineAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	/***
	 * 获取用户关注、粉丝列表
	 */
	private void getFriendList(int requestType, int tuid) {
		// Requests 20 rows per page; type == LIST_ATTEN selects following versus fans. The handler
		// is bound to the calling thread's looper and carries requestType, so the reply reaches
		// initFriendData with the matching mode.
		ThreadUtil.execute(new GetUserFriendsRunnable(F.user.getUid(),F.user.getSkey(),tuid,20,ctime,type==LIST_ATTEN,new GetUserFriendsHandler(Looper.myLooper(),this,requestType,0)));
	}

	/***
	 * 获取聊天群组列表
	 */
	public void getMyGroupList(final int requestType) {
		// The anonymous Handler binds to the looper of the thread that calls this method. A reply
		// with what -1 shows the server message or a fallback and marks the load failed; 0 parses
		// the result JSON into GroupWrap rows. Any other code only dismisses the progress dialog.
		ThreadUtil.execute(new GroupMineRunnable(
				new android.os.Handler() {
					@Override
					public void handleMessage(Message msg) {
						dismissProgressDialog();
						PPResultDo aprd = (PPResultDo) msg.getData()
								.getSerializable("key_result");
						switch (msg.what) {
						case -1:
							String s = aprd.getErrorMsg() != null ? aprd
									.getErrorMsg() : "请求失败，请重试";
							Toast.makeText(mBaseContext, s, Toast.LENGTH_SHORT)
									.show();
							refreshFail(requestType);
							break;
						case 0:
							initData(JsonUtil.Json2List(aprd.getResult()
									.toString(), GroupWrap.class), requestType);
							break;
						}
					}
				}));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;

		default:
			break;
		}
	}

	/***
	 * 停止刷新
	 * 
	 * @param requestType
	 */
	public void refreshComplete(int requestType) {
		// 加载完毕后从新设置刷新时间，此时需要传入加载的类型
		if (requestType == 2) {
			// Only types 2 and 3 are handled; any other value leaves the list view's state
			// unchanged.
			list_friends_gv.setRefreshSuccess("加载成功"); // 通知加载成功
		} else if (requestType == 3) {
			// 刷新加载完成
			list_friends_gv.setLoadMoreSuccess();
		}
	}

	/***
	 * 刷新失败，停止刷新
	 * 
	 * @param requestType
	 */
	public void refreshFail(int requestType) {
		// 加载失败，刷新刷新状态
		if (requestType == 2) {
			list_friends_gv.setRefreshFail("加载失败");
		} else if (requestType == 3) {
			// A failed load-more stops the footer with the same call used when no more data is
			// left.
			list_friends_gv.stopLoadMore();
		}
		
	}
	/**
	 * 备注名
	 */
	public void showRemarkDialog(final RelationUserWrap user){
		View view=LayoutInflater.from(mBaseContext).inflate(R.layout.view_nick_dialog, null);
		edit_usernick=(EditText)view.findViewById(R.id.edit_usernick);
		// Pre-fills the existing remark, or the user's nick when the remark is blank.
		edit_usernick.setText(StringUtil.isBlank(user.getRelation().getRemark())?user.getUser().getNick():user.getRelation().getRemark());
		
		btn_nick_neg=(Button)view.findViewById(R.id.btn_nick_neg);
		btn_nick_pos=(Button)view.findViewById(R.id.btn_nick_pos);
		btn_nick_neg.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				nick_Dialog.dismiss();
				
			}
			
		});
		btn_nick_pos.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				// Empty input shows a toast and leaves the dialog open.
				if(edit_usernick.getText().toString().equals("")){
					Toast.makeText(mBaseContext, "昵称不能空！", Toast.LENGTH_SHORT).show();
				}else{
					// The runnable and its handler receive the same uid and trimmed text, so the
					// handler can apply that exact remark once the request succeeds.
					ThreadUtil.execute(new RemarkFriendsRunnable(user.getUser().getUid(),
							edit_usernick.getText().toString().trim(),
							new RemarkFriendsHandler(user.getUser().getUid(),
									edit_usernick.getText().toString().trim(),
									Looper.myLooper(),My_A_F_G_Activity.this)));
					nick_Dialog.dismiss();
				}
			}
		});
		
		
		// Assigned after the button listeners are created; they read nick_Dialog only when
		// clicked, and by then it is set.
		nick_Dialog = new Dialog(mBaseContext,R.style.AlertDialogStyle);
		nick_Dialog.setContentView(view);
		nick_Dialog.show();
		// Requests the soft keyboard 200 ms after show(), from the Timer's own thread instead of
		// the UI thread.
		Timer timer=new Timer();
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				InputMethodManager iManager=(InputMethodManager) 
						edit_usernick.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				iManager.showSoftInput(edit_usernick, 0);
			}
			
		}, 200);
		
	}
	/**
	 * Reopens the remark dialog for the RelationUserWrap serialized under "User"; all other
	 * message codes are ignored.
	 */
	private Handler mHandler=new Handler(){
		
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case REMARK_SUCCESS:
					showRemarkDialog((RelationUserWrap)msg.getData().getSerializable("User"));
					break;
				}
				
			};
	};
	/**
	 * 备注成功
	 * @param uid
	 * @param remark
	 */
	public void remarkSuccess(int uid,String remark){
		// Updates only the first row whose uid matches.
		for(int i=0;i<wraps.size();i++){
			if(wraps.get(i).getUser().getUid()==uid){
			wraps.get(i).getRelation().setRemark(remark);
			break;
			}
		}
		friendAdapter.notifyDataSetChanged();
	}
	/**
	 * Holds the most recently built remark dialog, which its cancel and confirm listeners dismiss.
	 */
	private Dialog nick_Dialog=null;
	public void showRelationActionDialog(final RelationUserWrap user){
		new ActionSheetDialog(My_A_F_G_Activity.this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
			.addSheetItem("备注", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener(){

					@Override
					public void onClick(int which){
						showRemarkDialog(user);
					}})
			.addSheetItem(user.getRelation().isFollow()?"取消关注":"关注", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener(){
						@Override
						public void onClick(int which){
							showProgressDialog(mBaseContext);
							// Passes the current follow state, treating a null relation as not
							// followed; the row label above reads the same flag.
							ThreadUtil.execute(new ActionAttenRunnable(user.getUser().getUid(),user.getRelation()!=null?user.getRelation().isFollow():false,new ActionAttenHandler(My_A_F_G_Activity.this)));
						}})
			.addSheetItem("查看资料", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener(){
						@Override
						public void onClick(int which){
							Intent go_Intent = new Intent(mBaseContext,OthersPersonalInfoActivity.class);
							go_Intent.putExtra("From", 106);
							go_Intent.putExtra("Uid",user.getUser().getUid());
							go_Intent.putExtra("Fuid",user.getUser().getUid());
							go_Intent.putExtra("IsDestroy", 1000);
							startActivity(go_Intent,isDestroy);
						}
					})
			.show();
		
	}
	public void ActionAttenSuccess(){
		// After a follow change, reloads this list from the first page, and also refreshes
		// MyRelationShipActivity when getActivity returns one.
		ctime=Long.MAX_VALUE;
		getFriendList(2, uid);
		
		if(getActivity(MyRelationShipActivity.class)!=null){
			getActivity(MyRelationShipActivity.class).getFriendData();
			getActivity(MyRelationShipActivity.class).getFriendList(2);
		}
	}
	/**
	 * Private overload used for the profile screen; the plain startActivity(Intent) call inside
	 * resolves to the framework method, not to this one.
	 */
	private void startActivity(Intent intent, int isDestroy) {
		startActivity(intent);
		if (isDestroy == 1000) {
			finish();
		}

	}

}
