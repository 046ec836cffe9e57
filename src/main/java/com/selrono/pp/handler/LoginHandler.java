/*
 * Completes a password login on the given looper once the worker posts what 1 with a PPResultDo
 * under loginResult. A successful result is parsed into LoginResult. Its user, account, balance
 * and photos are merged into one UserDo and saved through UserDao and UserPhotoDao. That user is
 * published as F.user, along with the socket address. Navigation then depends on whether
 * MainActivity is open and on the guide page flag. Other what values only close the dialog.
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

public class LoginHandler extends Handler {

	private LoginActivity activity;

	public LoginHandler(final Looper looper,final LoginActivity activity) {
		super(looper);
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
	            	LoginResult result = JsonUtil.Json2T(aprd.getResult().toString(), LoginResult.class);
	            	UserWrap user = result.getUser();
	                AccountDo account = user.getAccount();
	                UserDo myUser = user.getUser();
                    // Balance fields are copied only when both the user and the balance data are
                    // present.
                    if (myUser != null && user.getBalance() != null) {
                        myUser.setGold(user.getBalance().getGold());
                        myUser.setSilver(user.getBalance().getSilver());
                        myUser.setPoint(user.getBalance().getPoint());
                    }
	                // A user without a non-blank session key is not logged in; instead a long
	                // toast asks the user to upgrade the app.
	                if (myUser != null && !StringUtil.isBlank(account.getSkey())) {
	                    // The account's session key and password are copied onto the user first,
	                    // so both F.user and the stored row carry them.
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
	                    // The socket host and port come from the login result and overwrite any
	                    // earlier values in F.
	                    F.SOCKET_IP = result.getIp();
	                    F.SOCKET_PORT = result.getPort();
	                    
	                    Intent in = null;
						// When MainActivity is already running, no new screen is started and the
						// login screen just finishes.
						if(BaseActivity.getActivity(MainActivity.class) == null) {
							// The guide flag defaults to true, so with no stored value the user
							// goes to WelcomeActivity first. Otherwise the user goes straight to
							// MainActivity. REGISTER is false in both cases.
							if (PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.Show_Guide_Page, true)) {
								// 首次登陆
								in = new Intent(activity, WelcomeActivity.class);
								in.putExtra("REGISTER", false);
								activity.startActivity(in);
							} else {
								in = new Intent(activity, MainActivity.class);
								in.putExtra("REGISTER", false);
								activity.startActivity(in);
								activity.finish();
							}
						}
						// Reached on every branch of the MainActivity check.
						activity.finish();
	                } else {
	                	Toast.makeText(activity, "有新版本了,请升级软件", Toast.LENGTH_LONG).show();
	                }
	            } else {
	                String tips = "";
	                if (aprd.getErrorMsg() != null) {
	                    tips = aprd.getErrorMsg();
	                } else {
	                    // With no server message, the fallback appends the whole result serialized
	                    // as JSON.
	                    tips = "请求失败，请重试" + JsonUtil.Object2Json(aprd);
	                }
	
	                Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
	                
	            }
	            break;
	        default:
	        	break;
        }
	}
	
}
