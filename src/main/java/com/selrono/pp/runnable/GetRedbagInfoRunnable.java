/*
 * Fetches info for one redbag by rid via info_redbag on the executing thread and posts the result
 * to a Handler under "key_result".
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.MallServer;
import com.selrono.pp.service.PPResultDo;

public class GetRedbagInfoRunnable implements Runnable {

    private int rid;

    private Handler handler;

    public GetRedbagInfoRunnable(int rid, Handler handler) {
        this.rid = rid;
        this.handler = handler;
    }

    @Override
    public void run() {
        PPResultDo aprd = MallServer.getInstance().info_redbag(rid);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        // Failure is the default; only isOk() flips what to 0.
        msg.what = -1;
        if (aprd.isOk()) {
            msg.what = 0;
        }
        bundle.putSerializable("key_result", aprd);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
