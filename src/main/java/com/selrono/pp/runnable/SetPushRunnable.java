/*
 * Passes type and on to UserService.user_push off the main thread. It then posts what 0 or -1 and
 * the PPResultDo under key_result to the handler.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.UserService;

public class SetPushRunnable implements Runnable {
	private int type;
	private boolean on;
	private Handler handler;
	
	public SetPushRunnable(int type, boolean on, Handler handler){
		this.type = type;
		this.on = on;
		this.handler = handler;
	}
	
	

	@Override
	public void run() {
		PPResultDo aprd = UserService.getInstance().user_push(type, on);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		if(aprd.isOk()){
			msg.what = 0;
		}
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
