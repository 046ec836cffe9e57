/*
 * Calls SnsServer.offline and reports back to the Handler, bundling the PPResultDo under
 * key_result with what 0 on success and -1 on failure.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.SnsServer;

public class AnonymousOfflineRunnable implements Runnable{
	private Handler handler;
	public AnonymousOfflineRunnable(){
		
	}
	/**
	 * Must run before run, because sendMessage is called on this handler unchecked.
	 */
	public void setData(Handler handler){
		this.handler=handler;
	}
	@Override
	public void run() {
		PPResultDo aprd = SnsServer.getInstance().offline();
		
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
