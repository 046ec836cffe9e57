/*
 * Loads one page of dice round history into DiceHistoryActivity, on the Looper the caller gives.
 * The requestType and viewPageIndex fixed at construction are passed back to initData or
 * refreshFail. Since they cannot be changed, each request needs its own handler for its reply to
 * be routed correctly.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.DiceHistoryActivity;
import com.selrono.pp.dao.domain.dice.DiceRoundWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class DiceHistoryHandler extends Handler {

	private DiceHistoryActivity activity;
	private int requestType;
	private int viewPageIndex;

	public DiceHistoryHandler(int requestType, int viewPageIndex, Looper looper, DiceHistoryActivity activity) {
		super(looper);
		this.requestType = requestType;
		this.viewPageIndex = viewPageIndex;
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		
		case 0:
			// The result string is parsed into a DiceRoundWrap before it is handed to the activity
			// together with both stored values.
			DiceRoundWrap drw = JsonUtil.Json2T(aprd.getResult().toString(), DiceRoundWrap.class);
			activity.initData(drw, requestType, viewPageIndex);
			break;

		case -1:
			String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			activity.refreshFail(requestType);
			break;

		}
	}

}
