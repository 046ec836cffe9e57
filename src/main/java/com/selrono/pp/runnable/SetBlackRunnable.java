/*
 * Calls SnsServer.to_black for tuid on a background thread and posts the PPResultDo to the handler
 * under key_result.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.SnsServer;

public class SetBlackRunnable implements Runnable {

	private Handler handler;
	private int tuid;

	public SetBlackRunnable(int tuid, Handler handler) {
		this.tuid = tuid;
		this.handler = handler;
	}

	@Override
	public void run() {
		PPResultDo aprd = SnsServer.getInstance().to_black(tuid);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		// what is kept at -1 unless isOk is true, which gives the handler a single success test.
		msg.what = -1;
		if(aprd.isOk()){
			msg.what = 0;
		}
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
