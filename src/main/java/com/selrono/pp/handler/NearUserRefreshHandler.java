/*
 * Receives the result of a nearby-user refresh for TabMainActivity and hides its progress dialog.
 * On failure it shows the server error or a default retry text.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.TabMainActivity;
import com.selrono.pp.service.PPResultDo;

/**
 * 附近用户刷新handler
 */
public class NearUserRefreshHandler extends Handler {

	/**
	 * 构造函数.
	 */
	public NearUserRefreshHandler(int requestType,TabMainActivity activity) {
		// Create it on a thread with a Looper, since the handler attaches to Looper.myLooper() at
		// construction.
		super(Looper.myLooper());
		this.activity = activity;
		this.requestType = requestType;
	}
	
	/**
	 * 请求类型
	 */
	private int requestType;
	/**
	 * 父级Activity
	 */
	private TabMainActivity activity;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		this.activity.dismissProgressDialog();
		PPResultDo aprd=(PPResultDo) msg.getData().getSerializable("key_result");
		switch(msg.what){
			case -1:
				String desc = (aprd.getErrorMsg()!=null)?aprd.getErrorMsg():"请求失败，请重试";
				Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
				break;
			case 0:
				break;
		}
		
	}

}
