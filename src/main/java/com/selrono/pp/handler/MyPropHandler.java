/*
 * Loads the user's prop list into MyPropActivity. On success it parses the result into a list of
 * PropWrap, passes it to initData with the fixed value 2, then calls BaseActivity.getMyWealth for
 * the same activity. On failure it only shows the error text.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.MyPropActivity;
import com.selrono.pp.dao.domain.prop.PropWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class MyPropHandler extends Handler {

	/**
	 * 构造函数.
	 * @param looper Looper
	 */
	public MyPropHandler(Looper looper,MyPropActivity activity) {
		super(looper);
		this.activity = activity;
	}
	
	/**
	 * 父级Activity
	 */
	private MyPropActivity activity;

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
				// The same constant 2 is passed to queryMyPropData by the prop-use handler after a
				// use succeeds.
				activity.initData(JsonUtil.Json2List(aprd.getResult().toString(), PropWrap.class),2);
				BaseActivity.getMyWealth(this.activity);
				break;
		}
		
	}

}
