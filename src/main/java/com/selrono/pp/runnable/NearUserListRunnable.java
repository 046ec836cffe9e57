/*
 * Fetches one page of nearby users on a worker thread through SnsServer.near. The uid and skey
 * come from F.user, and the longitude and latitude come from PPApplication, all read when run()
 * executes. The Handler receives what 0 or -1 and the result under "key_result".
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.F;
import com.selrono.pp.activity.PPApplication;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.SnsServer;

/**
 * 附近的人 使用线程以免阻塞主线程
 */
public class NearUserListRunnable implements Runnable {
    private int size;
    private Handler handler;
    private int page;
    private int sex;
    private int requestType;

    /**
     * The constructor sets sex, page and size. near receives page, longitude, latitude, sex, then
     * size.
     */
    public NearUserListRunnable(int sex, int page, int size, Handler handler) {
        this.sex = sex;
        this.size = size;
        this.page = page;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The coordinates are whatever PPApplication holds at this moment, not when the runnable
        // was created.
        PPResultDo aprd = SnsServer.getInstance().near(F.user.getUid(), F.user.getSkey(), page,
                PPApplication.getInstance().mLongitude,
                PPApplication.getInstance().mLatitude, sex, size);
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
