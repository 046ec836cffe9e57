/*
 * Receives the outcome of a report request on the thread that created it and updates
 * AccusationActivity. A what of 0 shows a success toast and closes the activity, and -1 shows the
 * server's error or a fallback text. The activity must be set through the constructor or setData
 * before any message arrives.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.selrono.pp.activity.AccusationActivity;
import com.selrono.pp.service.PPResultDo;

public class AccusationHandler extends Handler {

	private AccusationActivity activity;

	public AccusationHandler(AccusationActivity activity) {
		super(Looper.myLooper());
		this.activity = activity;
	}

	public AccusationHandler() {
		super(Looper.myLooper());
	}

	public void setData(AccusationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		// Runs before the switch, so the progress dialog goes away for every code.
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 0:// 返回正常
			Log.d("UploadPicHandler", "currentThread:" + Thread.currentThread().getName());
			Toast.makeText(activity, "举报成功！", Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		case -1:// 返回错误
			// Falls back to fixed text when the server sent no error message.
			String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
