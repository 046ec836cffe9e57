/*
 * Calls user_record for a type and a page on the executing thread and posts the PPResultDo to a
 * Handler, with what 0 on ok and -1 otherwise.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.UserService;

public class GetMyRecordRunnable implements Runnable{
    private int type;
    private int size;
    private long ctime;
    private Handler handler;

    public GetMyRecordRunnable(int type,int size,long ctime,Handler handler){
        this.type =type;
        this.size =size;
        this.ctime =ctime;
        this.handler=handler;
    }
    @Override
    public void run() {
        // The argument order differs from the constructor's: ctime goes before size here.
        PPResultDo aprd = UserService.getInstance().user_record(type,ctime,size);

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
