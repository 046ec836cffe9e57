/*
 * Turns a request result into updates on a DiceGameSimpleActivity, running on the looper of the
 * thread that built it. setData must come before any message, since handleMessage dismisses the
 * activity's progress dialog first. A what of -1 shows an error toast, using the reply's own
 * message when it has one. A what of 0 parses the result into a LotteryWrap for initData, or shows
 * a long toast when there is no result.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.DiceGameSimpleActivity;
import com.selrono.pp.dao.domain.dicesimple.LotteryWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

/**
 * 简单摇骰子主页
 */
public class DiceSimpleMainHandler extends Handler
{

    private DiceGameSimpleActivity activity;

    public DiceSimpleMainHandler()
    {
        // Looper.myLooper() is the creating thread's looper, so build this on a looper thread such
        // as the main one.
        super(Looper.myLooper());
    }

    public void setData(DiceGameSimpleActivity activity)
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
                if(aprd.getResult() != null)
                {
                    String json = aprd.getResult().toString();
                    LotteryWrap mLotteryWrap = JsonUtil.Json2T(json, LotteryWrap.class);
                    activity.initData(mLotteryWrap);
                }
                else
                {
                    Toast.makeText(activity, "系统维护中，请稍后再尝试~", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

}
