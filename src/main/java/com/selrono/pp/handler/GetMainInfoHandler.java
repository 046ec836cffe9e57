/*
 * Handles a TabMainActivity request whose success needs no work beyond closing the progress
 * dialog. Failure shows the server error, or a fixed fallback, as a toast.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.TabMainActivity;
import com.selrono.pp.service.PPResultDo;

public class GetMainInfoHandler extends Handler {
	private TabMainActivity activity;
	/**
	 * There are two ways to build it. One takes an explicit looper and activity. The other uses
	 * the current thread's looper and then needs setData, since until then activity is null and
	 * handleMessage would fail at dismissProgressDialog.
	 */
	public GetMainInfoHandler(Looper loop, TabMainActivity activity) {
		super(loop);
		this.activity = activity;
	}
	public GetMainInfoHandler(){
		super(Looper.myLooper());
	}

	public void setData(TabMainActivity activity) {
		this.activity = activity;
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
			break;
		case -1:
			if (resultDo.getErrorMsg() != null) {
				errorMsg = resultDo.getErrorMsg();
			} else {
				errorMsg = "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5";
			}
			Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
