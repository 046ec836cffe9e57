/*
 * Receives the outcome of a gift card exchange request and reports it on ShopGiftCardActivity, on
 * the Looper current at construction time. Senders set what to 0 for success or -1 for failure and
 * store a PPResultDo under "key_result".
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ShopGiftCardActivity;
import com.selrono.pp.service.PPResultDo;

public class BuyGiftCardHandler extends Handler {

	private ShopGiftCardActivity activity;

	public BuyGiftCardHandler() {
		super(Looper.myLooper());
	}

	public BuyGiftCardHandler(ShopGiftCardActivity activity) {
		super(Looper.myLooper());
		this.activity = activity;
	}

	/**
	 * Must be called before the first message when the no-argument constructor was used, because
	 * handleMessage uses activity immediately.
	 */
	public void setData(ShopGiftCardActivity activity) {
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
