/*
 * Requests the simple dice info on the executing thread and delivers it to a Handler under
 * "key_result", with what 0 on ok and -1 otherwise.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.GameServer;
import com.selrono.pp.service.PPResultDo;

public class GetMainDiceRunnable implements Runnable{
    private Handler handler;

    /**
     * Must be called before run(), because run() sends to this handler and nothing else assigns
     * it.
     */
    public void setData(Handler handler){
        this.handler=handler;
    }
    @Override
    public void run() {
        PPResultDo aprd = GameServer.getInstance().dice_info_simple();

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
