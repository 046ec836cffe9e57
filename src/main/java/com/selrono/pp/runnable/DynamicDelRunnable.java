/*
 * Deletes item mid via FeedServer.feed_del with the uid and Skey given to the constructor. It then
 * reports the PPResultDo to the Handler's thread.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.FeedServer;
import com.selrono.pp.service.PPResultDo;

public class DynamicDelRunnable implements Runnable {

	private int uid;
	private int mid;
	private String Skey;
	private Handler handler;

	public DynamicDelRunnable(int uid, String skey, int mid, Handler handler) {
		this.uid=uid;
		this.mid=mid;
		this.Skey=skey;
		this.handler=handler;
	}
	
	@Override
	public void run() {
		PPResultDo aprd = FeedServer.getInstance().feed_del(uid,Skey,mid);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		// Only isOk yields what 0. Every other result is sent as -1 with the same bundle.
		if (aprd.isOk()) {
			msg.what = 0;
		}

		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
