/*
 * Reports the result of a VIP purchase to VIPActivity, on the Looper passed in by the caller.
 * Senders store a PPResultDo under "key_result" and set what to 0 for success, which shows a toast
 * and refreshes wealth, or -1 for failure, which toasts the error.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.VIPActivity;
import com.selrono.pp.service.PPResultDo;

public class BuyVIPHandler extends Handler {

	private VIPActivity activity;

	public BuyVIPHandler(Looper looper, VIPActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		
		case 0:
			Toast.makeText(activity, "购买成功，您已入座贵宾席！", Toast.LENGTH_SHORT).show();
			BaseActivity.getMyWealth(activity);

			break;

		case -1:
			String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			break;

		}
	}

}
