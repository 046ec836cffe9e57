/*
 * Handles the reply to taking a seat in a BullfightActivity on the looper of the thread that built
 * it. setData must be called first with the activity and a seat number. handleMessage then parses
 * the reply into a CardGroupDo and hands it to refreshCardWrap. If the activity is still alive, it
 * works out the seat, shows the seated player and refreshes wealth. A what of -1 shows an error
 * toast instead.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.BullfightActivity;
import com.selrono.pp.dao.domain.card.CardGroupDo;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class GetCardSeatHandler extends Handler
{
    private BullfightActivity activity;
    private int seat;

    public GetCardSeatHandler()
    {
        super(Looper.myLooper());
    }

    public void setData(int seat, BullfightActivity activity)
    {
        this.activity = activity;
        this.seat = seat;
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
                // A success acts only while the activity's isSetDown is false; this handler sets
                // it and never clears it.
                if(!activity.isSetDown)
                {
                    activity.isSetDown = true;
                    activity.dismissProgressDialog();
                    CardGroupDo groupDo = JsonUtil.Json2T(aprd.getResult().toString(), CardGroupDo.class);
                    activity.refreshCardWrap(groupDo);
                    if(!activity.isFinishing())
                    {
                        // The reply's group id is matched against seat1 to seat4 in order, and the
                        // last match wins; with no match the seat from setData is kept. Example:
                        // an id equal to seat3 gives seat 3.
                        if(groupDo.getId() == activity.seat1)
                        {
                            seat = 1;
                        }
                        if(groupDo.getId() == activity.seat2)
                        {
                            seat = 2;
                        }
                        if(groupDo.getId() == activity.seat3)
                        {
                            seat = 3;
                        }
                        if(groupDo.getId() == activity.seat4)
                        {
                            seat = 4;
                        }
                        activity.seatnumber = seat;
                        activity.gamblerGetRoom(seat, true);
                        activity.gamblerShowAddMoney();
                        BaseActivity.getMyWealth(activity);
                        Toast.makeText(activity, "入座成功", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
