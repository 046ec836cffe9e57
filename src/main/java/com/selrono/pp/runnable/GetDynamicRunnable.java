/*
 * Loads a list via FeedServer.my_list, paging by the ctime and size passed to the constructor. It
 * posts the PPResultDo to the Handler.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.F;
import com.selrono.pp.service.FeedServer;
import com.selrono.pp.service.PPResultDo;

//动态模块
public class GetDynamicRunnable implements Runnable{
	private int size;
	private long ctime;
	private Handler handler;
	
	public GetDynamicRunnable(int size, long ctime, Handler handler) {
		super();
		this.size = size;
		this.ctime = ctime;
		this.handler = handler;
	}

	@Override
	public void run() {
		// F.user is read here inside run, not at construction, so a change to it between the two
		// affects this call.
		PPResultDo aprd = FeedServer.getInstance().my_list(F.user.getUid(), F.user.getSkey(), ctime,
				size);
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
