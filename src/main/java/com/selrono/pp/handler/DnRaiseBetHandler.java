/*
 * Handles the reply to a bet-raising request for a BullfightActivity on the looper of the thread
 * that built it. setData stores the activity and the raised amount before the request is sent, and
 * handleMessage reads them when the reply arrives. A what of -1 shows an error toast. Unless the
 * activity is finishing, a what of 0 reports the stored amount through AddMoneySuccess, refreshes
 * wealth and confirms with a toast.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.BullfightActivity;
import com.selrono.pp.service.PPResultDo;

public class DnRaiseBetHandler extends Handler
{

    private TextView addMoneytv;
    private long bet;
    private BullfightActivity activity;

    public DnRaiseBetHandler()
    {
        super(Looper.myLooper());
    }

    public void setData(TextView tv, long money, BullfightActivity activity)
    {
        this.addMoneytv = tv;
        this.bet = money;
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
                if (aprd.getErrorMsg() != null)
                {
                    errorMsg = aprd.getErrorMsg();
                }
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                break;
            case 0:
                if (!activity.isFinishing())
                {
                    // bet is the amount given to setData, so the handler does not read the amount
                    // from the reply.
                    activity.AddMoneySuccess(bet, false);
                    BaseActivity.getMyWealth(activity);
                    Toast.makeText(activity, "加注成功！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
