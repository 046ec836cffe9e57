/*
 * Uses one prop by id through MallServer.use_props on a worker thread. The Handler gets what 0
 * when the result is ok and -1 otherwise, with the result under "key_result".
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.MallServer;
import com.selrono.pp.service.PPResultDo;

/**
 * 道具使用线程
 */
public class MyPropUseRunnable implements Runnable {

    private int id;
    private Handler handler;

    public MyPropUseRunnable(int id,Handler handler) {
       this.id=id;
       this.handler = handler;
    }

    @Override
    public void run() {
        PPResultDo aprd = MallServer.getInstance().use_props(id);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        // Starts as failure; only an ok result sets 0.
        msg.what = -1;
        if (aprd.isOk()) {
            msg.what = 0;
        }  bundle.putSerializable("key_result", aprd);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
