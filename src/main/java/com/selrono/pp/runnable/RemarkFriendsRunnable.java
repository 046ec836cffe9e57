/*
 * Sends remark for tuid through SnsServer.remark, with the uid and skey from F.user, and reports
 * the outcome to the handler on its own thread.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.F;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.SnsServer;

public class RemarkFriendsRunnable implements Runnable {

	private Handler handler;
	private int tuid;
	private String remark;

	public RemarkFriendsRunnable(int tuid, String remark, Handler handler) {
		this.remark = remark;
		this.tuid = tuid;
		this.handler = handler;
	}

	@Override
	public void run() {
		PPResultDo aprd = SnsServer.getInstance().remark(F.user.getUid(), F.user.getSkey(), tuid, remark);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		// what stays -1 unless isOk is true. The raw PPResultDo is sent either way so the handler
		// can read errors.
		msg.what = -1;
		if(aprd.isOk()){
			msg.what = 0;
		}
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
