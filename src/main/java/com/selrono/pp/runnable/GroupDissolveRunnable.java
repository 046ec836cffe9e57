/*
 * Calls group_dis for one group id on the executing thread and posts the result to a Handler, with
 * what 0 on ok and -1 otherwise.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.GroupService;
import com.selrono.pp.service.PPResultDo;

public class GroupDissolveRunnable implements Runnable {
    /**
     * Package-private, unlike most of the other runnables here, so code in the same package can
     * read or change it before run().
     */
    int id;

    Handler handler;

    public GroupDissolveRunnable(int id, Handler handler) {
        this.id = id;
        this.handler = handler;
    }

    @Override
    public void run() {
        PPResultDo aprd = GroupService.getInstance().group_dis(id);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        msg.what = -1;
        if (aprd.isOk()) {
            msg.what = 0;
        }
        bundle.putSerializable("key_result", aprd);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
