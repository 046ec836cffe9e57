/*
 * Loads FeedServer.others_list entries for tuid, starting at ctime and capped at size, using the
 * uid and skey in F.user. It then posts the result to the handler.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.F;
import com.selrono.pp.service.FeedServer;
import com.selrono.pp.service.PPResultDo;

public class UserDynamicRunnable implements Runnable {

	private int tuid;
	private long ctime;
	private int size;
	private Handler handler;

	public UserDynamicRunnable(int tuid, long ctime, int size, Handler handler) {
		this.ctime = ctime;
		this.size = size;
		this.tuid = tuid;
		this.handler = handler;
	}

	@Override
	public void run() {
		PPResultDo aprd = FeedServer.getInstance().others_list(
				F.user.getUid(), F.user.getSkey(), tuid, ctime,
				size);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		// what becomes 0 only when isOk is true. The PPResultDo is always attached so the handler
		// can read the error.
		msg.what = -1;
		if (aprd.isOk()) {
			msg.what = 0;
		}
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
