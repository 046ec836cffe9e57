/*
 * Checks a phone number against a token through UserService.valid on a worker thread. The password
 * is not sent; it is only carried back to the receiver. On success the bundle also holds phone,
 * token and password under "key_phone", "key_token" and "key_pass" with what 0. On failure it
 * holds only "key_result" with what -1.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.UserService;

public class MobileVerifyRunnable implements Runnable {
    private Handler handler;
    private String phone;
    private String password;
    private String token;

    /**
     * Parameter order is phone, token, password, which differs from the field order.
     */
    public MobileVerifyRunnable(String phone, String token,String password, Handler handler) {
        this.token = token;
        this.phone = phone;
        this.password = password;
        this.handler = handler;
    }

    @Override
    public void run() {
        PPResultDo aprd = UserService.getInstance().valid(phone, token);
        Message message = new Message();
        Bundle bundle = new Bundle();
        message.what = -1;
        // The credentials are added only when the check passes, so a failure message never carries
        // the password.
        if (aprd.isOk()) {
            bundle.putString("key_phone", phone);
            bundle.putString("key_token", token);
            bundle.putString("key_pass", password);
            message.what = 0;
        }
        bundle.putSerializable("key_result", aprd);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
