/*
 * Calls group_edit with id, face and nick, but when face is not blank it is first uploaded through
 * ComService.uploadPic and replaced by the upload's result string.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.ComService;
import com.selrono.pp.service.GroupService;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.StringUtil;

public class GroupInfoEditRunnable implements Runnable {

    private int id;
    private String face;
    private String nick;

    private Handler handler;

    /**
     * Set when the upload succeeds or is skipped, and it decides whether group_edit is called.
     */
    private boolean isOK = false;

    public GroupInfoEditRunnable(int id, String face, String nick, Handler handler) {
        this.id = id;
        this.face = face;
        this.nick = nick;
        this.handler = handler;
    }

    @Override
    public void run() {
        PPResultDo aprd;
        // A blank face skips the upload and is passed to group_edit unchanged.
        if (!StringUtil.isBlank(face)) {
            aprd = ComService.getInstance().uploadPic(face);
            if (aprd.isOk()) {
                isOK = true;
                face = aprd.getResult().toString();
            }
        } else {
            isOK = true;
        }
        Message msg = new Message();
        Bundle bundle = new Bundle();
        msg.what = -1;
        // If the upload failed, no edit is sent and the handler gets what -1 with no "key_result"
        // data, so receivers must allow for a missing result.
        if (isOK) {
            aprd = GroupService.getInstance().group_edit(id, face, nick);
            if (aprd.isOk()) {
                msg.what = 0;
            }
            bundle.putSerializable("key_result", aprd);
            msg.setData(bundle);
        }
        handler.sendMessage(msg);
    }
}
