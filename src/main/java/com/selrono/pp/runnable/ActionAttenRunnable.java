/*
 * Sends a follow or unfollow request for one user and posts the PPResultDo to the Handler under
 * key_result, with what set to 0 when isOk and -1 otherwise.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.SnsServer;

/**
 * 关注 取关
 */
public class ActionAttenRunnable implements Runnable{
	private int tuid;
	private boolean isFollow;
	private Handler handler;
	
	public ActionAttenRunnable(){
		
	}
	
	public void setData(int tuid,boolean isFollow,Handler handler){
		this.tuid=tuid;
		this.isFollow=isFollow;
		this.handler=handler;
	}
	
	public ActionAttenRunnable(int tuid,boolean isFollow,Handler handler){
		this.tuid=tuid;
		this.isFollow=isFollow;
		this.handler=handler;
	}
	
	@Override
	public void run() {
		PPResultDo aprd;
		// true calls disfollow and false calls follow, so a caller passes true to unfollow the
		// user.
		if(isFollow){
			aprd=SnsServer.getInstance().disfollow(tuid);
		}else{
			aprd=SnsServer.getInstance().follow(tuid);
		}
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		if(aprd.isOk()){
			msg.what=0;
		}
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		// handler is used without a null check, so it must be set by the constructor or setData
		// before run.
		handler.sendMessage(msg);
	}

}
