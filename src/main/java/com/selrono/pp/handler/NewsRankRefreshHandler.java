/*
 * Receives the result message of a news ranking refresh for TabMainActivity and hides the
 * activity's progress dialog when the message arrives.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selrono.pp.activity.TabMainActivity;
import com.selrono.pp.service.PPResultDo;

/**
 * 排行刷新handler
 */
public class NewsRankRefreshHandler extends Handler {

	/**
	 * 构造函数.
	 */
	public NewsRankRefreshHandler(int requestType,int pagerIndex,TabMainActivity activity) {
		// Looper.myLooper() binds this handler to the constructing thread, which must already have
		// a Looper, such as the UI thread.
		super(Looper.myLooper());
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
	private TabMainActivity activity;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		this.activity.dismissProgressDialog();
		PPResultDo aprd=(PPResultDo) msg.getData().getSerializable("key_result");
		switch(msg.what){
			case -1:
				break;
			case 0:
				break;
		}
		
	}

}
