/*
 * Delivers a user's daily chat-count data, parsed from JSON into UserDailyWrap, to either a
 * profile screen or the radio tab's view. The handler uses the looper of the constructing thread.
 * Activity and id come from the constructor or from setData, and id is forwarded only in the radio
 * tab case.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.OthersPersonalInfoActivity;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.dao.domain.UserDailyWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class UserChatNumHandler extends Handler{
	
	private BaseActivity activity;
	private int id;
	
	public UserChatNumHandler(BaseActivity activity, int id) {
	      super(Looper.myLooper());
	      this.activity=activity;
		  this.id=id;
	 }
	
	/**
	 * Leaves activity null, so setData must run before any message arrives.
	 */
	public UserChatNumHandler( ) {
	      super(Looper.myLooper());
	 }
	
	public void setData(BaseActivity activity, int id){
		this.activity=activity;
		this.id=id;
	}
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        activity.dismissProgressDialog();
        PPResultDo aprd = (PPResultDo)msg.getData().getSerializable("key_result");
        switch (msg.what) {
            case 0://success
            	// Any other activity type ignores the success result; the JSON is parsed inside
            	// each branch.
            	if(activity instanceof OthersPersonalInfoActivity){
            		((OthersPersonalInfoActivity)activity).getChatNum(JsonUtil.Json2T(aprd.getResult().toString(), UserDailyWrap.class));
            	}else if(activity instanceof TabRadioActivity){
            		((TabRadioActivity)activity).trRadioView.getDailyNum(JsonUtil.Json2T(aprd.getResult().toString(), UserDailyWrap.class),id);
            	}
                break;
            case -1://failure
            	// Falls back to the fixed retry message when the server sends no error text.
            	String msgS=aprd.getErrorMsg()!=null?aprd.getErrorMsg():"请求失败，请重试";
            	Toast.makeText(activity, msgS, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
