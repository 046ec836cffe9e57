/*
 * Fetches a page of look-me entries on the executing thread and posts the result to a Handler,
 * with what set to 0 on ok and -1 otherwise.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.F;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.SnsServer;

public class GetLookMeRunnable implements Runnable{
    private int size;
    private long ctime;
    private Handler handler;

    public GetLookMeRunnable(int size,long ctime,Handler handler){
        this.size =size;
        this.ctime =ctime;
        this.handler=handler;
    }
    @Override
    public void run() {
        // uid and skey are read from F.user when run() executes, not when the runnable is built;
        // size and ctime pass through unchanged.
        PPResultDo aprd = SnsServer.getInstance().look_me(F.user.getUid(),F.user.getSkey(),size,ctime);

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
