/*
 * Loads the dice game state into DiceGameActivity, on the Looper current at construction, once
 * setData has supplied the activity.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.DiceGameActivity;
import com.selrono.pp.dao.domain.dice.DiceWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class DiceMainHandler extends Handler {

	private DiceGameActivity activity;

	public DiceMainHandler() {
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
			// A success with a null result is treated as maintenance: a long toast is shown in
			// place of initData.
			if (aprd.getResult() != null) {

				// Otherwise the result's string form is parsed as a DiceWrap JSON document.
				DiceWrap drw = JsonUtil.Json2T(aprd.getResult().toString(), DiceWrap.class);
				activity.initData(drw);
			} else {
				Toast.makeText(activity, "系统维护中，请稍后再尝试~", Toast.LENGTH_LONG).show();
			}
			break;

		case -1:
			String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			break;

		}
	}

}
