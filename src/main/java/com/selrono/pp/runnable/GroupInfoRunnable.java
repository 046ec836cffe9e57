/*
 * Calls group_info for one id with a needMems flag on the executing thread and posts the result to
 * a Handler, with what 0 on ok and -1 otherwise.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.GroupService;
import com.selrono.pp.service.PPResultDo;

public class GroupInfoRunnable implements Runnable {
    int id;

    Handler handler;

    /**
     * Forwarded to group_info; package-private like id and handler.
     */
    boolean needMems;

    public GroupInfoRunnable(int id,boolean needMems, Handler handler) {
        this.id = id;
        this.handler = handler;
        this.needMems=needMems;
    }

    @Override
    public void run() {
        PPResultDo aprd = GroupService.getInstance().group_info(id,needMems);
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
