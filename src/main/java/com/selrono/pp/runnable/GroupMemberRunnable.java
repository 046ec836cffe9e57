/*
 * Fetches the member list of one group on a worker thread and posts the outcome to the Handler.
 * The what code is 0 for an ok result and -1 for anything else, and the result travels under
 * "key_result".
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.GroupService;
import com.selrono.pp.service.PPResultDo;

/**
 * 群成员 使用线程以免阻塞主线程
 */
public class GroupMemberRunnable implements Runnable {
    int id;
    Handler handler;

    public GroupMemberRunnable(int id, Handler handler) {
        this.id = id;
        this.handler = handler;
    }

    @Override
    public void run() {
        PPResultDo aprd = GroupService.getInstance().group_member_list(id);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        // Starts as failure, so only an ok result sets 0.
        msg.what = -1;
        if (aprd.isOk()) {
            msg.what = 0;
        }  bundle.putSerializable("key_result", aprd);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
