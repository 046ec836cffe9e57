/*
 * Sends count of id within app through MallServer.mall_flower_send on the calling worker thread,
 * then reports to the handler if one was given.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.MallServer;
import com.selrono.pp.service.PPResultDo;

public class RadioSendFlowerRunnable implements Runnable{
	private int id;
	private int app;
	private int count;
	private Handler handler;
	public RadioSendFlowerRunnable(int id, int app, int count,Handler handler){
		this.id = id;
		this.app = app;
		this.count = count;
		this.handler = handler;
	}
	@Override
	public void run() {
		PPResultDo aprd = MallServer.getInstance().mall_flower_send(id, app, count);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		// what defaults to -1 and turns 0 only when isOk is true. The handler always gets the
		// PPResultDo under key_result to read details.
		msg.what = -1;
		if(aprd.isOk()){
			msg.what = 0;
		}
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		if(handler != null){
			handler.sendMessage(msg);
		}
	}
	
}
