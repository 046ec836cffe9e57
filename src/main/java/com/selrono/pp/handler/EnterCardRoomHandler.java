/*
 * Handles card-room replies in three modes chosen by flags set before each request: entering a
 * room, a timed refresh and a timed finish. With timing false, the reply closes the progress
 * dialog and a success goes to BullfightFieldActivity.enterCardRoom. With timing true the dialog
 * is left alone and failures are only logged. A success then goes to BullfightActivity, as a
 * refresh or, when isFinish is set, as a card opening. The activity must be of the class that the
 * chosen branch casts to.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.BullfightActivity;
import com.selrono.pp.activity.BullfightFieldActivity;
import com.selrono.pp.dao.domain.card.CardWrap;
import com.selrono.pp.dao.domain.card.enums.CardState;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class EnterCardRoomHandler extends Handler
{

    private BaseActivity activity;
    private boolean timing = false;
    private boolean isFinish = false;
    public EnterCardRoomHandler()
    {
        super(Looper.myLooper());
    }

    /**
     * Resets both flags, so a reused handler goes back to the room-entry path.
     */
    public void setData(BaseActivity activity)
    {
        this.activity = activity;
        timing = false;
        isFinish = false;
    }

    /**
     * Sets timing but always clears isFinish, which selects the refresh path when timing is true.
     */
    public void setData1(BaseActivity activity, boolean timing)
    {
        this.activity = activity;
        this.timing = timing;
        isFinish = false;
    }

    /**
     * Only this variant can set isFinish, and that flag takes effect only together with timing.
     */
    public void setData2(BaseActivity activity, boolean timing, boolean isFinish)
    {
        this.activity = activity;
        this.timing = timing;
        this.isFinish = isFinish;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
        switch (msg.what)
        {
            case -1:
                String errorMsg = "请求失败，请重试";
                if (aprd.getErrorMsg() != null)
                {
                    errorMsg = aprd.getErrorMsg();
                }
                if (timing)
                {
                    // On a failed finish the user still sees a toast, while a failed refresh only
                    // goes to the log.
                    if (isFinish)
                    {
                        Toast.makeText(activity, "开牌失败", Toast.LENGTH_SHORT).show();
                    }
                    Log.w("EnterCardRoomHandler", errorMsg);
                }
                else
                {
                    activity.dismissProgressDialog();
                    Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            case 0:
                if (timing)
                {
                    if (isFinish)
                    {
                        CardWrap cardWrap = JsonUtil.Json2T(aprd.getResult().toString(), CardWrap.class);
                        // Only the first card group's state is checked against OPEN_SUCCESS to
                        // decide whether the cards are shown and wealth is refreshed.
                        if(cardWrap.getCardGroups().get(0).getState() == CardState.OPEN_SUCCESS.value)
                        {
                            ((BullfightActivity)activity).openCards(cardWrap);
                            BaseActivity.getMyWealth(activity);
                        }
                        else
                        {
                            Toast.makeText(activity, "开牌失败，请联系小亲亲", Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        ((BullfightActivity)activity).timingRefresh(JsonUtil.Json2T(aprd.getResult().toString(), CardWrap.class));
                    }
                }
                else
                {
                    activity.dismissProgressDialog();
                    ((BullfightFieldActivity) activity).enterCardRoom(JsonUtil.Json2T(aprd.getResult().toString(), CardWrap.class));
                }
                break;
        }
    }

}
