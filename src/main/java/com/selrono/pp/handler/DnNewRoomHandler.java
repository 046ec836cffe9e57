/*
 * Turns a request result into a dealer setup on a BullfightFieldActivity, handled on the looper of
 * the thread that built it. setData must be called first because each message starts by dismissing
 * the activity's progress dialog. A what of -1 shows an error toast. A what of 0 parses the result
 * into a CardWrap and, if the parse yields an object, calls goDealer and then setMoney.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BullfightFieldActivity;
import com.selrono.pp.dao.domain.card.CardWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class DnNewRoomHandler extends Handler
{

    private BullfightFieldActivity activity;

    public DnNewRoomHandler()
    {
        super(Looper.myLooper());
    }

    public void setData(BullfightFieldActivity activity)
    {
        this.activity = activity;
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
                break;
            case 0:
                // A late reply to a finishing activity, or one with no result, is dropped without
                // any toast.
                if(!activity.isFinishing() && aprd.getResult() != null)
                {
                    String json = aprd.getResult().toString();
                    CardWrap mCardWrap = JsonUtil.Json2T(json, CardWrap.class);
                    if(mCardWrap != null)
                    {
                        activity.goDealer(mCardWrap);
                        activity.setMoney();
                    }
                }
                break;
        }
    }

}
