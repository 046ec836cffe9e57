/*
 * Fetches a page of morra history against the user tuid on a worker thread, passing ctime and size
 * unchanged to GameServer. The outcome goes to the Handler as what 0 or -1, with the result under
 * "key_result".
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.GameServer;
import com.selrono.pp.service.PPResultDo;

/**
 * 猜拳 历史记录列表
 */
 public class MorraHistoryRunnable implements Runnable {

    private int tuid;
    private long ctime;
    private int size;
    private Handler handler;

    public MorraHistoryRunnable(int tuid,long ctime,int size,Handler handler){
        this.tuid=tuid;
        this.ctime=ctime;
        this.size=size;
        this.handler=handler;
    }
    @Override
    public void run() {
        PPResultDo aprd=GameServer.getInstance().morra_history(tuid,ctime,size);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        // Starts as failure; only an ok result sets 0.
        msg.what = -1;
        if (aprd.isOk()) {
            msg.what = 0;
        }  bundle.putSerializable("key_result", aprd);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
