/*
 * Fetches dice history for tuid through GameServer.dice_history, using the ctime and size fixed by
 * the constructor. It then hands the PPResultDo to the Handler's thread as a Message.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.GameServer;
import com.selrono.pp.service.PPResultDo;

public class DiceHistoryRunnable implements Runnable {

	private int tuid;// 用户ID
	private long ctime;
	private Handler handler;
	private int size;//请求记录长度
	
	public DiceHistoryRunnable(int tuid, long ctime,int size,Handler handler) {
		this.tuid=tuid;
		this.ctime=ctime;
		this.size=size;
		this.handler=handler;
	}
	
	@Override
	public void run() {
		PPResultDo aprd = GameServer.getInstance().dice_history(tuid, ctime,size);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		if (aprd.isOk()) {
			msg.what = 0;
		}

		// The receiver reads the result under "key_result". what is 0 when isOk is true and -1
		// otherwise.
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
