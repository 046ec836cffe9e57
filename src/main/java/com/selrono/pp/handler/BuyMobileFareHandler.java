/*
 * Receives the outcome of a mobile fare exchange request for ShopMobileFareActivity, on the Looper
 * current at construction. Senders store a PPResultDo under "key_result" and set what to 0 for
 * success or -1 for failure.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ShopMobileFareActivity;
import com.selrono.pp.service.PPResultDo;

public class BuyMobileFareHandler extends Handler {

	private ShopMobileFareActivity activity;

	public BuyMobileFareHandler() {
		super(Looper.myLooper());
	}

	public BuyMobileFareHandler(ShopMobileFareActivity activity) {
		super(Looper.myLooper());
		this.activity = activity;
	}

	public void setData(ShopMobileFareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		
		case 0:
			Toast.makeText(activity, "兑换成功", Toast.LENGTH_SHORT).show();
			activity.updateUserPoint();
			BaseActivity.getMyWealth(activity);

			break;

		case -1:
			// Prefers the server's error text and falls back to a fixed retry prompt when it is
			// null.
			String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			break;

		}
	}

}
