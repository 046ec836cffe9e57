/*
 * Delivers a chat list reply on the looper of the thread that built it, after setData supplies the
 * activity and group id. Only a ChatGroupActivity receives results. On -1 it gets refreshComplete;
 * on 0 it gets the parsed TransGroupSo list, and the stored NEW_MSG entries for the group are
 * removed. With any other activity only the progress dialog is dismissed.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selrono.pp.Protocol;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatGroupActivity;
import com.selrono.pp.dao.GroupChatDao;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.socket.domain.TransGroupSo;
import com.selrono.pp.util.JsonUtil;

public class GetGroupChatListHandler extends Handler
{

    private BaseActivity activity;
    private int gid;

    public GetGroupChatListHandler()
    {
        super(Looper.myLooper());
    }

    public void setData(BaseActivity activity, int gid)
    {
        this.gid = gid;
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
                if(activity instanceof ChatGroupActivity)
                {
                    ((ChatGroupActivity)activity).refreshComplete();
                }
                break;
            case 0:
                if(activity instanceof ChatGroupActivity)
                {
                    ((ChatGroupActivity)activity).setGroupChatHistory(JsonUtil.Json2List(aprd.getResult().toString(), TransGroupSo.class));
                    // Removal follows setGroupChatHistory and uses the gid from setData, so
                    // NEW_MSG entries for this group are cleared once the list is shown.
                    GroupChatDao.getInstance(activity).removeChatByType(Protocol.NEW_MSG, gid);
                }
                break;
        }
    }

}
