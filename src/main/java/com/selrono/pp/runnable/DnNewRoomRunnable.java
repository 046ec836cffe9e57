/*
 * Requests a new room for a given bet via GameServer.dn_newRoom and posts the outcome to a
 * Handler. setData supplies the bet and handler before run.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.GameServer;
import com.selrono.pp.service.PPResultDo;

public class DnNewRoomRunnable implements Runnable {

	private long bet;
	private Handler handler;

	public void setData(long bet, Handler handler) {
		this.bet = bet;
		this.handler = handler;
	}

	@Override
	public void run() {
		PPResultDo aprd = GameServer.getInstance().dn_newRoom(bet);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		// isOk maps to what 0, and any other result keeps -1.
		if (aprd.isOk()) {
			msg.what = 0;
		}

		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
