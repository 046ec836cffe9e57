/*
 * Sends one MallServer.send_redbag request with gid, redbagType, type, gold, silver, text and num.
 * It then posts the result to the handler, with what 0 on success or -1 otherwise.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.MallServer;
import com.selrono.pp.service.PPResultDo;

public class SendRedbagRunnable implements Runnable{
	private int gid;
	private long gold;
	private long silver;
	private String text;
	private int redbagType;
	private int type;
	private int num;
	private Handler handler;
	
	/**
	 * The constructor's order (redbagType, gid, type, ...) differs from send_redbag's (gid,
	 * redbagType, type, ...). run reorders the values, so callers must follow the constructor
	 * order.
	 */
	public SendRedbagRunnable(int redbagType,int gid,int type,long gold,long silver,String text,int num,Handler handler){
		this.gold = gold;
		this.num = num;
		this.silver = silver;
		this.text = text;
		this.gid = gid;
		this.redbagType = redbagType;
		this.type = type;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		PPResultDo aprd = MallServer.getInstance().send_redbag(gid, redbagType, type, gold, silver, text, num);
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
