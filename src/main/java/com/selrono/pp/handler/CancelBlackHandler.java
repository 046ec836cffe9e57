/*
 * Reports the result of removing a user from the blacklist to BlackListActivity, on the Looper the
 * caller supplies. A what of 0 means success: it shows a toast and calls cancelBlackSuccess. A
 * what of -1 means failure: it toasts the server error or a retry prompt.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BlackListActivity;
import com.selrono.pp.service.PPResultDo;

public class CancelBlackHandler extends Handler {

	private BlackListActivity activity;

	public CancelBlackHandler(Looper looper, BlackListActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		activity.dismissProgressDialog();
		switch (msg.what) {
		
		case 0:
			Toast.makeText(activity, "取消拉黑成功", Toast.LENGTH_SHORT).show();
			activity.cancelBlackSuccess();
			break;

		case -1:
			String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			break;

		}
	}

}
