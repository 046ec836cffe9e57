/*
 * Raises a bet via GameServer.dn_raiseBet for the round and card group stored by setData. It then
 * hands the PPResultDo to the Handler's thread.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.GameServer;
import com.selrono.pp.service.PPResultDo;

public class DnRaiseBetRunnable implements Runnable {

	private int roundId;
	private int cardGroupId;
	private long bet;
	private Handler handler;

	/**
	 * Each call overwrites all four fields, so the same runnable can be posted again with new
	 * values. run only sees the latest set.
	 */
	public void setData(int roundId, int cardGroupId, long bet, Handler handler) {
		this.roundId = roundId;
		this.cardGroupId = cardGroupId;
		this.bet = bet;
		this.handler = handler;
	}

	@Override
	public void run() {
		PPResultDo aprd = GameServer.getInstance().dn_raiseBet(roundId,
				cardGroupId, bet);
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
