/*
 * Buys a prop through MallServer.buy_props using id, gid, tuid and the ishid flag, and sends the
 * PPResultDo to the Handler under key_result, what 0 if isOk, else -1.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.MallServer;
import com.selrono.pp.service.PPResultDo;

public class BuyPropRunnable implements Runnable{
	private int id;
	private int gid;
	private int tuid;
	private boolean ishid;
	private Handler handler;
	public BuyPropRunnable(){
		
	}
	public BuyPropRunnable(int id,int gid,int tuid,boolean ishid,Handler handler){
		this.id=id;
		this.gid=gid;
		this.tuid=tuid;
		this.ishid=ishid;
		this.handler=handler;
	}
	/**
	 * Same assignments as the five-argument constructor, for instances built with the empty one.
	 */
	public void setData(int id,int gid,int tuid,boolean ishid,Handler handler){
		this.id=id;
		this.gid=gid;
		this.tuid=tuid;
		this.ishid=ishid;
		this.handler=handler;
	}
	@Override
	public void run() {
		PPResultDo aprd = MallServer.getInstance().buy_props(id, gid, tuid, ishid);
		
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
