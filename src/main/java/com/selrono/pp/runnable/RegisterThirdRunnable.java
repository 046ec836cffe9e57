/*
 * Registers an account linked to a qq or wechat value. A face value starting with http is first
 * downloaded into the F.USER_PIC_LOCAL directory, so it can be uploaded like a local file. The
 * upload's result then replaces face, and UserService.registerbytoken is called with the profile,
 * location, invite id, version and device details. On success the handler gets a LoginResult and
 * what 0.
 */
package com.selrono.pp.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.dao.domain.LoginResult;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.service.ComService;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.service.UserService;
import com.selrono.pp.util.HttpUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.SystemUtil;

public class RegisterThirdRunnable implements Runnable {

	private BaseActivity activity;
	private Handler handler;
	UserDo user;
	String qq;
	String wechat;
	String invited_id;
	double lon;
	double lat;
	String version;

	public RegisterThirdRunnable(BaseActivity activity, String qq, String wechat, UserDo user, String invited_id, double lon,
			double lat, String version, Handler handler) {
		this.user = user;
		this.qq = qq;
		this.wechat = wechat;
		this.version = version;
		this.lon = lon;
		this.lat = lat;
		this.invited_id = invited_id;
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		Log.d("RegisterRunnable", "currentThread:"
				+ Thread.currentThread().getName());
		String path = user.getFace();
		// This is a plain prefix test, so both http and https links are downloaded. Any other
		// value is treated as a local path and uploaded as is.
		if(user.getFace().startsWith("http")){
			path = HttpUtil.downloadBinaryWithDir(user.getFace(), F.USER_PIC_LOCAL);
		}
		PPResultDo rst = ComService.getInstance().uploadPic(path);
		Message message = new Message();
		message.what = -1;
		Bundle bundle = new Bundle();
		if(rst.isOk()){
			// The caller's UserDo is updated in place with the upload result before registration
			// is tried.
			user.setFace(rst.getResult().toString());
			rst = UserService.getInstance().registerbytoken(qq, wechat, user.getFace(), user.getNick(), user.getSex(), user.getProvince(), 
					user.getCity(), user.getDistrict(), user.getBirth(), lon,lat,invited_id,version,
					SystemUtil.getUDID(activity),
					SystemUtil.getDevice(),SystemUtil.getOSVersion(activity));
			if(rst.isOk()){			
				LoginResult result = JsonUtil.Json2T(rst.getResult().toString(), LoginResult.class);
				bundle.putSerializable("key_result", result);
				message.what = 0;
			} 
		}	
		// PPResultDo always goes out. It holds the upload result if that step failed, or else the
		// registerbytoken result. key_result is added only on success.
		bundle.putSerializable("PPResultDo", rst);
		message.setData(bundle);
		handler.sendMessage(message);
	}

}
