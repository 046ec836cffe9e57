/*
 * Feeds relation users into LookMeActivity. requestType is fixed per handler instance and passed
 * back with both the data and the failure. This lets the activity match each outcome to the
 * request that produced it.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.LookMeActivity;
import com.selrono.pp.dao.domain.RelationUserWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

import java.util.List;

public class GetLookMeHandler extends Handler {
	private LookMeActivity activity;
	/**
	 * Stored at construction and passed unchanged to initData and refreshFail.
	 */
	private int requestType;

	public GetLookMeHandler(Looper loop,
			LookMeActivity activity, int requestType) {
		super(loop);
		this.activity = activity;
		this.requestType = requestType;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo resultDo = (PPResultDo) msg.getData().getSerializable(
				"key_result");
		String errorMsg = "";
		switch (msg.what) {
		case 0:
			// The result is decoded as a JSON array into a list of RelationUserWrap.
			List<RelationUserWrap> lookMes = JsonUtil.Json2List(resultDo
					.getResult().toString(), RelationUserWrap.class);
			activity.initData(lookMes, requestType);
			break;
		case -1:
			if (resultDo.getErrorMsg() != null) {
				errorMsg = resultDo.getErrorMsg();
			} else {
				errorMsg = "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5";
			}
			Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
			// Runs after the toast, and only on failure, telling the activity which request type
			// failed.
			activity.refreshFail(requestType);
			break;
		default:
			break;
		}
	}
}
