/*
 * Calls UserService.request for the given phone with the reg flag and posts the PPResultDo to the
 * handler, with what 0 on success or -1 on failure.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.UserService;

public class RequestValidRunnable implements Runnable {
	/**
	 * Forwarded unchanged as the second argument of request.
	 */
	private boolean reg;
	private String phone;
	private Handler handler;

	public RequestValidRunnable(String phone, boolean reg, Handler handler) {
		this.reg = reg;
		this.phone = phone;
		this.handler = handler;
	}

	@Override
	public void run() {
		PPResultDo aprd = UserService.getInstance().request(phone, reg);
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
