/*
 * Calls SnsServer.friends for tuid on the executing thread and posts the result to a Handler, with
 * what 0 on ok and -1 otherwise.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.SnsServer;

public class GetUserFriendsRunnable implements Runnable {
    private int uid;
    private String skey;

    private int tuid;
    private int size;
    private long time;
    /**
     * Passed straight to friends(); what it changes is decided there.
     */
    private boolean isFollow;

    private Handler handler;

    /**
     * All seven values are stored as given and forwarded in the same order as this parameter list,
     * whatever order the fields are assigned in.
     */
    public GetUserFriendsRunnable(int uid, String skey, int tuid, int size, long time, boolean isFollow, Handler handler) {
        this.time = time;
        this.tuid = tuid;
        this.size = size;
        this.uid = uid;
        this.skey = skey;
        this.isFollow = isFollow;
        this.handler = handler;
    }

    @Override
    public void run() {
        PPResultDo aprd = SnsServer.getInstance().friends(uid, skey, tuid, size, time, isFollow);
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
