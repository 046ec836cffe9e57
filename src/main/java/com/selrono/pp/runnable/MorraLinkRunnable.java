/*
 * Fetches an unsettled morra by id on a worker thread and posts what 0 or -1 with the result under
 * "key_result". There is no constructor taking arguments, so setData must be called before run().
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.GameServer;
import com.selrono.pp.service.PPResultDo;

/**
 * 猜拳 未结算
 */
public class MorraLinkRunnable implements Runnable{

    private int id;
    private Handler handler;

    /**
     * Sets the only inputs; the handler must be set here before the runnable is executed.
     */
    public void setData(int id,Handler handler){
        this.id=id;
        this.handler=handler;
    }
    @Override
    public void run() {
        PPResultDo aprd=GameServer.getInstance().nlink_morra(id);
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
