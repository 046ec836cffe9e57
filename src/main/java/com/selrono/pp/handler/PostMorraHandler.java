/*
 * Handles the server reply to sending one morra, a guess with a gold or silver stake. setData must
 * run before any message arrives, because the activity and the stake details are read only from
 * the fields it fills. The no-argument constructor binds to the calling thread's Looper, so the
 * handler must be created on a thread that has one.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.PostMorraActivity;
import com.selrono.pp.dao.domain.chat.ChatMorraDo;
import com.selrono.pp.service.PPResultDo;

public class PostMorraHandler extends Handler{

    private PostMorraActivity activity;

    /**
     * Passed through unchanged to hasMorraFinish.
     */
    private int morraType;

    /**
     * Stake amount, stored as gold or silver depending on coinType.
     */
    private long amountType;

    private int coinType;
    
    private int position;
    
    private int lastPosition;
    
    public PostMorraHandler() {
        super(Looper.myLooper());
    }

    /**
     * Overwrites all the stake fields at once. Calling it again before a reply arrives means that
     * reply is handled with the new values.
     */
    public void setData(int morraType,int coinType,long amountType,int position,int lastPosition,PostMorraActivity activity) {
        this.morraType = morraType;
        this.lastPosition = lastPosition;
        this.position = position;
        this.coinType = coinType;
        this.amountType = amountType;
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
        
        switch (msg.what) {
            case -1:
                // The progress dialog is dismissed only on failure. The success branch leaves it
                // to the activity.
                activity.dismissProgressDialog();
                String errMsg = "发送失败，请重试";
                if (aprd.getErrorMsg() != null) {
                    errMsg = aprd.getErrorMsg();
                }
                Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
                activity.hasMorraFail();
                break;
            case 0:
                boolean isFinish = false;
                // The finish flag and the toast apply only when position equals lastPosition. For
                // example, position 2 with lastPosition 2 gives isFinish true, while position 0
                // with lastPosition 2 gives false.
                if (lastPosition == position) {
                    isFinish = true;
                    Toast.makeText(activity, "猜拳已发起", Toast.LENGTH_SHORT).show();
                }
                BaseActivity.getMyWealth(activity);
                ChatMorraDo chatMorraDo = new ChatMorraDo();
                // The server result is taken as the morra id through its string form; text that is
                // not numeric throws NumberFormatException.
                chatMorraDo.setMid(Integer.valueOf(aprd.getResult().toString()));
                // A coinType of 0 means gold, and any other value means silver.
                if (coinType == 0) {
                    chatMorraDo.setGold(amountType);
                } else {
                    chatMorraDo.setSilver(amountType);
                }
                activity.hasMorraFinish(chatMorraDo,morraType,isFinish);
                break;
            default:
                break;
        }
    }
}
