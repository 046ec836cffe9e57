/*
 * Receives the outcome of a coin exchange request and reports it on ShopGoldExchangeActivity, on
 * the Looper that was current when the handler was built. Senders put a PPResultDo under
 * "key_result" in the data Bundle and set what to 0 for success or -1 for failure; any other value
 * only dismisses the progress dialog.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ShopGoldExchangeActivity;
import com.selrono.pp.service.PPResultDo;

public class BuyCoinHandler extends Handler {

	private ShopGoldExchangeActivity activity;

	public BuyCoinHandler(ShopGoldExchangeActivity activity) {
		super(Looper.myLooper());
		this.activity = activity;
	}

	public BuyCoinHandler() {
		super(Looper.myLooper());
	}

	/**
	 * Must be called before the first message when the no-argument constructor was used, because
	 * handleMessage uses activity at once.
	 */
	public void setData(ShopGoldExchangeActivity activity) {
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
			String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			break;

		}
	}

}
