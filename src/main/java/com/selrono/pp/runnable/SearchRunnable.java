/*
 * Runs SnsServer.search for key on a worker thread and posts the result to the handler, with what
 * set to 0 only when isOk is true.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.SnsServer;

public class SearchRunnable implements Runnable {

	private Handler handler;
	/**
	 * Passed to search as given, with no trimming or empty check here.
	 */
	private String key;

	public SearchRunnable(String key, Handler handler) {
		this.key = key;
		this.handler = handler;
	}

	@Override
	public void run() {
		PPResultDo aprd = SnsServer.getInstance().search(key);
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
