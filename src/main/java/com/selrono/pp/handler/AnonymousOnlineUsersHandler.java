/*
 * Passes an online user count to AnonymousActivity. On what 0 the result text is parsed as an
 * integer and passed to setOnlineData. On -1 the server error or a fallback text is toasted. Other
 * activities still have their progress dialog hidden but receive no data.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.AnonymousActivity;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.service.PPResultDo;

public class AnonymousOnlineUsersHandler extends Handler {

	private BaseActivity activity;

	public AnonymousOnlineUsersHandler() {
		super(Looper.myLooper());
	}

	public void setData(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 0:// 返回正常
			// Both the type check and a non-null result are needed; e.g. a result text "12"
			// becomes setOnlineData(12). Integer.parseInt throws NumberFormatException on
			// non-numeric text.
			if (activity instanceof AnonymousActivity && aprd.getResult() != null) {
				((AnonymousActivity) activity).setOnlineData(Integer.parseInt(aprd.getResult().toString()));
			}
			break;
		case -1:// 返回错误
			String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
