/*
 * Converts a match request's result into a call on AnonymousActivity. A non-null result on what 0
 * is parsed from JSON into AnonyNick and passed to macthSuccess. A null result and an error code
 * (-1) both lead to macthSuccessButNobody, so the activity handles failure the same way as finding
 * nobody.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selrono.pp.activity.AnonymousActivity;
import com.selrono.pp.dao.domain.anonymous.AnonyNick;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class AnonymousMacthHandler extends Handler {

	private AnonymousActivity activity;

	public AnonymousMacthHandler() {
		super(Looper.myLooper());
	}

	public void setData(AnonymousActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		case 0:// 返回正常
			if (aprd.getResult() != null) {
				// The result's toString() text is parsed as JSON into one AnonyNick.
				activity.macthSuccess(JsonUtil.Json2T(aprd.getResult().toString(), AnonyNick.class));
			} else {
				activity.macthSuccessButNobody();
			}
			break;
		case -1:// 返回错误
			// No error text is shown; the error is reported to the activity as an empty match.
			activity.macthSuccessButNobody();
			break;
		default:
			break;
		}
	}
}
