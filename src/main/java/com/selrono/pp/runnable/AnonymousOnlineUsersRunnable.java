/*
 * Fetches online users filtered by the given sex value, passed through unchanged, and posts the
 * PPResultDo to the Handler under key_result with what 0 on success, -1 otherwise.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.SnsServer;

public class AnonymousOnlineUsersRunnable implements Runnable{
	private int sex;
	private Handler handler;
	public AnonymousOnlineUsersRunnable(){
		
	}
	/**
	 * Both values must be set before run; the handler is not null-checked.
	 */
	public void setData(int sex,Handler handler){
		this.sex=sex;
		this.handler=handler;
	}
	@Override
	public void run() {
		PPResultDo aprd = SnsServer.getInstance().online_users(sex);
		
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		if(aprd.isOk()){
			msg.what=0;
		}
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
