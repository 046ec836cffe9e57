/*
 * Fetches entries through RadioService.ratme for the uid and skey in F.user, paged by ctime and
 * size, and posts the outcome to the Handler's thread with what 0 on success or -1 otherwise.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.F;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.RadioService;

public class RadioAtMeRunnable implements Runnable {

	private int size;
	private long ctime;
	private Handler handler;

	public RadioAtMeRunnable(int size, long ctime, Handler handler) {
		this.size = size;
		this.ctime = ctime;
		this.handler = handler;
	}

	@Override
	public void run() {
		PPResultDo aprd;
		// uid and skey are read from F.user when run executes, not when the object is built.
		aprd = RadioService.getInstance().ratme(F.user.getUid(),
				F.user.getSkey(), ctime, size);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		if (aprd.isOk()) {
			msg.what = 0;
		}
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
