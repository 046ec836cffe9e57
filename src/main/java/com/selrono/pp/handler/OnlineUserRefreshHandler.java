/*
 * Passes an online-user refresh result to activity.trOnlineView. Success parses a list of UserWrap
 * and calls initData, and failure shows the error text and calls refreshFail, both with this
 * instance's requestType. The progress dialog is dismissed before either branch runs.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.TabMainActivity;
import com.selrono.pp.dao.domain.user.UserWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

/**
 * 在线用户刷新handler
 */
public class OnlineUserRefreshHandler extends Handler {

	/**
	 * 构造函数.
	 */
	public OnlineUserRefreshHandler(int requestType,TabMainActivity activity) {
		// Bound to the constructing thread's looper through Looper.myLooper(), so construct it on
		// a thread that has one.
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
				activity.trOnlineView.refreshFail(requestType);
				break;
			case 0:
				activity.trOnlineView.initData(JsonUtil.Json2List(aprd.getResult().toString(), UserWrap.class),requestType);
				break;
		}
		
	}

}
