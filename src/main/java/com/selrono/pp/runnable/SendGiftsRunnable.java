/*
 * Calls MallServer.buy_gifts with id, gid, tuid, count and the ishid and sec flags, then posts the
 * result to the handler. An instance can be built with every value, or built empty and filled by
 * setData. setData overwrites every field, so the instance can be reused.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selrono.pp.service.MallServer;
import com.selrono.pp.service.PPResultDo;

public class SendGiftsRunnable implements Runnable {
	
	/**
	 * run stores its result under key_result, not under this key.
	 */
	public static final String GIFT_RESULT = "giftresult";

	private int id;
	private int gid;
	private int tuid;
	private int count;
	private boolean ishid;
	private boolean sec;
	private Handler handler;

	/**
	 * Leaves handler null, so setData must be called before run.
	 */
	public SendGiftsRunnable() {
	}
	
	public SendGiftsRunnable(int id, int gid, int tuid, int count,
			boolean ishid, boolean sec, Handler handler) {
		this.id = id;
		this.gid = gid;
		this.tuid = tuid;
		this.count = count;
		this.ishid = ishid;
		this.sec = sec;
		this.handler = handler;
	}
	
	public void setData(int id, int gid, int tuid, int count,
			boolean ishid, boolean sec, Handler handler){
		this.id = id;
		this.gid = gid;
		this.tuid = tuid;
		this.count = count;
		this.ishid = ishid;
		this.sec = sec;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Logs the name of the thread that executes run.
		Log.d("loginRunnable", "currentThread:"
				+ Thread.currentThread().getName());
		PPResultDo aprd = MallServer.getInstance().buy_gifts(id, gid, tuid,
				count, ishid, sec);
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_result", aprd);
		message.what = -1;
		if (aprd.isOk()) {
			message.what = 0;
		}
		message.setData(bundle);
		handler.sendMessage(message);
	}
}
