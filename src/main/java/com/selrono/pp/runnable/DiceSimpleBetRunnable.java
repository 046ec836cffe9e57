/*
 * Places a bet through GameServer.dice_simple_bet using the room id, direction and amount stored
 * by setData. It delivers the PPResultDo to the Handler as a Message, with what 0 on success or -1
 * otherwise.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.GameServer;
import com.selrono.pp.service.PPResultDo;

public class DiceSimpleBetRunnable implements Runnable {

	private int id;// 主房间ID
	private byte btype;// 下注方向
	private long silver;// 下注金额
	private Handler handler;

	/**
	 * Call this before posting the runnable, because run reads all four fields.
	 */
	public void setData(int id, byte btype, long silver, Handler handler) {
		this.id = id;
		this.btype = btype;
		this.silver = silver;
		this.handler = handler;
	}

	@Override
	public void run() {
		PPResultDo aprd = GameServer.getInstance().dice_simple_bet(id, btype,
				silver);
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
