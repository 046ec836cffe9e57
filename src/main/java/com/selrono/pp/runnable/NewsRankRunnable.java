/*
 * Fetches one page of SnsServer.newsrank on a worker thread. Unlike the other Sns list runnables,
 * it sends no uid or skey, only page, size and sex. It posts what 0 or -1 with the result under
 * "key_result".
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.SnsServer;

public class NewsRankRunnable implements Runnable {
    private int size;
    private int sex;
    private Handler handler;
    private int page;

    /**
     * The constructor takes page, size, sex in the same order newsrank receives them.
     */
    public NewsRankRunnable(int page, int size, int sex, Handler handler) {
        this.size = size;
        this.sex = sex;
        this.page = page;
        this.handler = handler;
    }

    @Override
    public void run() {
        PPResultDo aprd = SnsServer.getInstance().newsrank(page, size, sex);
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
