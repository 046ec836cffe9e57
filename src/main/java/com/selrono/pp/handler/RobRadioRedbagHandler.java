/*
 * Handles the reply to grabbing a red envelope shown in the radio tab's radio view or family view,
 * chosen by isRadio. On success it refreshes wealth, closes that view's envelope dialog and opens
 * the envelope details screen with the rid, receive and sex values given at construction. On
 * failure it either toasts the error or stops the active view's rotate animation.
 */
package com.selrono.pp.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.RedbagDetailsActivity;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.service.PPResultDo;

public class RobRadioRedbagHandler extends Handler{
	
	private int rid;
	private boolean receive;
	private boolean isRadio;
	private int sex;
	private TabRadioActivity activity;
	
	public RobRadioRedbagHandler(int rid,boolean receive,int sex,Looper looper, TabRadioActivity activity,boolean isRadio) {
	      super(looper);
	      this.isRadio=isRadio;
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
            	if(isRadio){
                	activity.trRadioView.dismissRedbagDialog();
                	// Only the radio case reloads its list, with Long.MAX_VALUE and 2 passed as
                	// they are; the family branch just closes its dialog.
                	activity.trRadioView.queryList(Long.MAX_VALUE, 2);
            	}else{
                	activity.trFamilyView.dismissRedbagDialog();
            	}
                // The details screen gets the constructor values under the keys Rid, Receive and
                // Sex.
                Intent go_Intent = new Intent(activity, RedbagDetailsActivity.class);
            	go_Intent.putExtra("Rid", rid); 
            	go_Intent.putExtra("Receive", receive);  
            	go_Intent.putExtra("Sex", sex);  
            	activity.startActivity(go_Intent);   
		
                break;
            case -1://failure
            	String msgS=aprd.getErrorMsg()!=null?aprd.getErrorMsg():"请求失败，请重试";
            	// A message containing 红包 is not toasted; only the active view's rotate animation
            	// is stopped. Any other message is toasted and the animation is left running.
            	if(!msgS.contains("红包")){
            		Toast.makeText(activity, msgS, Toast.LENGTH_SHORT).show();
            	}else{
            		if(isRadio){
            			activity.trRadioView.stopRotateAnimation();
            		}else{
            			activity.trFamilyView.stopRotateAnimation();
            		}
            	}
                break;
        }
    }

}
