/*
 * Handles the reply to joining a morra inside a one-to-one or anonymous chat. setData must fill
 * the chat, the morra and the activity before a reply arrives, because handleMessage reads them
 * from the fields. On success it refreshes wealth and passes the server's integer result to
 * robMorraSuccess on ChatActivity or ChatAnonymousActivity. On failure it shows an error.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.activity.ChatAnonymousActivity;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatMorraDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.service.PPResultDo;

public class RobMorraChatHandler extends Handler{
    private ChatDo chat;
    
    private ChatMorraDo morra;
    
    private UserDo user;
    
    private BaseActivity activity;

    /**
     * Binds to the calling thread's Looper, which must exist when the handler is built.
     */
    public RobMorraChatHandler() {
        super(Looper.myLooper());
    }

    /**
     * Each call replaces all the stored context. The reply is handled with whatever was set last.
     */
    public void setData(ChatDo chat , ChatMorraDo morra ,UserDo user , BaseActivity activity) {
        this.user = user;
        this.chat = chat;
        this.morra = morra;
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Dismissed before the code is checked, so it closes on every outcome.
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
                // Refreshes the user's balance before the chat screen is notified.
                BaseActivity.getMyWealth(activity);
                // The server result is parsed as an integer through its string form; text that is
                // not numeric throws NumberFormatException. Activity types other than the two
                // checked get no callback.
                if (activity instanceof ChatActivity) {
                    ((ChatActivity)activity).robMorraSuccess(chat, morra, Integer.valueOf(aprd.getResult().toString()));
                }else if (activity instanceof ChatAnonymousActivity) {
                    ((ChatAnonymousActivity)activity).robMorraSuccess(chat, morra,Integer.valueOf(aprd.getResult().toString()));
                }
                break;
            default:
                break;
        }
    }
}
