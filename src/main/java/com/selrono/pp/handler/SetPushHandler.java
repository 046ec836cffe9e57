/*
 * Shows the outcome of changing a push setting in MessageSettingActivity. Success only toasts;
 * failure toasts the error and then calls setPushFail on the activity.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.MessageSettingActivity;
import com.selrono.pp.service.PPResultDo;

public class SetPushHandler extends Handler{
	
	private MessageSettingActivity activity;
	
	public SetPushHandler(Looper looper, MessageSettingActivity activity) {
	      super(looper);
	      this.activity=activity;
	 }
	
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        activity.dismissProgressDialog();
        PPResultDo aprd = (PPResultDo)msg.getData().getSerializable("key_result");
        switch (msg.what) {
            case 0://success
            	Toast.makeText(activity, "设置成功", Toast.LENGTH_SHORT).show();
                break;
            case -1:
                String msgS=aprd.getErrorMsg()!=null?aprd.getErrorMsg():"请求失败，请重试";
            	Toast.makeText(activity, msgS, Toast.LENGTH_SHORT).show();
            	// Called only on failure, after the toast.
            	activity.setPushFail();
                break;
        }
    }

}
