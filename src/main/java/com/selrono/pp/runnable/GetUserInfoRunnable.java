/*
 * Loads info for tuid on the executing thread, logs the thread name and the result as JSON, and
 * posts the result to a Handler with what 0 on ok and -1 otherwise.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.UserService;
import com.selrono.pp.util.JsonUtil;

public class GetUserInfoRunnable implements Runnable {
    private int uid;
    private String skey;

    private int tuid;

    private Handler handler;

    /**
     * Serves as both the log tag and the Bundle key, so receivers must read this key, not
     * "key_result".
     */
    public static final String GET_USER_INFO = "getuserinfo";

    /**
     * Must be called before run(), since run() uses all four values.
     */
    public void setData(int uid, String skey, int tuid, Handler handler) {
        this.uid = uid;
        this.skey = skey;
        this.tuid = tuid;
        this.handler = handler;
    }

    @Override
    public void run() {
        Log.d(GET_USER_INFO, "currentThread:" + Thread.currentThread().getName());
        PPResultDo aprd = UserService.getInstance().info(uid, skey, tuid);
        // Serializes the whole result into the debug log on every run.
        Log.d("UserInfo:", JsonUtil.Object2Json(aprd));
        Message message = new Message();
        message.what = -1;
        Bundle bundle = new Bundle();
        if (aprd.isOk()) {
            message.what = 0;
        }
        bundle.putSerializable(GET_USER_INFO, aprd);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
