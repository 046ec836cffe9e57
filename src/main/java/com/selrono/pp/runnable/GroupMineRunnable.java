/*
 * Runs GroupService.group_mine, which takes no arguments, on a worker thread. It hands the outcome
 * to the Handler as what 0 when ok and -1 otherwise, with the result under "key_result".
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.GroupService;
import com.selrono.pp.service.PPResultDo;

/**
 * 我的群 使用线程以免阻塞主线程
 */
public class GroupMineRunnable implements Runnable {
    Handler handler;

    public GroupMineRunnable( Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        PPResultDo aprd = GroupService.getInstance().group_mine();
        Message msg = new Message();
        Bundle bundle = new Bundle();
        msg.what = -1;
        if (aprd.isOk()) {
            msg.what = 0;
        }  bundle.putSerializable("key_result", aprd);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
