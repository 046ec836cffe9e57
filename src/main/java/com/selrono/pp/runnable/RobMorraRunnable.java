/*
 * Sends one GameServer.rob_morra request for gid, id, type and key and returns the result through
 * a Handler. Values arrive through setData, not the constructor, so setData must run before run or
 * handler is null.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.GameServer;
import com.selrono.pp.service.PPResultDo;

public class RobMorraRunnable implements Runnable {
	private int gid;
	private int id;
	private int type;
	private int key;
	private Handler handler;

	public RobMorraRunnable() {
	
	}

	public void setData(int gid, int id, int type, int key, Handler handler) {
		// Every field is overwritten on each call, so one instance can be refilled for another
		// request.
		this.id = id;
		this.gid = gid;
		this.type = type;
		this.key = key;
		this.handler = handler;
	}

	@Override
	public void run() {
		PPResultDo aprd;
		aprd = GameServer.getInstance().rob_morra(gid, id, type, key);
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
