/*
 * Likes or unlikes mid through FeedServer, choosing feed_like or feed_unlike by the isLike flag.
 * It sends the PPResultDo to the Handler the same way as the other runnables.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.FeedServer;
import com.selrono.pp.service.PPResultDo;

public class DynamicLikeRunnable implements Runnable {

	private int uid;
	private int mid;
	private String Skey;
	private Handler handler;
	/**
	 * The false default is always replaced by the constructor argument.
	 */
	boolean isLike=false;

	public DynamicLikeRunnable(int uid, String skey, int mid,boolean isLike, Handler handler) {
		this.uid=uid;
		this.mid=mid;
		this.Skey=skey;
		this.handler=handler;
		this.isLike=isLike;
	}
	
	@Override
	public void run() {
		PPResultDo aprd;
		// true calls feed_like and false calls feed_unlike. Both take the same uid, Skey and mid.
		if(isLike){
			 aprd = FeedServer.getInstance().feed_like(uid,Skey,mid);	
		}else{
			 aprd = FeedServer.getInstance().feed_unlike(uid,Skey,mid);	
		}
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
