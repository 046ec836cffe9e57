/*
 * Delivers a VIP list reply to TRFindFriendActivity on the given looper. A what of 0 parses
 * key_result into UserWrap items and passes them to setVIPList. A what of -1 shows the server
 * error or a generic retry message.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.TRFindFriendActivity;
import com.selrono.pp.dao.domain.user.UserWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class GetVIPHandler extends Handler{
    private TRFindFriendActivity activity;
    public GetVIPHandler(Looper looper,TRFindFriendActivity activity) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.dismissProgressDialog();
        PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
        String tips = "";
        switch (msg.what) {
            case 0:
                // No requestType is kept, so every successful reply is passed to setVIPList the
                // same way.
                activity.setVIPList(JsonUtil.Json2List(aprd.getResult().toString(),
                        UserWrap.class));
                break;
            case -1:
                if (aprd.getErrorMsg() != null) {
                    tips = aprd.getErrorMsg();
                } else {
                    tips = "请求失败，请重试";
                }
                Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
