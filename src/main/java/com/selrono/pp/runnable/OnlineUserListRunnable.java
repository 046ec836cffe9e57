/*
 * Fetches a user list through SnsServer.newbee on a worker thread. It passes the uid and skey from
 * F.user with sex, ctime, lastLogin and size. The Handler receives what 0 when the result is ok
 * and -1 otherwise, with the result under "key_result".
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.F;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.SnsServer;

/**
 * 新手 使用线程以免阻塞主线程
 */
public class OnlineUserListRunnable implements Runnable {
    private int sex;
    private long ctime;
    private long lastLogin;
    private int size;
    private Handler handler;

    public OnlineUserListRunnable(int sex, long ctime, long lastLogin, int size, Handler handler) {
        this.sex = sex;
        this.ctime = ctime;
        this.size = size;
        this.lastLogin = lastLogin;
        this.handler = handler;
    }

    @Override
    public void run() {
       // Argument order is sex, ctime, lastLogin, size, matching the constructor except that the
       // handler comes last there.
       PPResultDo aprd = SnsServer.getInstance().newbee(F.user.getUid(), F.user.getSkey(), sex, ctime,lastLogin ,size);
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
