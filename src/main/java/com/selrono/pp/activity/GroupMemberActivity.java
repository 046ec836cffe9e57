/*
 * Shows the members of one group, taken from the "Members" extra, and reloads them from the server
 * each time the screen resumes. onResume starts a GroupInfoRunnable on a worker thread with the
 * group id and groupInfoHandler. When the handler gets what 0, it parses the result JSON into a
 * GroupWrap and passes its members to initData. initData refills the userWraps list that the
 * adapter reads and checks whether the current user is the creator, which switches the invite
 * button and the adapter's creator mode.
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

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.adapter.GroupMemberAdapter;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.group.GroupMemberType;
import com.selrono.pp.dao.domain.group.GroupUserWrap;
import com.selrono.pp.dao.domain.group.GroupWrap;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.runnable.GroupInfoRunnable;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberActivity extends BaseActivity implements View.OnClickListener{
    private GroupMemberAdapter groupMemberAdapter;
    private ArrayList<GroupUserWrap> userWraps=new ArrayList<GroupUserWrap>();
	private ListView list_creat_group;
    private TextView back,more;
    long ctime=Long.MAX_VALUE;
    UserDo user=null;
    int num=10;
	private List<Integer> tuids=new ArrayList<Integer>();
    private GroupWrap groupWrap;
    
    
	/**
	 * Built with the activity, so it handles messages on the main thread and may touch views; the
	 * progress dialog is closed for every message, but only what 0 refreshes the list.
	 */
	private Handler groupInfoHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			PPResultDo aprd=(PPResultDo) msg.getData().getSerializable("key_result");
    		switch (msg.what) {
				case 0:
					initData(JsonUtil.Json2T(aprd.getResult().toString(), GroupWrap.class).getMembers());
					break;
				default:
					break;
			}
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_group_member);
        // Needs intent extras holding a GroupWrap under "Members"; every later step reads the
        // group id from it.
        groupWrap=(GroupWrap) getIntent().getExtras().getSerializable("Members");
        initView();
    }
    @Override
    protected void onResume() {
    	super.onResume();
		user=UserDao.getInstance(this).getUser();
    	// Reloading on each resume lets changes made in the invite screen appear after returning
    	// here.
    	getMemberList();
    }

	public void getMemberList() {
		showProgressDialog(mBaseContext);
		ThreadUtil.execute(new GroupInfoRunnable(groupWrap.getGroup().getId(), true, groupInfoHandler));
	}
	public void refreshChatActivity(){
		if (getActivity(ChatGroupActivity.class)!=null) {
			getActivity(ChatGroupActivity.class).getMemberData();
		}
	}
	private void initView(){
		((TextView)findViewById(R.id.title_name)).setText("\u7fa4\u6210\u5458");
		list_creat_group = (ListView) findViewById(R.id.list_creat_group);
		back=(TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		more=(TextView) findViewById(R.id.more);
		more.setText("\u9080\u8bf7");
		more.setOnClickListener(this);
		// The adapter gets this same userWraps instance, so initData must change it in place and
		// then call notifyDataSetChanged; assigning a new list to the field would leave the
		// adapter showing the old one.
		groupMemberAdapter=new GroupMemberAdapter(this, userWraps,groupWrap.getGroup().getId());
		list_creat_group.setAdapter(groupMemberAdapter);
		list_creat_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				GroupUserWrap groupUserWrap = userWraps.get(position);
				// The user's own row opens MyPersonalInfoActivity; any other member opens
				// OthersPersonalInfoActivity.
				Intent go_Intent = new Intent(mBaseContext, groupUserWrap.getMember().getUid()!= F.user.getUid()?OthersPersonalInfoActivity.class:MyPersonalInfoActivity.class);
				go_Intent.putExtra("Uid", groupUserWrap.getMember().getUid());
				go_Intent.putExtra("From", 106);
				startActivity(go_Intent);
			}
		});
	}
	/**
	 * A null list leaves the current rows untouched. The parameter shadows the field, so
	 * this.userWraps is the adapter's list.
	 */
	public void initData(List<GroupUserWrap> userWraps){
		if (userWraps!=null) {
			this.userWraps.clear();
			this.userWraps.addAll(userWraps);
			for (int i = 0; i <userWraps.size(); i++) {
				// Only the row whose uid matches F.user sets the creator flag. If the current user
				// is not in the list, the adapter flag and the invite button keep their previous
				// state.
				if (userWraps.get(i).getMember().getUid()== F.user.getUid()) {
					if (userWraps.get(i).getMember().getPermiss()== GroupMemberType.CREATOR.type) {
						groupMemberAdapter.setCreator(true);
						more.setVisibility(View.VISIBLE);
					}else {
						groupMemberAdapter.setCreator(false);
						more.setVisibility(View.GONE);
					}
				}
			}
			groupMemberAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.more:
				Intent go_Intent=new Intent(mBaseContext,GroupCreatActivity.class);
				go_Intent.putExtra("From", 2);
				go_Intent.putExtra("Gid", groupWrap.getGroup().getId());
				startActivity(go_Intent);
				break;
		default:
			break;
		}
	}

	@Override
	public void receiveMessage(Object msg) {
	}
	
}
