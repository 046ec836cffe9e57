/*
 * Fetches a page with list_props, using seq, size and a version string, on the executing thread
 * and posts the result to a Handler.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.MallServer;
import com.selrono.pp.service.PPResultDo;

public class GetShopPropRunnable implements Runnable {

    private int seq;
    private int size;
    private String version;

    private Handler handler;

    /**
     * The values are stored as given and read only when run() executes.
     */
    public GetShopPropRunnable(int seq, int size, String version, Handler handler) {
        this.seq = seq;
        this.size = size;
        this.version = version;
        this.handler = handler;
    }

    @Override
    public void run() {
        PPResultDo aprd = MallServer.getInstance().list_props(seq, size, version);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        // what ends as 0 on ok and -1 otherwise; the result is attached either way.
        msg.what = -1;
        if (aprd.isOk()) {
            msg.what = 0;
        }
        bundle.putSerializable("key_result", aprd);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
