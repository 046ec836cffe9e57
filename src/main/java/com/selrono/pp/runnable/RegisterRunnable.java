/*
 * Registers a new account in two server steps. First the picture at the user's face path is
 * uploaded with ComService.uploadPic, and the value it returns replaces face. Then
 * UserService.register is called with the profile, location, invite id, version and device details
 * from SystemUtil. On success the reply is parsed into a LoginResult, and the handler sees what 0
 * only when both steps succeed.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.dao.domain.LoginResult;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.service.ComService;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.UserService;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.SystemUtil;

public class RegisterRunnable implements Runnable {

	private BaseActivity activity;
	private Handler handler;
	UserDo user;
	String invited_id;
	String token;
	double lon;
	double lat;
	String version;

	public RegisterRunnable(BaseActivity activity , UserDo user, String invited_id, String token, double lon,
			double lat, String version, Handler handler) {
		this.user = user;
		this.token = token;
		this.lon = lon;
		this.version = version;
		this.lat = lat;
		this.invited_id = invited_id;
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		Log.d("RegisterRunnable", "currentThread:"
				+ Thread.currentThread().getName());
		PPResultDo rst = ComService.getInstance().uploadPic(user.getFace());
		Message message = new Message();
		message.what = -1;
		Bundle bundle = new Bundle();
		if(rst.isOk()){
			// user is changed in place, so the caller's UserDo holds the uploaded value after run
			// even if registration then fails.
			user.setFace(rst.getResult().toString());
			rst = UserService.getInstance().register(user.getPhone(), token, user.getPassword(), user.getFace(), user.getNick(), user.getSex(), user.getProvince(), 
					user.getCity(), user.getDistrict(), user.getBirth(), lon,lat,invited_id,version,
					SystemUtil.getUDID(activity),
					SystemUtil.getDevice(),SystemUtil.getOSVersion(activity));
			if(rst.isOk()){			
				// key_result carries a LoginResult only on full success. On any failure that key
				// is absent.
				LoginResult result = JsonUtil.Json2T(rst.getResult().toString(), LoginResult.class);
				bundle.putSerializable("key_result", result);
				message.what = 0;
			} 
		}	
		// PPResultDo is always set and holds the last step's result: the upload's if it failed,
		// otherwise the register call's. This lets the handler show the matching error.
		bundle.putSerializable("PPResultDo", rst);
		message.setData(bundle);
		handler.sendMessage(message);
	}

}
