package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.SnsServer;

/**
 * Asks the server for the current user's own pre-info of the given type via preInfo_mine and posts
 * the PPResultDo to the Handler under key_result, what 0 when isOk, else -1.
 */
public class AnonymousPreInfoCheckRunnable implements Runnable{
	private int type;
	private Handler handler;
	public AnonymousPreInfoCheckRunnable(){
		
	}
	/**
	 * Call before run; the handler is used unchecked.
	 */
	public void setData(int type,Handler handler){
		this.type=type;
		this.handler=handler;
	}
	@Override
	public void run() {
		PPResultDo aprd = SnsServer.getInstance().preInfo_mine(type);
		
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
