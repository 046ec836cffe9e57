/*
 * Enters a card room for roundId through GameServer.dn_enterCardRoom and posts the PPResultDo to
 * the Handler supplied in setData.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.GameServer;
import com.selrono.pp.service.PPResultDo;

public class EnterCardRoomRunnable implements Runnable {

	private int roundId;
	private Handler handler;

	/**
	 * run depends on both fields, so setData has to be called before the runnable executes.
	 */
	public void setData(int roundId, Handler handler) {
		this.roundId = roundId;
		this.handler = handler;
	}

	@Override
	public void run() {
		PPResultDo aprd = GameServer.getInstance().dn_enterCardRoom(roundId);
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
