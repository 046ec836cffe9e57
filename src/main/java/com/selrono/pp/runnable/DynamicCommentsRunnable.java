/*
 * Loads one page of comments for mid via FeedServer.post_pg_comments, using the page number pg and
 * page size fixed by the constructor. It posts the result to the Handler.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.FeedServer;
import com.selrono.pp.service.PPResultDo;

public class DynamicCommentsRunnable implements Runnable {

	private int size;
	private int pg;
	private int uid;
	private int mid;
	private String Skey;
	private Handler handler;

	public DynamicCommentsRunnable(int uid, String skey, int mid, int pg, int size, Handler handler) {
		this.pg=pg;
		this.size=size;
		this.uid=uid;
		this.mid=mid;
		this.Skey=skey;
		this.handler=handler;
	}
	
	@Override
	public void run() {
		// There is no setter, so fetching another page needs a new instance with a different pg.
		PPResultDo aprd = FeedServer.getInstance().post_pg_comments(uid,Skey,mid,pg,size);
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
