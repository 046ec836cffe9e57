/*
 * Reports a bet result to DiceGameSimpleActivity, on the Looper current at construction. On
 * success it passes the bet type set through setData back to betSuccess.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.DiceGameSimpleActivity;
import com.selrono.pp.service.PPResultDo;

public class DiceSimpleBetHandler extends Handler {

	private DiceGameSimpleActivity activity;
	/**
	 * Set together with activity in setData. A handler reused for another bet must be given the
	 * new type first, or betSuccess receives the old one.
	 */
	private byte type;

	public DiceSimpleBetHandler() {
		super(Looper.myLooper());
	}

	public void setData(DiceGameSimpleActivity activity, byte type) {
		this.type = type;
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		
		case 0:
			activity.betSuccess(type);
			BaseActivity.getMyWealth(activity);

			break;

		case -1:
			String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			break;

		}
	}

}
