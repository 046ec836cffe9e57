/*
 * Runs GameServer.dice_bet away from the caller's thread and reports back through a Handler.
 * setData stores the arguments, and run makes the synchronous call and posts the PPResultDo inside
 * a Message.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.GameServer;
import com.selrono.pp.service.PPResultDo;

public class DiceBetRunnable implements Runnable {

	private int id;//抢庄申请ID
	private byte btype;//运营类型
	private long silver;//下注金额
	private Handler handler;

	public void setData(int id, byte btype, long silver,Handler handler) {
		this.id=id;
		this.btype=btype;
		this.silver=silver;
		this.handler=handler;
	}
	
	@Override
	public void run() {
		PPResultDo aprd = GameServer.getInstance().dice_bet(id, btype, silver);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		// Failure code -1 is the default. Only an isOk result changes it to 0.
		msg.what = -1;
		if (aprd.isOk()) {
			msg.what = 0;
		}

		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
