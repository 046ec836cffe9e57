/*
 * Loads a page from shop_gifts by seq, size and type on the executing thread and posts the result
 * to a Handler, with what 0 on ok and -1 otherwise.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.MallServer;
import com.selrono.pp.service.PPResultDo;

public class GetShopGiftRunnable implements Runnable {

    private Handler handler;

    private int seq;
    private int size;
    private int type;

    public GetShopGiftRunnable(int seq, int size, int type, Handler handler) {
        this.seq = seq;
        this.size = size;
        this.type = type;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The arguments go through in constructor order, and all three are fixed once the runnable
        // is built.
        PPResultDo aprd = MallServer.getInstance().shop_gifts(seq, size, type);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        msg.what = -1;
        if (aprd.isOk()) {
            msg.what = 0;
        }
        bundle.putSerializable("key_result", aprd);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
