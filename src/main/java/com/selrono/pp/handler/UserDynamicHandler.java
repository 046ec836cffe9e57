/*
 * Delivers a page of a user's posts, parsed as a JSON list of MessageWrap, to the current user's
 * own profile or to another user's profile. activityIndex picks the target: 0 casts the activity
 * to MyPersonalInfoActivity, 1 casts it to OthersPersonalInfoActivity, and any other value drops
 * the result. requestType is passed back unchanged with the list.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.MyPersonalInfoActivity;
import com.selrono.pp.activity.OthersPersonalInfoActivity;
import com.selrono.pp.dao.domain.MessageWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

import java.util.ArrayList;

public class UserDynamicHandler extends Handler{
	
	private BaseActivity activity;
	private int requestType;
	private int activityIndex;
	
	public UserDynamicHandler(Looper looper, BaseActivity activity,int activityIndex,int requestType) {
	      super(looper);
	      this.activity=activity;	
	      this.requestType=requestType;	
	      this.activityIndex=activityIndex;
	  }
	
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.dismissProgressDialog();
        PPResultDo aprd = (PPResultDo)msg.getData().getSerializable("key_result");
        switch (msg.what) {
            case 0://success
	            // The cast must match the index; an activity of another type given index 0 or 1
	            // raises ClassCastException.
	            switch (activityIndex) {
	            case 0:
                	// A null result becomes an empty list so the list is still refreshed; only the
                	// own-profile case also toasts 暂无数据.
                	if(aprd.getResult()!=null){
                		((MyPersonalInfoActivity)activity).refreshDynamicListData(JsonUtil.Json2List(aprd.getResult().toString(), MessageWrap.class),requestType);
                	}else{
                		Toast.makeText(activity, "暂无数据", Toast.LENGTH_SHORT).show();
                		((MyPersonalInfoActivity)activity).refreshDynamicListData(new ArrayList<MessageWrap>(),requestType);
                	}
					break;
	            case 1:
	            	// Same null handling as index 0, but without the toast.
	            	if(aprd.getResult()!=null){
                		((OthersPersonalInfoActivity)activity).refreshDynamicListData(JsonUtil.Json2List(aprd.getResult().toString(), MessageWrap.class),requestType);
                	}else{
                		((OthersPersonalInfoActivity)activity).refreshDynamicListData(new ArrayList<MessageWrap>(),requestType);
                	}
					break;

				default:
					break;
				}
            	 
            	
            	
            	
                break;
            case -1://failure
            	String msgS=aprd.getErrorMsg()!=null?aprd.getErrorMsg():"请求失败，请重试";
            	Toast.makeText(activity, msgS, Toast.LENGTH_SHORT).show();
               
                break;
        }
    }
}
