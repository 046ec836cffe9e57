/*
 * Handles the reply to blacklisting another user from their profile screen. On success it toasts
 * and tells the activity, then continues to the accusation step if go_accusation was set at
 * construction. On failure it toasts the error.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.OthersPersonalInfoActivity;
import com.selrono.pp.service.PPResultDo;

public class SetBlackHandler extends Handler{
	
	private boolean go_accusation;
	private OthersPersonalInfoActivity activity;
	
	public SetBlackHandler(Looper looper, OthersPersonalInfoActivity activity, boolean go_accusation) {
	      super(looper);
	      this.activity=activity;
	      this.go_accusation=go_accusation;
	 }
	
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        activity.dismissProgressDialog();
        PPResultDo aprd = (PPResultDo)msg.getData().getSerializable("key_result");
        switch (msg.what) {
        case 0://success
        	Toast.makeText(activity, "拉黑成功", Toast.LENGTH_SHORT).show();
        	// setBlackSuccess runs before goAccusation, so the profile is updated before the
        	// follow-up step starts.
        	activity.setBlackSuccess();
        	if(go_accusation){
        		activity.goAccusation();
        	}
            break;
        case -1://failure
        	String msgS=aprd.getErrorMsg()!=null?aprd.getErrorMsg():"请求失败，请重试";
        	Toast.makeText(activity, msgS, Toast.LENGTH_SHORT).show();
            break;
    }
    }
}
