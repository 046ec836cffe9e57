/*
 * Calls mine_props_radio on the executing thread and delivers its PPResultDo to a Handler, setting
 * what to 0 on ok and -1 otherwise.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.MallServer;
import com.selrono.pp.service.PPResultDo;

public class GetPropRunnable implements Runnable {

    private Handler handler;

    public GetPropRunnable(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        PPResultDo aprd = MallServer.getInstance().mine_props_radio();
        Message msg = new Message();
        Bundle bundle = new Bundle();
        msg.what = -1;
        if (aprd.isOk()) {
            msg.what = 0;
        }
        bundle.putSerializable("key_result", aprd);
        msg.setData(bundle);
        // The message is handled on the Handler's own thread, so UI work belongs in the receiver.
        handler.sendMessage(msg);
    }
}
