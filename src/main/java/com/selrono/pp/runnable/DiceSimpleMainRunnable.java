/*
 * Calls GameServer.dice_simple_main and forwards its PPResultDo, keyed "key_result", to the
 * Handler set by setData.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.GameServer;
import com.selrono.pp.service.PPResultDo;

public class DiceSimpleMainRunnable implements Runnable {

	private Handler handler;

	public void setData(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		PPResultDo aprd = GameServer.getInstance().dice_simple_main();
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		if (aprd.isOk()) {
			msg.what = 0;
		}

		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		// sendMessage only queues the message, so the handler processes it on its own Looper
		// thread, not on the thread running run.
		handler.sendMessage(msg);
	}

}
