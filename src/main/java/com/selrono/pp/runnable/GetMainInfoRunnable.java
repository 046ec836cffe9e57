/*
 * Loads main info for a sex value on the executing thread and posts the result to a Handler, with
 * what 0 on ok and -1 otherwise.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.SnsServer;

public class GetMainInfoRunnable implements Runnable{
    private int sex;

    private Handler handler;

    /**
     * Both values must be set before run(); calling this again overwrites them, so one instance
     * can be reused.
     */
    public void setData(int sex,Handler handler){
        this.sex=sex;
        this.handler=handler;
    }

    @Override
    public void run() {
        PPResultDo aprd = SnsServer.getInstance().mainInfo(sex, 3);
        Message msg = new Message();
        Bundle bundle= new Bundle();
        msg.what=-1;
        if(aprd.isOk()){
            msg.what = 0;
        }
        bundle.putSerializable("key_result", aprd);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
