/*
 * Shows the user's invite list and the invite rewards waiting to be claimed, and claims them.
 * onCreate builds the views, then starts a background load whose result GetInvitedListHandler
 * passes back into initData. initData refills the invites list that the adapter reads and keeps
 * the result in container. The type field is changed only by setTab. It decides which reward
 * text_can_get shows, which reward getReward claims and which history the 记录 button opens. After a
 * successful claim the wealth and the invite list are loaded again, so the reward on screen
 * follows the server's.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.adapter.InviteListAdapter;
import com.selrono.pp.dao.domain.InviteWrap;
import com.selrono.pp.dao.domain.InviteWrapContainer;
import com.selrono.pp.handler.GetInvitedListHandler;
import com.selrono.pp.runnable.GetInvitedListRunnable;
import com.selrono.pp.runnable.GetInvitedRewardRunnable;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友: the user's invite id, the friends who registered with it and the silver and point
 * rewards they brought. The two tabs choose which reward is shown and claimed (/user/invite/open);
 * "记录" opens that reward's history.
 */
public class InviteListActivity extends BaseActivity implements View.OnClickListener {

	private TextView tab_coin, tab_point, text_can_get, text_intro, btn_get, more;
	private ImageView tab_img_msg, tab_img_friend;
	private ListView list;
	private InviteListAdapter mAdapter;
	/**
	 * Handed to the adapter once, then cleared and refilled in place so the adapter keeps reading
	 * the same list object.
	 */
	private List<InviteWrap> invites = new ArrayList<InviteWrap>();
	/**
	 * The last loaded result. It stays null until the first load arrives and is passed to
	 * RewardHistoryActivity in whatever state it is then.
	 */
	private InviteWrapContainer container;
	/**
	 * RewardHistoryActivity.TYPE_COIN or TYPE_POINT, set by the tabs.
	 */
	private int type = RewardHistoryActivity.TYPE_POINT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_invited_list_activity);
		initView();
		// initView runs first because the adapter and text views must exist before the handler can
		// call initData.
		getData();
	}

	private void initView() {
		TextView back = (TextView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.title_name)).setText("邀请好友");
		more = (TextView) findViewById(R.id.more);
		more.setVisibility(View.VISIBLE);
		more.setText("记录");
		more.setOnClickListener(this);
		tab_coin = (TextView) findViewById(R.id.tab_coin);
		tab_point = (TextView) findViewById(R.id.tab_point);
		tab_img_msg = (ImageView) findViewById(R.id.tab_img_msg);
		tab_img_friend = (ImageView) findViewById(R.id.tab_img_friend);
		text_can_get = (TextView) findViewById(R.id.text_can_get);
		text_intro = (TextView) findViewById(R.id.text_intro);
		btn_get = (TextView) findViewById(R.id.btn_get);
		list = (ListView) findViewById(R.id.list);
		// Friends register with this id as their inviter.
		text_intro.setText("我的邀请ID：" + F.user.getUid());
		tab_coin.setOnClickListener(this);
		tab_point.setOnClickListener(this);
		btn_get.setOnClickListener(this);
		mAdapter = new InviteListAdapter(this, invites);
		list.setAdapter(mAdapter);
		// Applies the default point tab. container is still null at this point, so the reward
		// reads as 0 until the load returns.
		setTab(type);
	}

	private void getData() {
		showProgressDialog(mBaseContext);
		// Looper.myLooper() is the main looper here, so the handler's call into initData runs on
		// the UI thread, where the adapter may be changed.
		ThreadUtil.execute(new GetInvitedListRunnable(true, new GetInvitedListHandler(Looper.myLooper(), this)));
	}

	/**
	 * Called by GetInvitedListHandler with the invite list and the rewards waiting to be claimed.
	 */
	public void initData(InviteWrapContainer container) {
		this.container = container;
		invites.clear();
		// A null container or a null wrap list leaves the list empty. The container itself is kept
		// even when null, so showReward falls back to 0.
		if (container != null && container.getWraps() != null) {
			invites.addAll(container.getWraps());
		}
		mAdapter.notifyDataSetChanged();
		showReward();
	}

	private void setTab(int type) {
		this.type = type;
		tab_img_msg.setVisibility(type == RewardHistoryActivity.TYPE_COIN ? View.VISIBLE : View.INVISIBLE);
		tab_img_friend.setVisibility(type == RewardHistoryActivity.TYPE_POINT ? View.VISIBLE : View.INVISIBLE);
		showReward();
	}

	private void showReward() {
		// Example: with a reward of 30 silver and 5 points, the coin tab shows 可领取：30银币 and the
		// point tab shows 可领取：5积分. With no reward, 0 is shown in the current tab's unit.
		if (container == null || container.getReward() == null) {
			text_can_get.setText(type == RewardHistoryActivity.TYPE_COIN ? "可领取：0银币" : "可领取：0积分");
		} else {
			text_can_get.setText(type == RewardHistoryActivity.TYPE_COIN ? "可领取：" + container.getReward().getSilver() + "银币"
					: "可领取：" + container.getReward().getPoint() + "积分");
		}
	}

	/**
	 * 领取奖励 of the current tab; the list and rewards are reloaded afterwards.
	 */
	private void getReward() {
		showProgressDialog(mBaseContext);
		// type is read when the request starts, so switching tabs while it runs does not change
		// which reward is claimed.
		ThreadUtil.execute(new GetInvitedRewardRunnable(type, new Handler(Looper.myLooper()) {
			@Override
			public void handleMessage(Message msg) {
				dismissProgressDialog();
				// aprd is only read in the -1 case. Any other what value only closes the progress
				// dialog.
				PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
				switch (msg.what) {
					case 0:
						Toast.makeText(mBaseContext, "领取成功", Toast.LENGTH_SHORT).show();
						getMyWealth(InviteListActivity.this);
						// Reloads the list and container so the reward just claimed leaves the
						// amount shown.
						getData();
						break;
					case -1:
						String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
						Toast.makeText(mBaseContext, s, Toast.LENGTH_SHORT).show();
						break;
				}
			}
		}));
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
			case R.id.tab_coin:
				setTab(RewardHistoryActivity.TYPE_COIN);
				break;
			case R.id.tab_point:
				setTab(RewardHistoryActivity.TYPE_POINT);
				break;
			case R.id.btn_get:
				getReward();
				break;
			case R.id.more:
				Intent go_Intent = new Intent(mBaseContext, RewardHistoryActivity.class);
				go_Intent.putExtra("type", type);
				go_Intent.putExtra("title", type == RewardHistoryActivity.TYPE_COIN ? "银币记录" : "积分记录");
				// Can be null if the history is opened before the first load has answered.
				go_Intent.putExtra("container", container);
				startActivity(go_Intent);
				break;
			default:
				break;
		}
	}
}
