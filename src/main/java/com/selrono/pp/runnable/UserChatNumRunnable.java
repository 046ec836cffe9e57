/*
 * Fetches UserService.user_daily and posts the result to the handler. The handler may be given at
 * construction or later through setData.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.UserService;

public class UserChatNumRunnable implements Runnable {

	private Handler handler;

	public UserChatNumRunnable(Handler handler) {
		this.handler = handler;
	}

	public UserChatNumRunnable() {

	}

	public void setData(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		PPResultDo aprd = UserService.getInstance().user_daily();
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		if (aprd.isOk()) {
			msg.what = 0;
		}
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		// With the no-argument constructor and no setData call, handler is null and the result is
		// dropped instead of sent.
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

}
