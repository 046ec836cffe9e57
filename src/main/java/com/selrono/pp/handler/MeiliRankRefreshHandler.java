/*
 * Handles a ranking refresh reply for TabMainActivity on the looper of the constructing thread.
 * For any message it closes the progress dialog and reads the PPResultDo under key_result.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selrono.pp.activity.TabMainActivity;
import com.selrono.pp.service.PPResultDo;

/**
 * 魅力列表刷新Handle
 */
public class MeiliRankRefreshHandler extends Handler {

    private int requestType;
    private int pagerIndex;
    private TabMainActivity activity;

    public MeiliRankRefreshHandler(int requestType, int pagerIndex, TabMainActivity activity) {
        // Must be created on a thread with a looper, since it binds to the current thread's.
        super(Looper.myLooper());
        this.activity = activity;
        this.requestType = requestType;
        this.pagerIndex = pagerIndex;
    }

	@Override
    public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
	}
}
