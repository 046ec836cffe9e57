/*
 * Queries GameServer.dn_getCardSeat for the round and room set by setData and sends the PPResultDo
 * to the Handler as a Message.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.GameServer;
import com.selrono.pp.service.PPResultDo;

public class GetCardSeatRunnable implements Runnable {

	private int roundId;
	private int cardGroupId; // 房间ID
	private Handler handler;

	/**
	 * Must be called before run. Calling it again replaces the round, room and handler for the
	 * next run.
	 */
	public void setData(int roundId, int cardGroupId, Handler handler) {
		this.roundId = roundId;
		this.cardGroupId = cardGroupId;
		this.handler = handler;
	}

	@Override
	public void run() {
		PPResultDo aprd = GameServer.getInstance().dn_getCardSeat(roundId,
				cardGroupId);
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
