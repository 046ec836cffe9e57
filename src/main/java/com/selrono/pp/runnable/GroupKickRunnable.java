/*
 * Calls group_kick for group id and member tuid on the executing thread, then posts the result to
 * a Handler under "key_result", with what 0 on ok and -1 otherwise.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.GroupService;
import com.selrono.pp.service.PPResultDo;

public class GroupKickRunnable implements Runnable{
    private int id;
    private int tuid;
    private Handler handler;

    public GroupKickRunnable(int id,int tuid,Handler handler){
        this.id=id;
        this.tuid=tuid;
        this.handler=handler;
    }
    @Override
    public void run() {
        PPResultDo aprd = GroupService.getInstance().group_kick(id,tuid);
        Message msg = new Message();
        Bundle bundle= new Bundle();
        msg.what=-1;
        if(aprd.isOk()){
            msg.what = 0;
        }
        bundle.putSerializable("key_result", aprd);
        msg.setData(bundle);
        // The message is handled on the Handler's thread, not on the thread that ran the request.
        handler.sendMessage(msg);
    }
}
