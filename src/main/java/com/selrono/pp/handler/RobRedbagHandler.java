/*
 * Handles the reply to grabbing a red envelope in a one-to-one or group chat screen. The activity
 * is held as BaseActivity, so instanceof checks pick ChatActivity or ChatGroupActivity to close
 * the envelope dialog on success or stop the rotate animation on failure. Any other activity type
 * skips those calls but still gets the wealth refresh, the details screen or the toast.
 */
package com.selrono.pp.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.activity.ChatGroupActivity;
import com.selrono.pp.activity.RedbagDetailsActivity;
import com.selrono.pp.service.PPResultDo;

public class RobRedbagHandler extends Handler{
	
	private int rid;
	private boolean receive;
	private int sex;
	private BaseActivity activity;
	
	public RobRedbagHandler(int rid,boolean receive,int sex,Looper looper, BaseActivity activity) {
	      super(looper);
	      this.rid=rid;
	      this.sex=sex;
	      this.receive=receive;
	      this.activity=activity;
	 }
	
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        activity.dismissProgressDialog();
        PPResultDo aprd = (PPResultDo)msg.getData().getSerializable("key_result");
        switch (msg.what) {
            case 0://success
            	BaseActivity.getMyWealth(activity);
            	if(activity instanceof ChatActivity){
            		((ChatActivity)activity).dismissRedbagDialog();
            	}else if(activity instanceof ChatGroupActivity){
            		((ChatGroupActivity)activity).dismissRedbagDialog();
            	}
                // The details screen opens on every success whatever the activity type, carrying
                // rid, receive and sex from the constructor.
                Intent go_Intent = new Intent(activity, RedbagDetailsActivity.class);
            	go_Intent.putExtra("Rid", rid); 
            	go_Intent.putExtra("Receive", receive);  
            	go_Intent.putExtra("Sex", sex);  
            	activity.startActivity(go_Intent);     
		
                break;
            case -1://failure
            	// Every failure message is toasted here, and the animation is stopped as well.
            	String msgS=aprd.getErrorMsg()!=null?aprd.getErrorMsg():"请求失败，请重试";
            	Toast.makeText(activity, msgS, Toast.LENGTH_SHORT).show();
            	if(activity instanceof ChatActivity){
            		((ChatActivity)activity).stopRotateAnimation();
            	}else if(activity instanceof ChatGroupActivity){
            		((ChatGroupActivity)activity).stopRotateAnimation();
            	}
                break;
        }
    }

}
