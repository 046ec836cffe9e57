/*
 * Performs the tab_main_dn request on the executing thread and posts the PPResultDo to a Handler,
 * marking success with what 0 and anything else with -1.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.GameServer;
import com.selrono.pp.service.PPResultDo;

public class GetMainDnRunnable implements Runnable{

    private Handler handler;

    /**
     * Call before run(); this is the only place the handler is assigned.
     */
    public void setData(Handler handler){
        this.handler=handler;
    }
    @Override
    public void run() {
        PPResultDo aprd = GameServer.getInstance().tab_main_dn();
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
