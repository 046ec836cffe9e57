/*
 * Closes the main tab screen's progress dialog when a rank-refresh message arrives on the thread
 * that built this handler.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selrono.pp.activity.TabMainActivity;
import com.selrono.pp.service.PPResultDo;

public class WealthRankRefreshHandler extends Handler {
    private TabMainActivity activity;
    /**
     * Tab index fixed at construction.
     */
    private int pagerIndex;

    public WealthRankRefreshHandler(int pagerIndex, TabMainActivity activity) {
        super(Looper.myLooper());
        this.activity = activity;
        this.pagerIndex = pagerIndex;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Runs for every message, whatever its what code, so the dialog always closes once a reply
        // arrives.
        activity.dismissProgressDialog();
        PPResultDo ppResultDo = (PPResultDo) msg.getData().getSerializable("key_result");
        int what = msg.what;
    }
}
