/*
 * Routes a list refresh result to one of TabRadioActivity's two views, chosen by index: 1 selects
 * trGameView and 0 selects trRadioView. It can be built with all values or with the no-argument
 * constructor followed by setData, which must happen before the first message.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.dao.domain.radio.RadioWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

/**
 * 猜拳刷新handler
 */
public class MorraRefreshHandler extends Handler {

	/**
	 * 构造函数.
	 */
	public MorraRefreshHandler(TabRadioActivity activity,int requestType,int index) {
		super(Looper.myLooper());
		this.activity = activity;
		this.index = index;
		this.requestType = requestType;
	}
	
	public MorraRefreshHandler() {
		super(Looper.myLooper());
	}
	
	public void setData(TabRadioActivity activity,int requestType,int index){
		this.activity = activity;
		this.index = index;
		this.requestType = requestType;
	}
	
	/**
	 * 请求类型
	 */
	private int requestType;
	
	int index;
	
	/**
	 * 父级Activity
	 */
	private TabRadioActivity activity;

	@Override
	public void handleMessage(Message msg) {
		this.activity.dismissProgressDialog();
		super.handleMessage(msg);
		PPResultDo aprd=(PPResultDo) msg.getData().getSerializable("key_result");
		switch(msg.what){
			case -1:
				String desc = (aprd.getErrorMsg()!=null)?aprd.getErrorMsg():"请求失败，请重试";
				Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
				// Any index other than 0 or 1 touches neither view, so no setRefreshComplete call
				// is made.
				if(index == 1){
					activity.trGameView.setRefreshComplete();
				}else if(index == 0){
					activity.trRadioView.setRefreshComplete();
				}
				break;
			case 0:
				if(index == 1){
					// The result is parsed as a JSON list of RadioWrap and handed over with
					// requestType.
					activity.trGameView.refresh(JsonUtil.Json2List(aprd.getResult().toString(), RadioWrap.class),requestType);
				}else if(index == 0){
					activity.trRadioView.refresh(JsonUtil.Json2List(aprd.getResult().toString(), RadioWrap.class),requestType);
				}
				break;
		}
		
	}

}
