/*
 * Requests user_mcount on the executing thread and sends the result to a Handler as a message
 * whose what is 0 on ok and -1 otherwise.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.UserService;

public class GetMorraCountRunnable implements Runnable{

    private Handler handler;

    /**
     * Must be called before run(), which sends to this handler.
     */
    public void setData(Handler handler){
        this.handler=handler;
    }
    @Override
    public void run() {
        PPResultDo aprd = UserService.getInstance().user_mcount();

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
