/*
 * Calls GameServer.dice_main with no arguments and posts the outcome to the Handler given in
 * setData.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.GameServer;
import com.selrono.pp.service.PPResultDo;

public class DiceMainRunnable implements Runnable {

	private Handler handler;

	/**
	 * Must be called before run, which sends through this handler.
	 */
	public void setData(Handler handler) {
		this.handler=handler;
	}
	
	@Override
	public void run() {
		PPResultDo aprd = GameServer.getInstance().dice_main();
		Message msg = new Message();
		Bundle bundle = new Bundle();
		// Starts at -1, so any result that is not isOk reports failure.
		msg.what = -1;
		if (aprd.isOk()) {
			msg.what = 0;
		}

		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
