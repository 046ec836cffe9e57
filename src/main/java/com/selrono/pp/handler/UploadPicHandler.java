/*
 * Handles the reply to uploading a personal photo. Unlike most handlers here, it reads the status
 * object under the key PPResultDo and, on success, the uploaded UserPhotoDo under key_result. The
 * photo is saved through UserPhotoDao and then passed to the activity.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.selrono.pp.activity.PersonalPhotoActivity;
import com.selrono.pp.dao.UserPhotoDao;
import com.selrono.pp.dao.domain.user.UserPhotoDo;
import com.selrono.pp.service.PPResultDo;

public class UploadPicHandler extends Handler{
	
	private PersonalPhotoActivity activity;

	public UploadPicHandler(Looper looper, PersonalPhotoActivity activity) {
	      super(looper);
	      this.activity=activity;
	 }
	
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        activity.dismissProgressDialog();
        // Used only in the failure branch; the success branch reads the photo instead.
        PPResultDo aprd = (PPResultDo)msg.getData().getSerializable("PPResultDo");
        switch (msg.what) {
            case 0://success
            	// Logs which thread runs the callback, the one whose looper was passed in.
            	Log.d("UploadPicHandler","currentThread:"+Thread.currentThread().getName());
            	Toast.makeText(activity, "图片上传成功！", Toast.LENGTH_SHORT).show();
            	
            	UserPhotoDo photo=(UserPhotoDo) msg.getData().getSerializable("key_result");
            	// Saving comes before uploadSuccess, so the local store already holds the photo
            	// when the activity is notified.
            	UserPhotoDao.getInstance(activity).addUserPhoto(photo);
            	activity.uploadSuccess(photo);
            	
                break;
                
            case -1://failure
            	String msgS=aprd.getErrorMsg()!=null?aprd.getErrorMsg():"请求失败，请重试";
            	Toast.makeText(activity, msgS, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
