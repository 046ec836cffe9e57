/*
 * Requests a game history through GameServer.dn_history, passing tuid, ctime and size unchanged,
 * and posts the PPResultDo to the Handler under key_result with what 0 on success and -1
 * otherwise.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.GameServer;
import com.selrono.pp.service.PPResultDo;

public class BullfightHistoryRunnable implements Runnable{
	private int tuid;
	private long ctime;
	private int size;
	private Handler handler;
	public BullfightHistoryRunnable(){
		
	}
	/**
	 * All fields must be set before run; the handler is not null-checked.
	 */
	public void setData(int tuid,long ctime,int size,Handler handler){
		this.tuid=tuid;
		this.ctime=ctime;
		this.size=size;
		this.handler=handler;
	}
	@Override
	public void run() {
		PPResultDo aprd = GameServer.getInstance().dn_history(tuid, ctime, size);
		
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		if(aprd.isOk()){
			msg.what=0;
		}
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
