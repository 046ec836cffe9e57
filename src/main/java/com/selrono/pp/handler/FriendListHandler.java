/*
 * Delivers a user list reply to a MyRelationShipActivity on the looper of the thread that built
 * it. The requestType given at construction is handed back with every outcome, so the activity can
 * tell which load the reply belongs to. A what of -1 shows an error toast and calls refreshFail. A
 * what of 0 parses the result as a list of RelationUserWrap for initFriendData.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.MyRelationShipActivity;
import com.selrono.pp.dao.domain.RelationUserWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class FriendListHandler extends Handler
{
    private int requestType;
    private MyRelationShipActivity activity;

    public FriendListHandler(int requestType, MyRelationShipActivity activity)
    {
        super(Looper.myLooper());
        this.requestType = requestType;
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
                // Lets the activity end its refresh state for the failed requestType.
                activity.refreshFail(requestType);
                break;
            case 0:
                activity.initFriendData(JsonUtil.Json2List(aprd.getResult().toString(), RelationUserWrap.class), requestType);
                break;
        }
    }
}
