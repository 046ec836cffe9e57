/*
 * Receives the result of a morra challenge on the looper of the thread that built the handler and
 * updates the radio tab's game view. setData must be called before any message arrives, because
 * handleMessage dereferences the activity and passes the stored morra, type and user on to the
 * view.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.dao.domain.radio.RadioMorraDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.service.PPResultDo;

public class RobMorraHandler extends Handler{
	
	private int type;
	private RadioMorraDo morra;
	private TabRadioActivity activity;
	private UserDo user;
	public RobMorraHandler() {
	      super(Looper.myLooper());
	 }
	
	public void setData(int type,RadioMorraDo morra,UserDo user, TabRadioActivity activity){
		this.type=type;
		this.user=user;
		this.morra=morra;
		this.activity=activity;
	}
	
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The progress dialog closes for every message, including what values other than 0 and -1,
        // which otherwise do nothing.
        activity.dismissProgressDialog();
        PPResultDo aprd = (PPResultDo)msg.getData().getSerializable("key_result");
        switch (msg.what) {
            case 0://success
            	
            	BaseActivity.getMyWealth(activity);
            	// The result's text is parsed as a decimal integer, e.g. "35" gives 35, and passed
            	// to the view along with the challenge data stored by setData.
            	activity.trGameView.challengeSuccess(morra,Integer.valueOf(aprd.getResult().toString()),type,user);
           	
        		
                break;
            case -1://failure
            	String msgS=aprd.getErrorMsg()!=null?aprd.getErrorMsg():"请求失败，请重试";
            	Toast.makeText(activity, msgS, Toast.LENGTH_SHORT).show();
            	// Re-enables the game button so the challenge can be tried again.
            	activity.trGameView.setBtn(true);

                break;
        }
    }

}
