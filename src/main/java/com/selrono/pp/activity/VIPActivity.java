/*
 * Sells a VIP seat in three durations, priced against the user's silver plus ten times gold. A
 * click on an option runs showBuyDialog, which stores the affordability and the prompt text in
 * fields that its confirm button reads. On confirm, the purchase either runs on a worker thread,
 * or mHandler shows a recharge prompt after a short delay. A successful purchase sets isBuy, and
 * leaving the screen then returns RESULT_OK and refreshes TRFindFriendActivity's VIP list. A
 * recharge that returns OK reloads the user so that later checks use the new balances.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.widget.dialog.AlertDialog;
import com.selrono.pp.activity.widget.dialog.NormalDialog;
import com.selrono.pp.activity.widget.image.RoundedCornerImageView;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.SellWrap;
import com.selrono.pp.dao.domain.UnPayDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.handler.BuyVIPHandler;
import com.selrono.pp.runnable.BuyVIPRunnable;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.ThreadUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;

public class VIPActivity extends BaseActivity implements View.OnClickListener {

	private UserDo user;

	private ImageView vip_back;
	private TextView vip_6_hour;
	private TextView vip_12_hour;
	private TextView vip_24_hour;
	private RoundedCornerImageView vip_user_head;

	/**
	 * Set by buySuccess; on leaving, it makes the screen return RESULT_OK and refresh the VIP
	 * list.
	 */
	private boolean isBuy = false;
	/**
	 * UnPayDo read from the stored NewPrice value; once set, it is kept if a later read has none.
	 */
	private UnPayDo unPayDo;
	/**
	 * Result of the last check in showBuyDialog, read by its confirm button.
	 */
	boolean isMoneyEnough = true;
	String msg = "";

	/**
	 * Bound to the thread that builds the activity; every message, whatever its content, shows the
	 * low-balance dialog.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SellWrap sellWrap = JsonUtil.Json2T(PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.NewPrice, ""), SellWrap.class);
			if(sellWrap != null && sellWrap.getUnPay() != null){
				unPayDo = sellWrap.getUnPay();
			}
			
			// The message text and the cancel label depend on whether unPayDo exists, and when it
			// does its content is appended. Recharge starts with request code 104, which
			// onActivityResult handles.
			new NormalDialog(mBaseContext).builder().setMsgCenter().setMsg(unPayDo == null?"余额不足了，充点小钱玩玩吧！":"余额不足，" + unPayDo.getContent(), unPayDo != null)
			.setPositiveButton("我要充值", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TCAgent.onEvent(mBaseContext, "进入充值界面", "贵宾席", null);
					Intent go_Intent = new Intent(mBaseContext, RechargeActivity.class);
					startActivityForResult(go_Intent, 104);
				}
			}).setNegativeButton(unPayDo == null?"下次再说":"取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_vip);

		initView();

		initData();

	}

	private void initView() {
		vip_back = (ImageView) findViewById(R.id.vip_back);
		vip_user_head = (RoundedCornerImageView) findViewById(R.id.vip_user_head);
		vip_6_hour = (TextView) findViewById(R.id.vip_6_hour);
		vip_12_hour = (TextView) findViewById(R.id.vip_12_hour);
		vip_24_hour = (TextView) findViewById(R.id.vip_24_hour);

		vip_back.setOnClickListener(this);
		vip_6_hour.setOnClickListener(this);
		vip_12_hour.setOnClickListener(this);
		vip_24_hour.setOnClickListener(this);
	}

	private void initData() {
		user = UserDao.getInstance(this).getUser();
		// Loads the avatar; on failure or cancel, a default head is set by sex, the boy icon for 1
		// and the girl icon otherwise.
		ImageUtil.setImageFast(user.getFace(), vip_user_head, ImageUtil.PhotoType.BIG, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				vip_user_head.setImageResource(user.getSex() == 1 ? R.drawable.icon_head_boy : R.drawable.icon_head_girl);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				vip_user_head.setImageResource(user.getSex() == 1 ? R.drawable.icon_head_boy : R.drawable.icon_head_girl);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vip_back:
			// After a purchase, the caller gets -1 (RESULT_OK), and an open TRFindFriendActivity
			// reloads its VIP list.
			if(isBuy){
				setResult(-1);
				if(BaseActivity.getActivity(TRFindFriendActivity.class) != null){
					((TRFindFriendActivity)BaseActivity.getActivity(TRFindFriendActivity.class)).getVIPList();
				}
			}
			finish();
			break;
		case R.id.vip_6_hour:
			showBuyDialog(1);
			break;
		case R.id.vip_12_hour:
			showBuyDialog(2);
			break;
		case R.id.vip_24_hour:
			showBuyDialog(3);
			break;
		}
	}

	/**
	 * id 1, 2 or 3 selects the 6, 12 or 24 hour option and its price; any other id keeps the
	 * previous msg and counts as affordable.
	 */
	public void showBuyDialog(final int id) {
		isMoneyEnough = true;
		switch (id) {
		case 1:
			// The balance is silver plus gold times 10, computed as a long: silver 500 and gold 80
			// give 1300, which is enough for 1200 but not for 2200.
			if (1200 > user.getSilver() + user.getGold() * 10L) {
				isMoneyEnough = false;
			}
			msg = "确定购买“6小时贵宾席”特权？";
			break;
		case 2:
			if (2200 > user.getSilver() + user.getGold() * 10L) {
				isMoneyEnough = false;
			}
			msg = "确定购买“12小时贵宾席”特权？";
			break;
		case 3:
			if (3000 > user.getSilver() + user.getGold() * 10L) {
				isMoneyEnough = false;
			}
			msg = "确定购买“24小时贵宾席”特权？";
			break;
		}

		new AlertDialog(mBaseContext).builder().setTitle("购买贵宾席").setMsgCenter().setMsg(msg).setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).setPositiveButton("确认", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the balance is too low, nothing is bought and the recharge prompt appears
				// 500 ms later through mHandler.
				if(!isMoneyEnough){
					mHandler.sendEmptyMessageDelayed(0, 500);
				}else {
					buyVIP(id);
				}
			}

		}).show();
	}

	private void buyVIP(final int id) {
		// The purchase runs on a worker thread; BuyVIPHandler is bound to this thread's looper and
		// gets the activity for the result.
		ThreadUtil.execute(new BuyVIPRunnable(id, new BuyVIPHandler(Looper.myLooper(), this)));
	}

	public void buySuccess() {
		// Only records the purchase; the result is sent when the screen is left.
		isBuy = true;
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same as vip_back, then still passes the event to the base class.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if(isBuy){
				setResult(-1);
				if(BaseActivity.getActivity(TRFindFriendActivity.class) != null){
					((TRFindFriendActivity)BaseActivity.getActivity(TRFindFriendActivity.class)).getVIPList();
				}
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 104:
				// After a successful recharge, reloads the user so the next price check uses fresh
				// balances and the avatar is drawn again.
				initData();
				break;
			default:
				break;
			}
		}
	}

}
