/*
 * Reports a dice bet result to DiceGameActivity, on the Looper current at construction. Success
 * calls betSuccess and refreshes wealth; failure toasts the error. setData must run before the
 * first message, because the only constructor leaves activity unset.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.DiceGameActivity;
import com.selrono.pp.service.PPResultDo;

public class DiceBetHandler extends Handler {

	private DiceGameActivity activity;

	public DiceBetHandler() {
		super(Looper.myLooper());
	}

	public void setData(DiceGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		
		case 0:
			activity.betSuccess();
			BaseActivity.getMyWealth(activity);

			break;

		case -1:
			String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			break;

		}
	}

}
