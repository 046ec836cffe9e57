/*
 * Requests a rich list for the given type using the session credentials from F.user. It posts a
 * message whose what is 0 on success and -1 otherwise, with the PPResultDo under "key_result".
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.F;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.SnsServer;

public class WealthRankRunnable implements Runnable{
    private int type;
    private Handler handler;

    public WealthRankRunnable(int type, Handler handler){
        this.type=type;
        this.handler=handler;
    }
    @Override
    public void run() {
        PPResultDo aprd= SnsServer.getInstance().richs(F.user.getUid(),F.user.getSkey(),type);
        Message msg=new Message();
        Bundle bundle=new Bundle();
        // Defaults to failure, so a response that is not ok needs no else branch.
        msg.what=-1;
        if(aprd.isOk()){
            msg.what=0;
        }
        bundle.putSerializable("key_result",aprd);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
