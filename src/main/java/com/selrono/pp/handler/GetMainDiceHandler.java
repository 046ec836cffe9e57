/*
 * Loads dice data into the game view of TabRadioActivity. A success result is decoded as a
 * SimpleDiceWrap and passed to trGameView.initDiceData. Every other code, failure included, only
 * closes the progress dialog and shows no toast.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.dao.domain.SimpleDiceWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class GetMainDiceHandler extends Handler {
	private TabRadioActivity activity;
	/**
	 * Uses the creating thread's looper, and setData must be called before the first message.
	 */
	public GetMainDiceHandler(){
		super(Looper.myLooper());
	}
	public void setData(TabRadioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo resultDo = (PPResultDo) msg.getData().getSerializable(
				"key_result");
		switch (msg.what) {
		case 0:
			SimpleDiceWrap sdw = JsonUtil.Json2T(resultDo.getResult()
					.toString(), SimpleDiceWrap.class);
			activity.trGameView.initDiceData(sdw);
			break;
		default:
			break;
		}
	}
}
