/*
 * Passes a list reply to a BlackListActivity on a looper chosen by the caller, returning the
 * requestType fixed at construction with each successful result. A what of -1 shows an error toast
 * and calls completeRefresh. A what of 0 parses the result into a list of RelationUserWrap for
 * initData.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BlackListActivity;
import com.selrono.pp.dao.domain.RelationUserWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class GetBlackListHandler extends Handler
{
    private BlackListActivity activity;
    private int requestType;

    public GetBlackListHandler(Looper looper, BlackListActivity activity, int requestType)
    {
        super(looper);
        this.activity = activity;
        this.requestType = requestType;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // The dialog is dismissed before the switch, so it closes for every what value, including
        // ones that neither case handles.
        activity.dismissProgressDialog();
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
                activity.completeRefresh();
                break;
            case 0:
                activity.initData(JsonUtil.Json2List(aprd.getResult().toString(), RelationUserWrap.class), requestType);
                break;
        }
    }

}
