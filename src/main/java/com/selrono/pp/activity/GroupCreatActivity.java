/*
 * Lets the user pick friends and then either create a new group with them or invite them into an
 * existing group, depending on the "From" extra. queryMyRealFriend fetches friends in the
 * background, and its handler feeds initData. Row taps toggle each friend in tuids and update the
 * confirm count, and the confirm button runs doCreateOrInvite. In create mode, createGroup makes
 * the group first, then inviteFriend sends tuids to the new id and opens its chat. Invite mode
 * sends tuids straight to the given Gid.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.PullToRefreshView;
import com.selrono.pp.adapter.GroupCreatAdapter;
import com.selrono.pp.dao.GroupInfoDao;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.RelationUserWrap;
import com.selrono.pp.dao.domain.group.GroupDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.runnable.FriendListRunnable;
import com.selrono.pp.runnable.GroupCreateRunnable;
import com.selrono.pp.runnable.GroupMemberInviteRunnable;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发起群聊
 */
public class GroupCreatActivity extends BaseActivity implements
		View.OnClickListener {
	
	private ListView list_creat_group;
	private PullToRefreshView group_view;
	private TextView back, more;
	private ArrayList<RelationUserWrap> userWraps = new ArrayList<RelationUserWrap>();
	/**
	 * Per row position, whether that row was already marked as in the group when the list was last
	 * loaded; such rows cannot be toggled.
	 */
	private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	private GroupCreatAdapter creatGroupAdapter;
	
	/**
	 * Paging cursor sent with each friend-list request: Long.MAX_VALUE for the first page,
	 * afterwards the futime of the last loaded row.
	 */
	long ctime= Long.MAX_VALUE;
	UserDo user = null;
	
	public static final int GROUP_CREATE = 1;//创建群
	public static final int GROUP_INVITE = 2;//邀请
	
	private int groupID=0;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_group_creat);
		// The starting intent must carry extras, since they are read here without a null check.
		// groupID stays 0 unless From is GROUP_INVITE.
		if(getIntent().getExtras().getInt("From")==GROUP_INVITE){
			groupID=getIntent().getExtras().getInt("Gid");
		}
		initView();
		queryMyRealFriend(ctime, 2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		user=UserDao.getInstance(this).getUser();
	}


	/**
	 * 描述：initView
	 */
	private void initView() {
		if(getIntent().getExtras().getInt("From") == GROUP_INVITE){
			((TextView)findViewById(R.id.title_name)).setText("邀请加入");
		}else{
			((TextView)findViewById(R.id.title_name)).setText("发起群聊");
		}
		group_view = (PullToRefreshView) findViewById(R.id.group_view);
		list_creat_group = (ListView) findViewById(R.id.list_creat_group);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		more = (TextView) findViewById(R.id.more);
		more.setVisibility(View.VISIBLE);
		more.setText("确定(0)");
		more.setOnClickListener(this);
		group_view.setEnablePullLoadMoreDataStatus(false);
		group_view.setEnablePullTorefresh(false);
		creatGroupAdapter = new GroupCreatAdapter(GroupCreatActivity.this, userWraps, map);
		list_creat_group.setAdapter(creatGroupAdapter);
		list_creat_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				 // Rows whose map entry is true are locked. Otherwise the row's hasin flag is
				 // flipped and tuids follows it: a row now unselected, or one whose uid is already
				 // listed, has its first matching uid removed, and a newly selected row has its
				 // uid added. Example: tapping a free row with uid 42 adds 42 and the button reads
				 // 确定(1); tapping it again removes 42 and it reads 确定(0).
				 if (!map.get(arg2)) {
					 userWraps.get(arg2).setHasin(!userWraps.get(arg2).isHasin());
					 creatGroupAdapter.notifyDataSetChanged();
					 if (!userWraps.get(arg2).isHasin()
							 || tuids.contains(userWraps.get(arg2).getUser().getUid())) {
						 for (int i = 0; i < tuids.size(); i++) {
							 if (tuids.get(i)==userWraps.get(arg2).getUser().getUid()) {
								 tuids.remove(i);
								 break;
							 }
						 }
					 }else{
						 tuids.add(userWraps.get(arg2).getUser().getUid());
					 }
					 more.setText("确定(" + tuids.size() + ")");
				  }
				
			}
		});
		group_view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				ctime= Long.MAX_VALUE;
				queryMyRealFriend(ctime,2);

			}
		});
		group_view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				queryMyRealFriend(ctime,3);

			}
		});
	}

	/**
	 * A null reply changes nothing after the refresh ends. An empty reply hides and empties the
	 * list, and a non-empty one replaces the rows on request type 2 or appends them otherwise.
	 */
	public void initData(List<RelationUserWrap> userWraps ,int requestType) {
		completeRefresh();
		if(userWraps != null){
			if (userWraps.size() == 0) {
				group_view.setVisibility(View.GONE);
				this.userWraps.clear();
				creatGroupAdapter.notifyDataSetChanged();
			}else{
				group_view.setVisibility(View.VISIBLE);
				switch (requestType) {
				case 2:
					this.userWraps.clear();
					break;

				default:
					break;
				}
				this.userWraps.addAll(userWraps);
				this.creatGroupAdapter.notifyDataSetChanged();
				// The lock map is rebuilt for every row from the current hasin flags, so it stays
				// aligned with positions after an append.
				for (int i = 0; i < this.userWraps.size(); i++) {
					map.put(i, this.userWraps.get(i).isHasin());
				}
				ctime = this.userWraps.get(this.userWraps.size()-1).getRelation().getFutime();
			}
		}
	}

	/**
	 * 描述：查询好友列表
	 * @param ctime 创建时间
	 * @param requestType
	 */
	private void queryMyRealFriend(long ctime,final int requestType) {
		showProgressDialog(mBaseContext);
		// The handler runs on the calling thread's looper. Code 0 carries a JSON array parsed into
		// RelationUserWrap rows; code -1 shows the server's error text as a toast, or a fallback
		// text when there is none.
		ThreadUtil.execute(new FriendListRunnable(Integer.MAX_VALUE,ctime,groupID,new Handler(){
			@Override
			public void handleMessage(Message msg) {
				dismissProgressDialog();
				PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
				switch (msg.what) {
				case 0:
					initData(JsonUtil.Json2List(aprd.getResult().toString(), RelationUserWrap.class), requestType);
					break;
				case -1:
					String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg()
							: "请求失败，请重试";
					Toast.makeText(mBaseContext, s, Toast.LENGTH_SHORT).show();
					completeRefresh();
					break;
				}
			}
		}));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.more:
			if (tuids.size()<=0) {
				Toast.makeText(mBaseContext, "请选择群成员", Toast.LENGTH_SHORT).show();
			}else{
				showProgressDialog(mBaseContext);
				doCreateOrInvite();
			}
			break;
		}
	}


	public void doCreateOrInvite(){
		showProgressDialog(mBaseContext);
		// Any From value other than the two constants does nothing here.
		switch (getIntent().getExtras().getInt("From")) {
		case GROUP_CREATE:
			createGroup();
			break;
		case GROUP_INVITE:
			inviteFriend(getIntent().getExtras().getInt("Gid"),false);
			break;
		}
		
	}
	
	public void createGroup(){
		// The new group is named after the user's nick with 的群 appended and uses the user's face.
		// On success the reply's result is parsed as the new group id, and the selected uids are
		// invited into it.
		ThreadUtil.execute(new GroupCreateRunnable(
				F.user.getNick()+"的群", "",
				F.user.getFace(), new Handler() {

					@Override
					public void handleMessage(Message msg) {
						dismissProgressDialog();
						PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
						switch (msg.what) {
						case 0:
							inviteFriend(Integer.valueOf(aprd.getResult().toString()),false);
							break;
						case -1:
							String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg()
									: "请求失败，请重试";
							Toast.makeText(mBaseContext, s, Toast.LENGTH_SHORT).show();
							break;
						}
					}
		}));
	}	

	
	/**
	 * Uids of the selected rows, in the order they were chosen; inviteFriend sends them as JSON.
	 */
	private List<Integer> tuids = new ArrayList<Integer>();
	public void  inviteFriend(final int gid,final boolean isCreate){
		ThreadUtil.execute(new GroupMemberInviteRunnable(gid, JsonUtil.Object2Json(tuids), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgressDialog();
				PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
				switch (msg.what) {
				case 0:
					Toast.makeText(mBaseContext, "邀请成功", Toast.LENGTH_SHORT).show();
					// Only in create mode is a local GroupDo built from the user's data and the
					// current time, stored through GroupInfoDao and passed to ChatGroupActivity
					// under "kg"; both modes then close this screen.
					if(getIntent().getExtras().getInt("From") == GROUP_CREATE){	
						Intent go_Intent = new Intent(mBaseContext, ChatGroupActivity.class);
						GroupDo group = new GroupDo();
						group.setCtime(System.currentTimeMillis());
						group.setGface(F.user.getFace());
						group.setGnick(F.user.getNick()+"的群");
						group.setUid(F.user.getUid());
						group.setIntroduce("");
						group.setId(gid);
						GroupInfoDao.getInstance(mBaseContext).insert(group, F.user.getUid());
						go_Intent.putExtra("kg",group);
						startActivity(go_Intent);
					}					
					finish();
					break;
				case -1:
					String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg()
							: "请求失败，请重试";
					Toast.makeText(mBaseContext, s, Toast.LENGTH_SHORT).show();
					completeRefresh();
					break;
				}
			}
		}));
		
	}
	public void completeRefresh() {
		group_view.onHeaderRefreshComplete();
		group_view.onFooterRefreshComplete();
	}


	@Override
	public void receiveMessage(Object msg) {

	}

}
