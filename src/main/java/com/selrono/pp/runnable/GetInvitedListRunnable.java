/*
 * Calls SnsServer.invite with the need flag given to the constructor and sends the resulting
 * PPResultDo to the Handler as a Message.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.SnsServer;

//邀请好友列表
public class GetInvitedListRunnable implements Runnable{
	
	private boolean need;
	private Handler handler;
	
	public GetInvitedListRunnable(boolean need,Handler handler) {
		this.need = need;
		this.handler = handler;
	}

	@Override
	public void run() {
		PPResultDo aprd = SnsServer.getInstance().invite(need);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		// what 0 marks isOk. Failures keep -1 but still carry the result in the bundle.
		if (aprd.isOk()) {
			msg.what = 0;
		}
		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
