/*
 * Delivers a list reply to a TRDynamicActivity on a looper chosen by the caller, tagged with the
 * requestType fixed at construction. A what of -1 shows an error toast and calls refreshFail. A
 * what of 0 parses the result into a list of MessageWrap for initData.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.TRDynamicActivity;
import com.selrono.pp.dao.domain.MessageWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

import java.util.ArrayList;

public class GetDynamicHandler extends Handler
{
    private TRDynamicActivity activity;
    private int requestType;

    public GetDynamicHandler(Looper looper, TRDynamicActivity activity, int requestType)
    {
        super(looper);
        // requestType is fixed per handler, so each kind of load needs its own instance.
        this.activity = activity;
        this.requestType = requestType;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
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
                activity.refreshFail(requestType);
                break;
            case 0:
                // A success with a null result is passed on as an empty list, so initData runs for
                // that requestType even when nothing came back.
                if(aprd.getResult() != null)
                {
                    activity.initData(JsonUtil.Json2List(aprd.getResult().toString(), MessageWrap.class), requestType);
                }
                else
                {
                    activity.initData(new ArrayList<MessageWrap>(), requestType);
                }
                break;
        }
    }

}
