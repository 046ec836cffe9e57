/*
 * Sends dis_black for the target user and posts the PPResultDo to the Handler under key_result,
 * with what 0 when isOk and -1 otherwise.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.SnsServer;

/**
 * 取消黑名单
 */
public class CancelBlackRunnable implements Runnable{
	private int tuid;
	private Handler handler;
	
	/**
	 * The only constructor, so the target id and handler are fixed when the runnable is created.
	 */
	public CancelBlackRunnable(int tuid,Handler handler){
		this.tuid=tuid;
		this.handler=handler;
	}
	@Override
	public void run() {
		PPResultDo aprd = SnsServer.getInstance().dis_black(tuid);
		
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
