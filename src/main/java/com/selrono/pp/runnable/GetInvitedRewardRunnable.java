/*
 * Runs the invite-open request for a given type on whatever thread executes run(), then hands the
 * PPResultDo to the supplied Handler under "key_result".
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.UserService;

public class GetInvitedRewardRunnable implements Runnable{
    private int type;
    private Handler handler;

    public GetInvitedRewardRunnable(int type,Handler handler){
        this.type = type;
        this.handler=handler;
    }
    @Override
    public void run() {
        PPResultDo aprd = UserService.getInstance().user_invite_open(type);

        Message msg = new Message();
        Bundle bundle= new Bundle();
        // Defaults to -1 so any result that is not ok reaches the handler as a failure; only
        // isOk() switches it to 0.
        msg.what=-1;
        if(aprd.isOk()){
            msg.what = 0;
        }
        bundle.putSerializable("key_result", aprd);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
