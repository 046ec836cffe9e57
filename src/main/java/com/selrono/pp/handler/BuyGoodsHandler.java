/*
 * Receives the outcome of a goods exchange request for ShopGoodsBuyActivity, on the Looper current
 * at construction. On what 0 it shows a toast, has the activity run exchangeSuccess and refreshes
 * the user's wealth. On -1 it toasts the server error or a fixed retry prompt.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ShopGoodsBuyActivity;
import com.selrono.pp.service.PPResultDo;

public class BuyGoodsHandler extends Handler {

	private ShopGoodsBuyActivity activity;

	public BuyGoodsHandler() {
		super(Looper.myLooper());
	}

	public BuyGoodsHandler(ShopGoodsBuyActivity activity) {
		super(Looper.myLooper());
		this.activity = activity;
	}

	public void setData(ShopGoodsBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		// This runs before the switch, so the dialog closes for every what value, including ones
		// no case handles.
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		
		case 0:
			Toast.makeText(activity, "兑换成功", Toast.LENGTH_SHORT).show();
			activity.exchangeSuccess();
			BaseActivity.getMyWealth(activity);

			break;

		case -1:
			String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			break;

		}
	}

}
