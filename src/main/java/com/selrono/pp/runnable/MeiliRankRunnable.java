/*
 * Fetches one page of a ranking through SnsServer.belles on a worker thread. The uid and skey are
 * taken from F.user at run time. The Handler receives what 0 for an ok result and -1 otherwise,
 * with the result under "key_result".
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.F;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.SnsServer;

/**
 * 魅力排行榜 使用线程以免阻塞主线程
 */
public class MeiliRankRunnable implements Runnable {
    private int type;
    private int size;
    private int page;
    private Handler handler;

    /**
     * The constructor takes page before size, and belles receives them in that order.
     */
    public MeiliRankRunnable(int type, int page, int size, Handler handler) {
        this.type = type;
        this.size = size;
        this.page = page;
        this.handler = handler;
    }

    @Override
    public void run() {
        PPResultDo aprd = SnsServer.getInstance().belles(F.user.getUid(), F.user.getSkey(), type, page,size);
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
