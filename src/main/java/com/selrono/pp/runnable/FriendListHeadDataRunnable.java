/*
 * Fetches UserService.user_values and posts the PPResultDo to a Handler. It logs the current
 * thread name first.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.UserService;

public class FriendListHeadDataRunnable implements Runnable{
	
	private Handler handler;

	public FriendListHeadDataRunnable(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * With this constructor the handler stays null until setData is called. If run executes first,
	 * the result is built and then dropped by the null check.
	 */
	public FriendListHeadDataRunnable() {
	}
	
	public void setData(Handler handler){
		this.handler=handler;
	}

	@Override
	public void run() {
		Log.d("UploadPicRunnable", "currentThread:"
				+ Thread.currentThread().getName());
		PPResultDo rst = UserService.getInstance().user_values();
		Message message = new Message();
		message.what = -1;
		if (rst.isOk()) {
			message.what = 0;
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", rst);
		message.setData(bundle);
		if (handler != null) {
			handler.sendMessage(message);
		}
	}

}
