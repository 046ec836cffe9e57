/*
 * Loads size entries via RadioService.rtop and, when a handler is set, posts a message with what 0
 * on success or -1 otherwise and the result under key_result.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.RadioService;

public class RadioTopListRunnable implements Runnable{
	private int size;
	private Handler handler;
	public RadioTopListRunnable(int size,Handler handler){
		this.size = size;
		this.handler = handler;
	}
	@Override
	public void run() {
		PPResultDo aprd = RadioService.getInstance().rtop(size);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		if(aprd.isOk()){
			msg.what = 0;
		}
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		// With no handler, the call still reaches the server, but nothing is reported back.
		if(handler != null){
			handler.sendMessage(msg);
		}
	}
}
