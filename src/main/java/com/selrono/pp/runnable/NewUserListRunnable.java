/*
 * Fetches a list of users through SnsServer.news on a worker thread. It passes the uid and skey
 * from F.user together with sex, ctime and size. The outcome reaches the Handler as what 0 or -1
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
 * 新观众 使用线程以免阻塞主线程
 */
public class NewUserListRunnable implements Runnable {
    private int sex;
    private long ctime;
    private int size;
    private Handler handler;

    public NewUserListRunnable(int sex, long ctime, int size, Handler handler) {
        this.sex = sex;
        this.ctime = ctime;
        this.size = size;
        this.handler = handler;
    }

    @Override
    public void run() {
        // F.user is read here on the worker thread, so a logged-in user must exist before
        // execution.
        PPResultDo aprd = SnsServer.getInstance().news(F.user.getUid(), F.user.getSkey(), sex, ctime, size);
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
