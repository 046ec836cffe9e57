/*
 * Requests RadioService.rlist for suid, starting at ctime and limited to size, and sends the
 * PPResultDo to the handler under key_result, with what 0 on success or -1 otherwise.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.RadioService;

public class RadioListRunnable implements Runnable {
	private int suid;
	private int size;
	private long ctime;
	private Handler handler;
	
	public RadioListRunnable(int suid, long ctime, int size, Handler handler){
		this.suid = suid;
		this.size = size;
		this.ctime = ctime;
		this.handler = handler;
	}

	@Override
	public void run() {
		PPResultDo aprd = RadioService.getInstance().rlist(suid, ctime, size);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		if(aprd.isOk()){
			msg.what = 0;
		}
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		// A null handler is allowed: the request still runs, but the result is dropped.
		if(handler != null){
			handler.sendMessage(msg);
		}
	}
}
