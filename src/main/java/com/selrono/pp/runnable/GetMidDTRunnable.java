/*
 * Calls post_comments_head for one mid with the given uid and Skey on the executing thread, then
 * posts the result to a Handler under "key_result".
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.FeedServer;
import com.selrono.pp.service.PPResultDo;

public class GetMidDTRunnable implements Runnable{

    private int uid;

    private int mid;

    private String Skey;

    private Handler handler;

    public GetMidDTRunnable(int uid,String Skey,int mid,Handler handler){
        this.uid=uid;
        this.mid=mid;
        this.Skey=Skey;
        this.handler=handler;
    }


    @Override
    public void run() {
        PPResultDo aprd = FeedServer.getInstance().post_comments_head(uid,Skey,mid);

        Message msg = new Message();
        Bundle bundle= new Bundle();
        // what stays -1 unless isOk() is true, so receivers can tell success from failure by
        // checking for 0.
        msg.what=-1;
        if(aprd.isOk()){
            msg.what = 0;
        }
        bundle.putSerializable("key_result", aprd);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
