/*
 * Asks UserService.user_auth whether the given type is allowed and posts the PPResultDo to the
 * Handler under key_result, what 0 when isOk and -1 otherwise.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.UserService;

public class CanPostRadioRunnable implements Runnable{
	private int type;
	private Handler handler;
	public CanPostRadioRunnable(){
		
	}
	/**
	 * Type and handler must be set before run.
	 */
	public void setData(int type,Handler handler){
		this.type=type;
		this.handler=handler;
	}
	@Override
	public void run() {
		PPResultDo aprd = UserService.getInstance().user_auth(type);
		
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
