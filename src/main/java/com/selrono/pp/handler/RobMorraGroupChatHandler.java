/*
 * Handles the reply to joining a morra posted in a group chat. setData must supply the chat
 * message, the morra and the activity before a reply is handled, because handleMessage depends on
 * them. On success it refreshes wealth and, when the activity is a ChatGroupActivity, passes the
 * server's integer result to robMorraSuccess. On failure it shows the error text.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatGroupActivity;
import com.selrono.pp.dao.domain.chat.ChatMorraDo;
import com.selrono.pp.dao.domain.group.GroupChatDo;
import com.selrono.pp.service.PPResultDo;

public class RobMorraGroupChatHandler extends Handler{
    private GroupChatDo chat;
    
    private ChatMorraDo morra;
    
    private int gid;
    
    private BaseActivity activity;

    /**
     * Uses the Looper of the constructing thread, so it must be created on a thread that has one.
     */
    public RobMorraGroupChatHandler() {
        super(Looper.myLooper());
    }

    /**
     * Later calls overwrite earlier context, so only the latest chat and morra are reported.
     */
    public void setData(GroupChatDo chat , ChatMorraDo morra ,int gid , BaseActivity activity) {
        this.chat = chat;
        this.gid = gid;
        this.morra = morra;
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Runs for every code before the result is inspected.
        activity.dismissProgressDialog();
        PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
        
        switch (msg.what) {
            case -1:
                String errMsg = "请求失败，请重试";
                if (aprd.getErrorMsg() != null) {
                    errMsg = aprd.getErrorMsg();
                }
                Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
                break;
            case 0:
                // Refreshes the balance before notifying the chat screen.
                BaseActivity.getMyWealth(activity);
                // getResult() must render as an integer, or Integer.valueOf throws
                // NumberFormatException. Only ChatGroupActivity is notified.
                if (activity instanceof ChatGroupActivity) {
                    ((ChatGroupActivity)activity).robMorraSuccess(chat, morra, Integer.valueOf(aprd.getResult().toString()));
                }
                break;
            default:
                break;
        }
    }
}
