/*
 * Reports the result of a prop purchase to whichever BaseActivity started it, on the Looper
 * current at construction. On success the branch depends on the activity's runtime type.
 * ShopPropBuyActivity gets a toast and a fresh user info request, and ShopGiftActivity is told
 * which index was bought. The wealth refresh runs for any activity type.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ShopGiftActivity;
import com.selrono.pp.activity.ShopPropBuyActivity;
import com.selrono.pp.net.task.UserInfoTask;
import com.selrono.pp.service.PPResultDo;

public class BuyPropHandler extends Handler {

	private BaseActivity activity;
	/**
	 * Position of the bought prop, passed back only to ShopGiftActivity.buyPropSuccess.
	 */
	private int index;

	public BuyPropHandler() {
		super(Looper.myLooper());
	}

	public BuyPropHandler(int index, BaseActivity activity) {
		super(Looper.myLooper());
		this.index = index;
		this.activity = activity;
	}

	public void setData(int index, BaseActivity activity) {
		this.index = index;
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		
		case 0:
			if (activity instanceof ShopPropBuyActivity) {
				Toast.makeText(activity, "购买成功", Toast.LENGTH_SHORT).show();
				// Reloads the current user through UserInfoTask, keyed by the uid of F.user.
				new UserInfoTask(activity).request(F.user.getUid());
			} else if (activity instanceof ShopGiftActivity) {
				((ShopGiftActivity) activity).buyPropSuccess(index);
			}
			BaseActivity.getMyWealth(activity);

			break;

		case -1:
			String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			break;

		}
	}

}
