/*
 * Reports the outcome of sending a gift. The handler is bound to the looper of the thread that
 * creates it, and the target activity comes from the constructor or from setData. On success it
 * toasts, calls buyGiftSuccess on whichever of four gift-capable activity types it holds, then
 * refreshes wealth.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.activity.ShopAnonymousGiftActivity;
import com.selrono.pp.activity.ShopGiftActivity;
import com.selrono.pp.activity.UserGiftsActivity;
import com.selrono.pp.service.PPResultDo;

public class SendGiftsHandler extends Handler{
	
	private BaseActivity activity;

	/**
	 * Leaves activity null; setData must run before a message is delivered, since handleMessage
	 * dereferences it at once.
	 */
	public SendGiftsHandler() {
	      super(Looper.myLooper());
	 }
	
	public SendGiftsHandler( BaseActivity activity) {
	      super(Looper.myLooper());
	      this.activity=activity;
	 }

	/**
	 * Lets one handler instance be pointed at a different activity between requests.
	 */
	public void setData( BaseActivity activity){
		this.activity=activity;
	}
	
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        activity.dismissProgressDialog();
        PPResultDo aprd = (PPResultDo)msg.getData().getSerializable("key_result");
        switch (msg.what) {
            case 0://success
            	Toast.makeText(activity,"赠送成功！", Toast.LENGTH_SHORT).show();
            	
            	// Checked in order; an activity matching none of the four types gets only the
            	// toast and the wealth refresh.
            	if(activity instanceof ChatActivity){
            		((ChatActivity)activity).buyGiftSuccess();
            	}else if(activity instanceof ShopGiftActivity){
            		((ShopGiftActivity)activity).buyGiftSuccess();
            	}else if(activity instanceof ShopAnonymousGiftActivity){
            		((ShopAnonymousGiftActivity)activity).buyGiftSuccess();
            	}else if(activity instanceof UserGiftsActivity){
            		((UserGiftsActivity)activity).buyGiftSuccess();
            	}

            	// Runs after the activity callback, for any activity type.
            	BaseActivity.getMyWealth(activity);

  
                break;
            case -1://failure
            	String msgS=aprd.getErrorMsg()!=null?aprd.getErrorMsg():"请求失败，请重试";
            	Toast.makeText(activity, msgS, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
