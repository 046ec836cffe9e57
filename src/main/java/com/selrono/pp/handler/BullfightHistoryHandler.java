/*
 * Delivers card history records to BullfightFieldActivity. setData stores a request type and page
 * index, and these are passed back with the parsed list to initData, or to refreshFail on error.
 * changeisQueryData runs for every message and runs again on the error path. One instance holds
 * only the last pair set.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BullfightFieldActivity;
import com.selrono.pp.dao.domain.card.CardRecordWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class BullfightHistoryHandler extends Handler {
	/**
	 * These values are never read, only passed back unchanged, so they tie the response to the
	 * page and request kind given in the last setData call.
	 */
	private int requestType, viewPageIndex;
	private BullfightFieldActivity activity;

	public BullfightHistoryHandler() {
		super(Looper.myLooper());
	}

	public void setData(int requestType, int viewPageIndex, BullfightFieldActivity activity) {
		this.requestType = requestType;
		this.viewPageIndex = viewPageIndex;
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		activity.dismissProgressDialog();
		// Called before the switch for every message code.
		activity.changeisQueryData();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 0:// 返回正常
			// The result text is parsed as a JSON list of CardRecordWrap.
			activity.initData(JsonUtil.Json2List(aprd.getResult().toString(), CardRecordWrap.class), requestType,
					viewPageIndex);
			break;
		case -1:// 返回错误
			// A second call on this path, so on -1 the activity receives changeisQueryData twice.
			activity.changeisQueryData();
			String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			// The requestType lets the activity know which kind of load failed.
			activity.refreshFail(requestType);
			break;
		default:
			break;
		}
	}
}
