/*
 * Sends a group invitation for the users in tuids to group gid on a worker thread. It then posts
 * one Message to the Handler: what is 0 on an ok result and -1 otherwise, with the result under
 * "key_result".
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.GroupService;
import com.selrono.pp.service.PPResultDo;

/**
 * 群成员邀请 使用线程以免阻塞主线程
 */
public class GroupMemberInviteRunnable implements Runnable {
    private int gid;
    private Handler handler;
    /**
     * Passed unchanged to group_invit_proc.
     */
    private String tuids;

    public GroupMemberInviteRunnable(int gid, String tuids, Handler handler) {
        this.gid = gid;
        this.tuids = tuids;
        this.handler = handler;
    }

    @Override
    public void run() {
        PPResultDo aprd = GroupService.getInstance().group_invit_proc(gid, tuids);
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
