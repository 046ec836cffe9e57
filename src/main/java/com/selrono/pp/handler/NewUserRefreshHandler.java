/*
 * Feeds a new-user list refresh into TRFindFriendActivity on the looper given at construction.
 * Success parses the result into a list of UserWrap and passes it with the requestType and
 * pagerIndex fixed for this instance. Failure shows the error text and calls refreshFail with
 * requestType.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.TRFindFriendActivity;
import com.selrono.pp.dao.domain.user.UserWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

/**
 * 新用户刷新handler
 */
public class NewUserRefreshHandler extends Handler {

	/**
	 * 构造函数.
	 * @param looper Looper
	 */
	public NewUserRefreshHandler(int requestType,int pagerIndex,Looper looper,TRFindFriendActivity activity) {
		super(looper);
		this.activity = activity;
		this.requestType = requestType;
		this.pagerIndex = pagerIndex;
	}
	
	/**
	 * 请求类型
	 */
	private int requestType;
	
	/**
	 * 当前pager索引
	 */
	private int pagerIndex;
	/**
	 * 父级Activity
	 */
	private TRFindFriendActivity activity;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		this.activity.dismissProgressDialog();
		PPResultDo aprd=(PPResultDo) msg.getData().getSerializable("key_result");
		switch(msg.what){
			case -1:
				String desc = (aprd.getErrorMsg()!=null)?aprd.getErrorMsg():"请求失败，请重试";
				Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
				activity.refreshFail(requestType);
				break;
			case 0:
				// pagerIndex is passed through unchanged, so the activity receives the page index
				// this handler was built for.
				activity.initData(JsonUtil.Json2List(aprd.getResult().toString(), UserWrap.class),requestType,pagerIndex);
				break;
		}
		
	}

}
