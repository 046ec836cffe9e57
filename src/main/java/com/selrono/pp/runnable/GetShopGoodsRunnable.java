/*
 * Requests a goods list page from BuyService on the executing thread, using ctime, size and a
 * version string, and posts the result to a Handler.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.BuyService;
import com.selrono.pp.service.PPResultDo;

public class GetShopGoodsRunnable implements Runnable {
    private long ctime;
    private int size;
    private String version;

    private Handler handler;

    /**
     * version is forwarded to goodsList as given, null included.
     */
    public GetShopGoodsRunnable(long ctime, int size, String version, Handler handler) {
        this.ctime = ctime;
        this.size = size;
        this.version = version;
        this.handler = handler;
    }

    @Override
    public void run() {
        PPResultDo aprd = BuyService.getInstance().goodsList(ctime, size, version);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        // Stays -1 unless isOk(); the PPResultDo is attached under "key_result" in both cases.
        msg.what = -1;
        if (aprd.isOk()) {
            msg.what = 0;
        }
        bundle.putSerializable("key_result", aprd);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
