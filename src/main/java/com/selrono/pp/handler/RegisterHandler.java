/*
 * Completes registration from the server reply. On failure it shows the error. On success it
 * assembles the logged-in UserDo from the LoginResult, stores it and the socket endpoint in F's
 * static fields, and saves it through UserDao. It then opens WelcomeActivity or MainActivity
 * depending on the stored guide flag.
 */
package com.selrono.pp.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.PPApplication;
import com.selrono.pp.activity.WelcomeActivity;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.AccountDo;
import com.selrono.pp.dao.domain.LoginResult;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.dao.domain.user.UserWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.PropertiesUtil;

@SuppressWarnings("deprecation")
public class RegisterHandler extends Handler {
	private BaseActivity activity;

	public RegisterHandler(Looper looper, BaseActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		// Error details are read under the "PPResultDo" key, while the login payload is read
		// separately under "key_result".
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("PPResultDo");

		switch (msg.what) {
		case -1:
			String errMsg = "请求失败，请重试";
			if (aprd.getErrorMsg() != null) {
				errMsg = aprd.getErrorMsg();
			}
			Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
			break;
		case 0:
			Log.d("RegisterHandler", "currentThread:" + Thread.currentThread().getName());
			LoginResult info = (LoginResult) msg.getData().getSerializable("key_result");
			UserWrap userWrap = info.getUser();
			AccountDo account = userWrap.getAccount();
			UserDo user = userWrap.getUser();
			// The account's skey and password and the balance's silver are copied onto the user,
			// so that F.user and the saved record carry them.
			user.setSkey(account.getSkey());
			user.setPassword(account.getPassword());
			user.setSilver(userWrap.getBalance().getSilver());
			// Stored globally in F for later use by other code.
			F.SOCKET_IP = info.getIp();
			F.SOCKET_PORT = info.getPort();
			
			F.user = user;
			user.setIsMe(true);
			UserDao userDao = new UserDao(F.APPLICATION);
			// F.APPLICATION must already be set, because the DAO is built from it.
			userDao.addUser(user);
			
			// The value defaults to true when the key was never saved, so a first run goes to the
			// guide.
			boolean isShowGuide = PropertiesUtil.getInstance().getBoolean(PropertiesUtil.SpKey.Show_Guide_Page,true);
			Intent intent = null;
			// The guide path leaves this activity open. The main path starts MainActivity, calls
			// PPApplication.exit, and then finishes this activity.
			if (isShowGuide) {
				intent = new Intent(activity, WelcomeActivity.class);
				intent.putExtra("REGISTER", true);
				activity.startActivity(intent);
			}else {
				intent = new Intent(activity, MainActivity.class);
				intent.putExtra("REGISTER", true);
				activity.startActivity(intent);
				PPApplication.getInstance().exit();
				activity.finish();
			}

			break;

		default:
			break;
		}
	}
}
