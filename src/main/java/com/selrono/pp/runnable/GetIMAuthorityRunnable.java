/*
 * Calls ChatService.perm for tuid and posts the PPResultDo to the Handler set in setData.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.ChatService;
import com.selrono.pp.service.PPResultDo;

public class GetIMAuthorityRunnable implements Runnable {

	private int tuid;
	private Handler handler;

	/**
	 * Must be called before run, which sends through this handler.
	 */
	public void setData(int tuid, Handler handler) {
		this.tuid=tuid;
		this.handler=handler;
	}
	
	@Override
	public void run() {
		PPResultDo aprd = ChatService.getInstance().perm(tuid);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		// Only isOk changes what from -1 to 0.
		if (aprd.isOk()) {
			msg.what = 0;
		}

		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
