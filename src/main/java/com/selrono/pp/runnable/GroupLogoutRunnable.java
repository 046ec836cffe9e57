/*
 * Leaves one group on a worker thread and reports back through the Handler. The Message's what is
 * 0 when the service result is ok and -1 otherwise, and the full result is always put in the
 * bundle under "key_result".
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.GroupService;
import com.selrono.pp.service.PPResultDo;

/**
 * 退出群 使用线程以免阻塞主线程
 */
public class GroupLogoutRunnable implements Runnable {
    private int id;
    private Handler handler;

    public GroupLogoutRunnable(int id, Handler handler) {
        this.id = id;
        this.handler = handler;
    }

    @Override
    public void run() {
        PPResultDo aprd = GroupService.getInstance().group_logout(id);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        // Starts as failure, so only an ok result changes it to 0.
        msg.what = -1;
        if (aprd.isOk()) {
            msg.what = 0;
        }  bundle.putSerializable("key_result", aprd);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
