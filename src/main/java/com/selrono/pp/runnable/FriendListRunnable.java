/*
 * Loads a feed page via FeedServer.feed_friends using time, size and gid. It returns the result to
 * the Handler as a Message.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.FeedServer;
import com.selrono.pp.service.PPResultDo;

public class FriendListRunnable implements Runnable {

	private long time;
	private int size;
	private int gid;
	private Handler handler;

	/**
	 * The parameters come in size, time order, while feed_friends receives time before size.
	 */
	public FriendListRunnable(int size, long time, int gid,Handler handler) {
		this.time=time;
		this.size=size;
		this.gid=gid;
		this.handler=handler;
	}
	
	@Override
	public void run() {
		PPResultDo aprd = FeedServer.getInstance().feed_friends(time,size,gid);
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
