/*
 * Handles the reply to a profile edit made from the info editor, the message tab or the signature
 * editor. It reads the status under the key PPResultDo. On success it calls updateHeadSuccess on
 * whichever of the three activity types it holds, and only the info editor also shows a toast.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.EditUserSignatureActivity;
import com.selrono.pp.activity.TabMessageActivity;
import com.selrono.pp.activity.UserInfoEditActivity;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.service.PPResultDo;

public class UserEditInfoHandler extends Handler{

	private BaseActivity activity;

	public UserEditInfoHandler(Looper looper, BaseActivity activity) {
	      super(looper);
	      this.activity=activity;
	 }
	
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        activity.dismissProgressDialog();
        // Logs the callback thread for every message, before the code is examined.
        Log.d("UserEditInfoHandler","currentThread:"+Thread.currentThread().getName());
        PPResultDo aprd = (PPResultDo)msg.getData().getSerializable("PPResultDo");
        switch (msg.what) {
            case 0://success
            	UserDo userInfo=(UserDo) msg.getData().getSerializable("getuserinfo");
            	// Any other activity type gets no callback on success.
            	if(activity instanceof UserInfoEditActivity){
            		((UserInfoEditActivity)activity).updateHeadSuccess();
                	Toast.makeText(activity, "资料更新成功！", Toast.LENGTH_SHORT).show();
            	}else if(activity instanceof TabMessageActivity){
            		((TabMessageActivity)activity).updateHeadSuccess();
            	}else if(activity instanceof EditUserSignatureActivity){
            		((EditUserSignatureActivity)activity).updateHeadSuccess();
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
