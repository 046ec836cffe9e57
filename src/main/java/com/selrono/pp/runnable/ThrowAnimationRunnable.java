/*
 * Calls MallServer.throw_props_radio with id and tuid off the caller's thread. It posts what 0 on
 * success or -1 otherwise, with the PPResultDo under key_result.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.MallServer;
import com.selrono.pp.service.PPResultDo;

public class ThrowAnimationRunnable implements Runnable{
	private int id;
	private int tuid;
	private Handler handler;
	public ThrowAnimationRunnable(int id,int tuid,Handler handler){
		this.id = id;
		this.tuid = tuid;
		this.handler = handler;
	}
	@Override
	public void run() {
		PPResultDo aprd = MallServer.getInstance().throw_props_radio(id, tuid);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		if(aprd.isOk()){
			msg.what = 0;
		}
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
