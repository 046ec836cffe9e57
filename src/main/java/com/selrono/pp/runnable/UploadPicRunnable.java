/*
 * Adds a photo in two steps. The file at photo is uploaded with ComService.uploadPic, then the
 * returned value is recorded for uid with w and h through UserService.uploadPic. On success the
 * handler gets a UserPhotoDo built from the uploaded value, the new id and uid.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selrono.pp.dao.domain.user.UserPhotoDo;
import com.selrono.pp.service.ComService;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.UserService;

public class UploadPicRunnable implements Runnable {
	
	int uid;
	String skey;
	String photo;
	int w;
	int h;
	private Handler handler;

	public UploadPicRunnable(int uid, String skey,
			int w, int h, String photo, Handler handler) {
		this.uid = uid;
		this.skey = skey;
		this.w = w;
		this.h = h;
		this.photo = photo;
		this.handler = handler;
	}

	@Override
	public void run() {
		Log.d("UploadPicRunnable", "currentThread:"
				+ Thread.currentThread().getName());
		PPResultDo rst = ComService.getInstance().uploadPic(photo);
		Message message = new Message();
		message.what = -1;
		Bundle bundle = new Bundle();
		if (rst.isOk()) {
			// photo is overwritten with the upload's result, so running the same instance again
			// would upload that value rather than the original path.
			photo = rst.getResult().toString();
			rst = UserService.getInstance().uploadPic(uid, skey, w, h, photo);
			if (rst.isOk()) {
				UserPhotoDo userPhotoDo = new UserPhotoDo();
				userPhotoDo.setPhoto(photo);
				// The second call's result is parsed as an int id. For example, a result of 42
				// gives id 42, while a non-numeric result throws NumberFormatException on the
				// worker thread.
				userPhotoDo.setId(Integer.valueOf(rst.getResult().toString()));
				userPhotoDo.setUid(uid);
				bundle.putSerializable("key_result", userPhotoDo);
				message.what = 0;
			}
		}
		// PPResultDo carries whichever call ran last, so a failure in either step reaches the
		// handler.
		bundle.putSerializable("PPResultDo", rst);
		message.setData(bundle);
		handler.sendMessage(message);
	}

}
