/*
 * Completes a third-party login on the given looper when the worker posts what 1, with a
 * PPResultDo under loginResult and the open IDs in the same Bundle. A successful reply with no
 * result routes to RegisterThirdLoginActivity. It carries the open IDs and the nick and image
 * given at construction. A reply with a result is stored and published much like a password login.
 * Failure replies show the server error or a generic retry message.
 */
package com.selrono.pp.handler;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.LoginActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.PPApplication;
import com.selrono.pp.activity.RegisterThirdLoginActivity;
import com.selrono.pp.activity.WelcomeActivity;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.UserPhotoDao;
import com.selrono.pp.dao.domain.AccountDo;
import com.selrono.pp.dao.domain.LoginResult;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.dao.domain.user.UserPhotoDo;
import com.selrono.pp.dao.domain.user.UserWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.StringUtil;

import java.util.List;

public class LoginThirdHandler extends Handler {

	/**
	 * Used only to forward, with image, to RegisterThirdLoginActivity when the reply has no
	 * result.
	 */
	private String nick = "";
	private String image = "";
	private LoginActivity activity;

	public LoginThirdHandler(String nick, String image, final Looper looper,final LoginActivity activity) {
		super(looper);
		this.nick = nick;
		this.image = image;
		this.activity = activity;
	}
	
	@Override
    public void handleMessage(Message msg) {   
        super.handleMessage(msg);
        Log.d("loginHandler", "currentThread:" + Thread.currentThread().getName());
        activity.dismissProgressDialog();
        switch (msg.what) {
	        case 1:
	            Bundle data = msg.getData();
	            PPResultDo aprd = (PPResultDo) data.getSerializable("loginResult");
	            // the result carries the session key and password, so only the status is logged
	            Log.d("loginResult", "ok:" + aprd.isOk());
	            if (aprd.isOk()) {
	            	if(aprd.getResult() == null){
	            		// The login screen is registered with PPApplication before it starts the
	            		// registration screen and finishes.
	            		PPApplication.getInstance().addActivity(activity);
	            		Intent go_Intent = new Intent(activity,RegisterThirdLoginActivity.class);
	            		// An open ID absent from the Bundle makes getString return null, so that
	            		// extra is null.
	            		go_Intent.putExtra("QQ_OPEN_ID", data.getString("QQ_OPEN_ID"));
	            		go_Intent.putExtra("WX_OPEN_ID", data.getString("WX_OPEN_ID"));
	            		go_Intent.putExtra("Nick", nick);
	            		go_Intent.putExtra("Image", image);
	            		activity.startActivity(go_Intent);
	            		activity.finish();
	            	}else{
	            		LoginResult result = JsonUtil.Json2T(aprd.getResult().toString(), LoginResult.class);
		            	UserWrap user = result.getUser();
		                AccountDo account = user.getAccount();
		                UserDo myUser = user.getUser();
		                // Balance fields are not copied in this path, unlike the password login. A
		                // blank session key leads to the upgrade toast instead.
		                if (myUser != null && !StringUtil.isBlank(account.getSkey())) {
		                    myUser.setSkey(account.getSkey());
		                    myUser.setPassword(account.getPassword());
		                    F.user = myUser;
		                    myUser.setIsMe(true);
		                    //更新用户信息
		                    UserDao.getInstance(activity).addUser(myUser);
		                    List<UserPhotoDo> photos = user.getPhotos();
		                    if(photos!=null && photos.size()>0){
			                    UserPhotoDao.getInstance(activity).addUserPhotos(photos);
		                    }
		                    // Socket host and port come from the login result and replace any
		                    // earlier values in F.
		                    F.SOCKET_IP = result.getIp();
		                    F.SOCKET_PORT = result.getPort();
		                    
		                    Intent in = null;
							// If MainActivity already exists, only the final finish runs.
							// Otherwise the guide flag, which defaults to true, picks
							// WelcomeActivity or MainActivity. The MainActivity path calls
							// PPApplication exit before starting it.
							if(BaseActivity.getActivity(MainActivity.class) == null) {
								if (PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.Show_Guide_Page, true)) {
									// 首次登陆
									in = new Intent(activity, WelcomeActivity.class);
									in.putExtra("REGISTER", false);
									activity.startActivity(in);
								}else {
									in = new Intent(activity, MainActivity.class);
									in.putExtra("REGISTER", false);
                                    PPApplication.getInstance().exit();
									activity.startActivity(in);
								}
								activity.finish();
							}
							activity.finish();
		                } else {
		                	Toast.makeText(activity, "有新版本了,请升级软件", Toast.LENGTH_LONG).show();
		                }
	            	}
	            } else {
	                String tips = "";
	                if (aprd.getErrorMsg() != null) {
	                    tips = aprd.getErrorMsg();
	                } else {
	                    tips = "请求失败，请重试";
	                }
	
	                Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
	                
	            }
	            break;
	        default:
	        	break;
        }
	}
	
}
