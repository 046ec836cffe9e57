/*
 * Calls MallServer.rob_redbag with fid, gid and rid off the calling thread. It posts what 0 or -1
 * to the handler, plus the PPResultDo under key_result.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.MallServer;
import com.selrono.pp.service.PPResultDo;

public class RobRedbagRunnable implements Runnable {
	private int gid;
	private int fid;
	private int rid;
	private Handler handler;
	/**
	 * The constructor takes fid, gid, rid in the same order that run passes them to rob_redbag.
	 */
	public RobRedbagRunnable(int fid,int gid,int rid,Handler handler){
		this.fid = fid;
		this.rid = rid;
		this.handler = handler;
		this.gid = gid;
	}
	@Override
	public void run() {
		PPResultDo aprd = MallServer.getInstance().rob_redbag(fid, gid, rid);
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
