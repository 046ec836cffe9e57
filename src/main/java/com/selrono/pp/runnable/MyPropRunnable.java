/*
 * Fetches the current user's props through MallServer.mine_props on a worker thread. It reports
 * what 0 when ok and -1 otherwise, with the result under "key_result".
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.MallServer;
import com.selrono.pp.service.PPResultDo;

/**
 * 我的道具线程
 */
public class MyPropRunnable implements Runnable {

    private Handler handler;

    public MyPropRunnable(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        PPResultDo aprd = MallServer.getInstance().mine_props();
        Message msg = new Message();
        Bundle bundle = new Bundle();
        msg.what = -1;
        if (aprd.isOk()) {
            msg.what = 0;
        }  bundle.putSerializable("key_result", aprd);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
