/*
 * Handles the reply to an exchange request from RechargeActivity on the looper of the constructing
 * thread. On what 0 it shows a success toast, calls divSuccess, and then calls
 * BaseActivity.getMyWealth with the activity. On what -1 it shows the server error or a generic
 * retry message.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.RechargeActivity;
import com.selrono.pp.service.PPResultDo;

public class GoldDivHandler extends Handler {
    private RechargeActivity activity;
    public GoldDivHandler(RechargeActivity activity) {
        // Uses the creating thread's looper, so it must be constructed on a thread that has one.
        super(Looper.myLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.dismissProgressDialog();
        PPResultDo pprd = (PPResultDo) msg.getData().getSerializable("key_result");
        String tips = "";
        switch (msg.what) {
            case 0:
                Toast.makeText(activity,"兑换成功！",Toast.LENGTH_SHORT).show();
                activity.divSuccess();
                BaseActivity.getMyWealth(activity);
                break;
            case -1:
                if (pprd.getErrorMsg() != null) {
                    tips = pprd.getErrorMsg();
                } else {
                    tips = "请求失败，请重试";
                }
                Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
