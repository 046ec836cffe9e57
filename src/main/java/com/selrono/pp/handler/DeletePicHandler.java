/*
 * Finishes a photo deletion for PersonalPhotoActivity on the caller's Looper. On what 0 it removes
 * the photo by ID from the local UserPhotoDao store and notifies the activity. On -1 it toasts the
 * error.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.selrono.pp.activity.PersonalPhotoActivity;
import com.selrono.pp.dao.UserPhotoDao;
import com.selrono.pp.service.PPResultDo;

public class DeletePicHandler extends Handler {

	private PersonalPhotoActivity activity;

	public DeletePicHandler(Looper looper, PersonalPhotoActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Unlike the other handlers, the PPResultDo is stored under "PPResultDo", while
		// "key_result" holds the deleted photo's ID as an int.
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("PPResultDo");
		activity.dismissProgressDialog();
		switch (msg.what) {

		case 0:
			Log.d("UploadPicHandler", "currentThread:" + Thread.currentThread().getName());

			Toast.makeText(activity, "图片删除成功！", Toast.LENGTH_SHORT).show();
			int photoID = msg.getData().getInt("key_result");
			UserPhotoDao.getInstance(activity).delByPhotoID(photoID);
			activity.deleteSuccess();
			break;

		case -1:
			String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			break;

		}
	}

}
