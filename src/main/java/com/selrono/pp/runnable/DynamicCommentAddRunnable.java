/*
 * Adds a comment through FeedServer.post_comments_add using the uid, tuid, Skey, mid, text and
 * type fixed at construction. It returns the PPResultDo to the Handler as a Message.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.FeedServer;
import com.selrono.pp.service.PPResultDo;

public class DynamicCommentAddRunnable implements Runnable {

	private int uid;
	private int tuid;
	private String Skey;
	private int mid;
	private String content;
	private byte type;
	private Handler handler;

	public DynamicCommentAddRunnable( int uid, int tuid, String skey, int mid, String content, byte type, Handler handler) {
		this.content=content;
		this.type=type;
		this.uid=uid;
		this.tuid=tuid;
		this.mid=mid;
		this.Skey=skey;
		this.handler=handler;
	}
	
	@Override
	public void run() {
		PPResultDo aprd = FeedServer.getInstance().post_comments_add(uid,tuid,Skey,mid,content,type);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		msg.what = -1;
		// what 0 means isOk was true. On -1 the bundle still carries the PPResultDo, so the
		// receiver can inspect the failed result.
		if (aprd.isOk()) {
			msg.what = 0;
		}

		bundle.putSerializable("key_result", aprd);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
