/*
 * Fetches records from UserService.user_invite_record by type, ctime and size, all fixed by the
 * constructor. It posts the PPResultDo to the Handler.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.UserService;

//历史记录
public class GetInvitedRewardHistoryRunnable implements Runnable{
	private int type;
	private long ctime;
	private int size;
	private Handler handler;
	
	public GetInvitedRewardHistoryRunnable(int type, long ctime, int size, Handler handler) {
		super();
		this.type = type;
		this.ctime = ctime;
		this.size = size;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Arguments pass straight through in constructor order. There is no setter, so none of
		// them can change after construction.
		PPResultDo aprd = UserService.getInstance().user_invite_record(type, ctime, size);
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
