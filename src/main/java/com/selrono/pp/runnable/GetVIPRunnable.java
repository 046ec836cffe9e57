/*
 * Calls get_vip_list on the executing thread with uid and skey from F.user, the longitude and
 * latitude held by PPApplication, sex and size, then posts the result to a Handler.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.F;
import com.selrono.pp.activity.PPApplication;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.SnsServer;

public class GetVIPRunnable implements Runnable {
    private int sex;
    private int size;

    private Handler handler;

    public GetVIPRunnable(int sex, int size, Handler handler) {
        this.sex = sex;
        this.size = size;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The coordinates are read when run() executes, so the latest stored values are sent;
        // longitude goes before latitude.
        PPResultDo aprd = SnsServer.getInstance().get_vip_list(F.user.getUid(), F.user.getSkey(), PPApplication.getInstance().mLongitude,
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
