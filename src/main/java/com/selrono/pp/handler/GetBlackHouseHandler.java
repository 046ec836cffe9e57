/*
 * Passes a list reply to a DarkRoomActivity on a looper chosen by the caller, tagged with the
 * requestType fixed at construction. A what of -1 shows an error toast and calls
 * setRefreshComplete. A what of 0 parses the result into a list of BlackWrap for initData.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.DarkRoomActivity;
import com.selrono.pp.dao.domain.BlackWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class GetBlackHouseHandler extends Handler
{
    private DarkRoomActivity activity;
    private int requestType;

    public GetBlackHouseHandler(Looper looper, DarkRoomActivity activity, int requestType)
    {
        super(looper);
        this.activity = activity;
        this.requestType = requestType;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        activity.dismissProgressDialog();
        // The reply is read from the key_result entry of the message bundle, the same key every
        // handler here uses.
        PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
        switch (msg.what)
        {
            case -1:
                String errorMsg = "请求失败，请重试";
                if(aprd.getErrorMsg() != null)
                {
                    errorMsg = aprd.getErrorMsg();
                }
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                activity.setRefreshComplete();
                break;
            case 0:
                activity.initData(JsonUtil.Json2List(aprd.getResult().toString(), BlackWrap.class), requestType);
                break;
        }
    }

}
