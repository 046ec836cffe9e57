/*
 * Reports failures of a user gift request to UserGiftsActivity on the given looper. Every message
 * closes the progress dialog. Only what -1 does more: it shows the error text and calls
 * refreshFail with the stored requestType.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.UserGiftsActivity;
import com.selrono.pp.service.PPResultDo;

public class GetUserGiftHandler extends Handler {
    private UserGiftsActivity activity;
    private int requestType;
    public GetUserGiftHandler(Looper looper,UserGiftsActivity activity, int requestType) {
        super(looper);
        this.activity=activity;
        this.requestType=requestType;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.dismissProgressDialog();
        PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
        String tips = "";
        switch (msg.what) {
            // A what of 0 matches no case, so on that path the dismissal above is the handler's
            // whole effect.
            case -1:
                if (aprd.getErrorMsg() != null) {
                    tips = aprd.getErrorMsg();
                } else {
                    tips = "请求失败，请重试";
                }
                Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
                activity.refreshFail(requestType);
                break;
        }
    }
}
