/*
 * Loads card data into TabRadioActivity's game view. Code 0 decodes a CardWrap and passes it to
 * trGameView.initDnData, while every other code only dismisses the progress dialog, with no toast.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.dao.domain.card.CardWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class GetMainDnHandler extends Handler {
	private TabRadioActivity activity;
	/**
	 * Bound to the current thread's looper, so build it on a looper thread and call setData before
	 * any message arrives.
	 */
	public GetMainDnHandler() {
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
			CardWrap cardW = JsonUtil.Json2T(resultDo.getResult().toString(),
					CardWrap.class);
			activity.trGameView.initDnData(cardW);
			break;
		default:
			break;
		}
	}
}
