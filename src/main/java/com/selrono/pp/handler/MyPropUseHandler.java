/*
 * Handles the reply to using a prop in MyPropActivity. A failure only shows the error text. A
 * success reloads the prop list and starts two new network tasks, one for user info and one for
 * sell data.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.MyPropActivity;
import com.selrono.pp.net.task.SellWrapTask;
import com.selrono.pp.net.task.UserInfoTask;
import com.selrono.pp.service.PPResultDo;

public class MyPropUseHandler extends Handler {

	/**
	 * 构造函数.
	 * @param looper Looper
	 */
	public MyPropUseHandler(Looper looper,MyPropActivity activity) {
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
				activity.queryMyPropData(2);
				// A new task instance is created for each request, and the uid is read from F.user
				// at the moment of success.
				new UserInfoTask(this.activity).request(F.user.getUid());
				new SellWrapTask(this.activity).request(0L);
				break;
		}
		
	}

}
