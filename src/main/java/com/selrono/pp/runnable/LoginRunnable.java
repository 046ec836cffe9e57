/*
 * Logs in with country code, phone and password on a worker thread. The request also sends the
 * device id, device model and OS version, all read through SystemUtil at run time. It always posts
 * what 1 with the result under LOGIN_RESULT, so the receiver decides success from the result
 * itself.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.UserService;
import com.selrono.pp.util.SystemUtil;

public class LoginRunnable implements Runnable{

	/**
	 * Bundle key the receiving handler reads the login result from.
	 */
	public static final String LOGIN_RESULT = "loginResult";

	// 密码登陆参数
	private int ccode;
	private String phone;
	private String password;
	private double lon;
	private double lat;
	/**
	 * Used only as the context for reading the device id and OS version.
	 */
	private BaseActivity activity;
	private Handler handler;

	public LoginRunnable(BaseActivity activity, int ccode, String phone, String password,
                         double lon, double lat, Handler handler) {
		this.ccode = ccode;
		this.phone = phone;
		this.password = password;
		this.lon = lon;
		this.lat = lat;
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		// 本机登陆
		PPResultDo aprd = UserService.getInstance().login(ccode, phone, password, lon, lat,
                SystemUtil.getUDID(activity), SystemUtil.getDevice(),SystemUtil.getOSVersion(activity));

		Message message = new Message();
		// Fixed at 1 whatever the outcome, unlike the 0/-1 scheme of the other runnables.
		message.what = 1;
		Bundle bundle = new Bundle();
		bundle.putSerializable(LOGIN_RESULT, aprd);
		message.setData(bundle);
		handler.sendMessage(message);
	}

}
