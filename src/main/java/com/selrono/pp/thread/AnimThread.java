/*
 * Runnable that, when run, marks itself started and posts a THREAD_SHOW message to the handler
 * from the constructor or setHandler; the other message codes are only declared here.
 */
package com.selrono.pp.thread;

import android.os.Handler;
import android.os.Message;

public class AnimThread implements Runnable {

	public final static int THREAD_BEGIN = 1001;

	public final static int THREAD_FINISHED = 1002;

	public static final int Number_Change = 1004;

	public static final int THREAD_SHOW = 1003;

	private Handler mHandler;

	/**
	 * Set to true on the first run and never reset, so isStarted stays true afterwards.
	 */
	private boolean isStarted = false;

	public AnimThread(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	public void run() {
		isStarted = true;

		// 通知界面显示动画
		Message beginMsg = new Message();
		beginMsg.what = THREAD_SHOW;
		// mHandler must be non-null here, or run throws a NullPointerException.
		mHandler.sendMessage(beginMsg);
	}

	public boolean isStarted() {
		return isStarted;
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
}
