/*
 * Handles the reply to sending a red envelope from either the chat envelope screen or the radio
 * envelope screen. The text given at construction is passed back, together with the parsed result,
 * to that screen's SendRedbagSuccess, and wealth is then refreshed.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.SendRadioRedbagActivity;
import com.selrono.pp.activity.SendRedbagActivity;
import com.selrono.pp.service.PPResultDo;

public class SendRedbagHandler extends Handler{
	
	private BaseActivity activity;
	private String text;
	
	public SendRedbagHandler(Looper looper,String text, BaseActivity activity) {
	      super(looper);
	      this.text=text;
	      this.activity=activity;
	 }
	
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        activity.dismissProgressDialog();
        PPResultDo aprd = (PPResultDo)msg.getData().getSerializable("key_result");
        switch (msg.what) {
            case 0://success
            	// The result must be decimal integer text; for example "1024" becomes 1024 and
            	// goes out with the stored text. Other activity types skip the callback but still
            	// refresh wealth.
            	if(activity instanceof SendRedbagActivity){
            		((SendRedbagActivity)activity).SendRedbagSuccess(Integer.valueOf(aprd.getResult().toString()), text);
            	}else if(activity instanceof SendRadioRedbagActivity){
            		((SendRadioRedbagActivity)activity).SendRedbagSuccess(Integer.valueOf(aprd.getResult().toString()), text);
            	}
            	BaseActivity.getMyWealth(activity);
                break;
            case -1://failure
            	// Falls back to the fixed retry message when the server sends no error text.
            	String msgS=aprd.getErrorMsg()!=null?aprd.getErrorMsg():"请求失败，请重试";
            	Toast.makeText(activity, msgS, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
