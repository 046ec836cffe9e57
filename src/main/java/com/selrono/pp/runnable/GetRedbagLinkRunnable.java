/*
 * Calls link_redbag for one rid on the executing thread and sends the PPResultDo to a Handler
 * under "key_result", with what 0 on ok and -1 otherwise.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.MallServer;
import com.selrono.pp.service.PPResultDo;

public class GetRedbagLinkRunnable implements Runnable {
    private int rid;

    private Handler handler;

    public GetRedbagLinkRunnable(int rid, Handler handler) {
        this.rid = rid;
        this.handler = handler;
    }

    @Override
    public void run() {
        PPResultDo aprd = MallServer.getInstance().link_redbag(rid);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        msg.what = -1;
        if (aprd.isOk()) {
            msg.what = 0;
        }
        // The result is attached on failure too, so the receiver can read it either way.
        bundle.putSerializable("key_result", aprd);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
