/*
 * Runs a password change off the calling thread. The constructor captures the user id, skey,
 * ccode, phone, new password and token, and run() passes them in that order to
 * UserService.changepwd, then posts the resulting PPResultDo to the handler.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.UserService;

public class ChangePasswordRunnable implements Runnable {

	private Handler handler;
	private int ccode;

	// value
	int uid;
	private String phone; // mobile num
	private String password; // password
	private String skey; // login skey
	private String token;

	public ChangePasswordRunnable(int uid, String skey, int ccode, String phone, String password, String token, Handler handler) {
		super();
		this.uid = uid;
		this.skey = skey;
		this.ccode = ccode;
		this.phone = phone;
		this.password = password;
		this.token = token;
		this.handler = handler;
	}

	@Override
	public void run() {
		PPResultDo aprd = UserService.getInstance().changepwd(uid, skey,ccode, phone, password, token);

		Message message = new Message();
		message.what = 0; // 请求API是否成功都用0

		Bundle bundle = new Bundle();
		// The receiver has to inspect this PPResultDo to learn the outcome, because what is the
		// same whether the call succeeded or failed.
		bundle.putSerializable("key_result", aprd);

		message.setData(bundle);
		this.handler.sendMessage(message);
	}

}
