/*
 * Logs in with a QQ or WeChat id on a worker thread. The coordinates are read from PPApplication
 * when run() executes, not when the object is built. It posts what 1 with the result under
 * LOGIN_RESULT, and echoes both ids under "QQ_OPEN_ID" and "WX_OPEN_ID" so the receiver still has
 * them after the call.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.PPApplication;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.UserService;
import com.selrono.pp.util.SystemUtil;

/**
 * 第三方登陆的线程
 */
public class LoginThirdRunnable implements Runnable {

	/**
	 * Same string as LoginRunnable.LOGIN_RESULT, so one handler can read the result of either
	 * login path.
	 */
	public static final String LOGIN_RESULT = "loginResult";

	private String qq;
	private String wechat;
	private BaseActivity activity;
	private Handler handler;

	public LoginThirdRunnable(BaseActivity activity,String qq, String wechat, Handler handler) {
		this.qq = qq;
		this.wechat = wechat;
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		// 本机登陆
		PPResultDo aprd = UserService.getInstance().loginByToken(qq, wechat,
                PPApplication.getInstance().mLongitude, PPApplication.getInstance().mLatitude, SystemUtil.getUDID(activity), SystemUtil.getDevice(),SystemUtil.getOSVersion(activity));

		Message message = new Message();
		message.what = 1;
		Bundle bundle = new Bundle();
		bundle.putSerializable(LOGIN_RESULT, aprd);
		bundle.putString("QQ_OPEN_ID", qq);
		bundle.putString("WX_OPEN_ID", wechat);
		message.setData(bundle);
		handler.sendMessage(message);
	}

}
