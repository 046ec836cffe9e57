/*
 * Loads point records into PointHistoryActivity. Code 0 decodes the result as a list of
 * UserRecordDo and passes it, with the request type, to initData. Code -1 shows the error as a
 * toast and calls refreshFail with the same type.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.PointHistoryActivity;
import com.selrono.pp.dao.domain.user.UserRecordDo;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

import java.util.List;

public class GetMyRecordHandler extends Handler {
	private PointHistoryActivity activity;
	/**
	 * Set only in the constructor, so each distinct request type needs its own handler instance.
	 */
	private int requestType;
	public GetMyRecordHandler(Looper loop, PointHistoryActivity activity, int requestType) {
		super(loop);
		this.activity = activity;
		this.requestType = requestType;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo resultDo = (PPResultDo) msg.getData().getSerializable("key_result");
		String errorMsg = "";
		switch (msg.what) {
		case 0: 
			// Expects the success result to be a JSON array.
			List<UserRecordDo> userRecords = JsonUtil.Json2List(resultDo.getResult().toString(), UserRecordDo.class);
			activity.initData(userRecords, requestType);
			break;
		case -1:
			if(resultDo.getErrorMsg() != null){
				errorMsg = resultDo.getErrorMsg();
			}else{
				errorMsg = "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5";
			}
			Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
			// Runs after the toast, on failure only, with the same request type that initData
			// would have received.
			activity.refreshFail(requestType);
			break;
		default:
			break;
		}
	}
}
