/*
 * Deletes one photo by id through UserService.deletePic on a worker thread and reports back. On
 * success what is 0 and key_result holds the photo id; otherwise what stays -1. The PPResultDo is
 * attached under the PPResultDo key in both cases.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.UserService;

public class DeletePicRunnable implements Runnable {

	private Handler handler;

	String skey;
	int uid;
	int photoID;

	public DeletePicRunnable(int uid, String skey, int photoID, Handler handler) {
		super();
		this.uid = uid;
		this.skey = skey;
		this.photoID = photoID;
		this.handler = handler;

	}

	@Override
	public void run() {
		Log.d("UploadPicRunnable", "currentThread:" + Thread.currentThread().getName());

		Message message = new Message();
		message.what = -1;

		Bundle bundle = new Bundle();

		PPResultDo rst = UserService.getInstance().deletePic(uid, skey, photoID);

		// Returning photoID tells the receiver which photo was removed, since key_result is absent
		// on failure.
		if (rst.isOk()) {
			bundle.putInt("key_result", photoID);
			message.what = 0;
		}

		bundle.putSerializable("PPResultDo", rst);
		message.setData(bundle);

		this.handler.sendMessage(message);
	}

}
