/*
 * Runs one GameServer.post_morra call with the stored gold, silver, type, task and tuid, then
 * posts the outcome to the Handler's thread. The no-argument constructor leaves handler null, so
 * setData must be called before run.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.GameServer;
import com.selrono.pp.service.PPResultDo;

public class PostMorraRunnable implements Runnable {
	private long gold;
	private long silver;
	private int type;
	private int task;
	private int tuid;
	private Handler handler;

	public PostMorraRunnable() {
	}
		
	public void setData(long gold, long silver, int type, int task, int tuid, Handler handler){
		this.gold = gold;
		this.silver = silver;
		this.type = type;
		this.task = task;
		this.tuid = tuid;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		PPResultDo aprd;
		// what starts at -1 and becomes 0 only when isOk is true, so the handler can branch on
		// what alone. The PPResultDo goes under key_result either way.
		msg.what = -1;
		aprd = GameServer.getInstance().post_morra(gold, silver, type, task, tuid);
		
		if (aprd.isOk()) {
			msg.what = 0;
		}
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
