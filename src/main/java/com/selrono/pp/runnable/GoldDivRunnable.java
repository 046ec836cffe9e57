/*
 * Calls PayService.div with a gold amount on the executing thread and posts the result to a
 * Handler under "key_result".
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.PayService;

public class GoldDivRunnable implements Runnable{
    private Handler handler;
    /**
     * Forwarded unchanged to div() when run() executes.
     */
    private long gold;

    public GoldDivRunnable(long gold,Handler handler){
        this.gold=gold;
        this.handler=handler;
    }

    @Override
    public void run() {
        PPResultDo aprd = PayService.getInstance().div(gold);

        Message message = new Message();
        Bundle bundle = new Bundle();
        // Failure by default; 0 only when isOk() is true.
        message.what=-1;
        if(aprd.isOk()){
            message.what = 0;
        }
        bundle.putSerializable("key_result", aprd);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
