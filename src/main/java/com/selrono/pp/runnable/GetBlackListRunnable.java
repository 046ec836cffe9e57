/*
 * Fetches a page from SnsServer.my_black by ctime and size. It posts the result to the Handler
 * with what 0 when isOk is true and -1 otherwise.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.SnsServer;

public class GetBlackListRunnable implements Runnable {

	private int size;
	private long ctime;
	private Handler handler;

	/**
	 * The constructor takes size first, while run passes ctime first to my_black.
	 */
	public GetBlackListRunnable(int size,long time,Handler handler) {
		this.size=size;
		this.ctime=time;
		this.handler=handler;
	}
	
	@Override
	public void run() {
		PPResultDo aprd = SnsServer.getInstance().my_black(ctime, size);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		if (aprd.isOk()) {
			msg.what = 0;
		}

		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
