/*
 * Fetches the morra ranking for one type through SnsServer.morrarank on a worker thread. It posts
 * what 0 for an ok result and -1 otherwise, with the result under "key_result".
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.SnsServer;

/**
 * 排行榜
 */
public class MorraRankRunnable implements Runnable {
    private int type;
    private Handler handler;

    public MorraRankRunnable(int type, Handler handler) {
        this.type = type;
        this.handler = handler;
    }

    @Override
    public void run() {
        PPResultDo aprd = SnsServer.getInstance().morrarank(type);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        // Starts as failure; only an ok result changes it.
        msg.what = -1;
        if (aprd.isOk()) {
            msg.what = 0;
        }
        bundle.putSerializable("key_result", aprd);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
