/*
 * Loads group chat entries for gid through GroupService.group_chat_list, using the ctime and size
 * from setData. It posts the PPResultDo to the Handler.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.GroupService;
import com.selrono.pp.service.PPResultDo;

public class GetGroupChatListRunnable implements Runnable {

	private int gid;
	private long ctime;
	private int size;
	private Handler handler;

	/**
	 * Call this before run. The fields are plain and unsynchronized, so set them before handing
	 * the runnable to another thread.
	 */
	public void setData(int gid, long ctime, int size, Handler handler) {
		this.ctime = ctime;
		this.gid = gid;
		this.size = size;
		this.handler = handler;
	}

	@Override
	public void run() {
		PPResultDo aprd = GroupService.getInstance().group_chat_list(gid, ctime,
				size);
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
