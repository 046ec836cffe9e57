/*
 * Lists morra games of one type on a worker thread, passing type, ctime and size to
 * GameServer.list_morra. The result goes to the Handler as what 0 when ok and -1 otherwise, under
 * "key_result".
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.GameServer;
import com.selrono.pp.service.PPResultDo;

public class MorraListRunnable implements Runnable{
    private long ctime;
    private int size;
    private Handler handler;
    private int type;

    /**
     * Leaves every field at its default, so setData must be called to supply a handler before
     * run().
     */
    public MorraListRunnable(){}

    public MorraListRunnable(int type, long ctime, int size, Handler handler){
        this.ctime=ctime;
        this.size=size;
        this.type = type;
        this.handler=handler;
    }

    /**
     * Does not touch type, so type keeps the constructor value, or 0 after the no-arg constructor.
     */
    public void setData(long ctime,int size, Handler handler){
        this.ctime=ctime;
        this.size=size;
        this.handler=handler;
    }
    @Override
    public void run() {
        PPResultDo aprd=GameServer.getInstance().list_morra(type,ctime,size);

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
