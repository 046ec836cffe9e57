/*
 * Buys a VIP package by id through MallServer.buy_vip, signed with the current user's uid and
 * skey, and posts the PPResultDo to the Handler under key_result, with what 0 on success and -1
 * otherwise.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.F;
import com.selrono.pp.service.MallServer;
import com.selrono.pp.service.PPResultDo;

public class BuyVIPRunnable implements Runnable{
	private int id;
	private Handler handler;
	public BuyVIPRunnable(int id,Handler handler){
		this.id=id;
		this.handler=handler;
	}
	@Override
	public void run() {
		// F.user is read when run executes, not when the runnable is built.
		PPResultDo aprd = MallServer.getInstance().buy_vip(F.user.getUid(), F.user.getSkey(),id);
		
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
