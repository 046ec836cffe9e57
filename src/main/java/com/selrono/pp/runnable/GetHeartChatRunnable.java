/*
 * Calls SnsServer.random with the given sex and a fixed second argument of 3, and delivers the
 * PPResultDo to the Handler.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.SnsServer;

//心动配对
public class GetHeartChatRunnable implements Runnable{
	private int sex;
	private Handler handler;
	
	public GetHeartChatRunnable(int sex,Handler handler) {
		this.sex = sex;
		this.handler = handler;
	}

	@Override
	public void run() {
		PPResultDo aprd = SnsServer.getInstance().random(sex,3);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		if (aprd.isOk()) {
			msg.what = 0;
		}
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		// The Handler receives what 0 when isOk is true and -1 otherwise, with the result under
		// "key_result".
		handler.sendMessage(msg);
	}

}
