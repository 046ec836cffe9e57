/*
 * Publishes a post on a worker thread in two stages. First each attached photo is uploaded through
 * ComService.uploadPic, and its local url is replaced with the uploaded result. Then the content
 * is serialized to JSON and sent with FeedServer.post_list, using the uid and skey from F.user.
 * The Handler gets what 0 only if every upload and the post are ok. Otherwise it gets -1.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.F;
import com.selrono.pp.dao.domain.MessageContentDo;
import com.selrono.pp.dao.domain.MessagerPhotoDo;
import com.selrono.pp.service.ComService;
import com.selrono.pp.service.FeedServer;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

/**
 * 发表动态
 */
public class PostDynamicRunnable implements Runnable {

    private int uid;
    private String skey;
    private MessageContentDo content;
    private int type;
    private Handler handler;
    /**
     * Becomes false on the first failed upload and blocks the post step.
     */
    private boolean isOK = true;

    public PostDynamicRunnable(MessageContentDo content, int type, Handler handler) {
        this.content = content;
        this.type = type;
        this.handler = handler;
    }

    @Override
    public void run() {
        PPResultDo aprd = null;
        // For example, with three photos where the second upload fails, the first url is already
        // replaced, the third is untouched, and the message carries the second upload's result
        // with what -1.
        if (this.content.getPhotoDos() != null) {
            for (int i = 0; i < this.content.getPhotoDos().size(); i++) {
                // Each upload is awaited before the next starts, so urls are replaced in list
                // order.
                aprd = ComService.getInstance().uploadPic(((MessagerPhotoDo) this.content.getPhotoDos().get(i)).getUrl());
                if (aprd.isOk()) {
                    ((MessagerPhotoDo) this.content.getPhotoDos().get(i)).setUrl(aprd.getResult().toString());
                } else {
                    // Stops at the first failure, leaving aprd as the failed upload result for the
                    // message.
                    isOK = false;
                    break;
                }
            }
        }
        Message msg = new Message();
        Bundle bundle = new Bundle();
        msg.what = -1;
        if (isOK) {
            // The JSON is built after the loop, so it contains the uploaded urls rather than the
            // local ones.
            aprd = FeedServer.getInstance().post_list(F.user.getUid(), F.user.getSkey(), JsonUtil.Object2Json(this.content), this.type);
            if (aprd.isOk()) {
                msg.what = 0;
            }
        } bundle.putSerializable("key_result", aprd);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
