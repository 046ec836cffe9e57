/*
 * Delivers a morra history request result to MorraHistoryActivity. A failure shows the error text
 * and calls refreshFail, and a success parses the result JSON into a MorraWrap and calls initData.
 * Both calls carry the requestType fixed at construction, so one handler instance serves one kind
 * of request.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.MorraHistoryActivity;
import com.selrono.pp.dao.domain.morra.MorraWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

/**
 * 猜拳历史handler
 */
public class MorraHistoryHandler extends Handler {

	/**
	 * 构造函数.
	 * @param looper Looper
	 */
	public MorraHistoryHandler(int requestType,Looper looper,MorraHistoryActivity activity) {
		super(looper);
		this.requestType = requestType;
		this.activity = activity;
	}
	
	/**
	 * 请求类型
	 */
	private int requestType;
	/**
	 * 父级Activity
	 */
	private MorraHistoryActivity activity;

	@Override
	public void handleMessage(Message msg) {
		this.activity.dismissProgressDialog();
		super.handleMessage(msg);
		// Read once before the switch because both branches use it.
		PPResultDo aprd=(PPResultDo) msg.getData().getSerializable("key_result");
		switch(msg.what){
			case -1:
				String desc = (aprd.getErrorMsg()!=null)?aprd.getErrorMsg():"请求失败，请重试";
				Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
				activity.refreshFail(requestType);
				break;
			case 0:
				activity.initData(JsonUtil.Json2T(aprd.getResult().toString(), MorraWrap.class), requestType);
				break;
		}
		
	}

}
