/*
 * Calls my_gifts on the executing thread with uid and Skey, a target tuid, a ctime and size page
 * and a receive flag, then posts the result to a Handler.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.MallServer;
import com.selrono.pp.service.PPResultDo;

public class GetUserGiftRunnable implements Runnable {

    private int uid;

    private String Skey;

    private int tuid;

    private long ctime;
    private boolean receive;
    private int size;

    private Handler handler;

    /**
     * The constructor's order (ctime, size, receive) matches the service call, so the values are
     * forwarded by position without reordering.
     */
    public GetUserGiftRunnable(int uid, String Skey, int tuid, long ctime, int size, boolean receive, Handler handler) {
        this.ctime = ctime;
        this.size = size;
        this.uid = uid;
        this.tuid = tuid;
        this.Skey = Skey;
        this.receive = receive;
        this.handler = handler;
    }

    @Override
    public void run() {
        PPResultDo aprd = MallServer.getInstance().my_gifts(uid, Skey, tuid, ctime, size, receive);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        // Set to 0 on ok, otherwise -1; the result is attached in every case.
        msg.what = -1;
        if (aprd.isOk()) {
            msg.what = 0;
        }
        bundle.putSerializable("key_result", aprd);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
