/*
 * Looks up one prop by id through info_props on the executing thread and posts the result to a
 * Handler under "key_result".
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.MallServer;
import com.selrono.pp.service.PPResultDo;

public class GetPropInfoRunnable implements Runnable {

    private int id;

    private Handler handler;

    public GetPropInfoRunnable(int id,Handler handler) {
        this.id = id;
        this.handler = handler;
    }

    @Override
    public void run() {
        PPResultDo aprd = MallServer.getInstance().info_props(id);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        // -1 is the default, so any result that is not ok reaches the handler as a failure; 0
        // marks success.
        msg.what = -1;
        if (aprd.isOk()) {
            msg.what = 0;
        }
        bundle.putSerializable("key_result", aprd);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
