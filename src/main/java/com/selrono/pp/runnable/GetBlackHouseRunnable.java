/*
 * Fetches a page from SnsServer.blackhouse using ctime and size, then hands the PPResultDo to the
 * Handler.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.SnsServer;

public class GetBlackHouseRunnable implements Runnable {

	private int size;
	private long ctime;
	private Handler handler;

	/**
	 * Arguments arrive as size then time, but blackhouse takes ctime first, so run passes them in
	 * the other order.
	 */
	public GetBlackHouseRunnable(int size,long time,Handler handler) {
		this.size=size;
		this.ctime=time;
		this.handler=handler;
	}
	
	@Override
	public void run() {
		PPResultDo aprd = SnsServer.getInstance().blackhouse(ctime, size);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		if (aprd.isOk()) {
			msg.what = 0;
		}

		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		// Delivery happens on the Handler's Looper thread.
		handler.sendMessage(msg);
	}

}
