/*
 * Calls group_create with a nick, an introduce text and a face value on the executing thread, then
 * posts the result to a Handler.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.GroupService;
import com.selrono.pp.service.PPResultDo;

public class GroupCreateRunnable implements Runnable {
    private String nick;
    private String introduce;
    private String face;

    private Handler handler;

    public GroupCreateRunnable(String nick,String introduce, String face, Handler handler) {
        this.nick=nick;
        this.introduce=introduce;
        // face is forwarded as given; unlike GroupInfoEditRunnable, nothing is uploaded first.
        this.face = face;
        this.handler = handler;
    }

    @Override
    public void run() {
        PPResultDo aprd = GroupService.getInstance().group_create(nick,introduce,face);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        // 0 on ok, -1 otherwise; the result is attached under "key_result" either way.
        msg.what = -1;
        if (aprd.isOk()) {
            msg.what = 0;
        }
        bundle.putSerializable("key_result", aprd);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
