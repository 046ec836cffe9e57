/*
 * Signs the user in with a phone number and password, or through QQ or WeChat. Each path checks
 * its input on the UI thread, shows the progress dialog and runs a runnable on ThreadUtil's pool.
 * Handlers built on this thread's looper then take the answer. The QQ path gets an open id in the
 * SDK callback and passes it to loginThird. WeChat's answer reaches loginThird from another
 * screen, which is why that method is public.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.R;
import com.selrono.pp.handler.LoginHandler;
import com.selrono.pp.handler.LoginThirdHandler;
import com.selrono.pp.runnable.LoginRunnable;
import com.selrono.pp.runnable.LoginThirdRunnable;
import com.selrono.pp.util.PropertiesUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 登录: phone and password, or a QQ or WeChat account. New users go to MobileActivity to
 * register, and a forgotten password is reset from ForgetPasswordOneActivity. LoginHandler and
 * LoginThirdHandler take the answers and open the next screen.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 版本信息: the trimmed version name StartActivity stored, sent with login and registration.
	 */
	public static String version = "";

	/** Country code of the phone numbers accepted here. */
	private static final int CCODE = 86;

	EditText loginAccount;
	EditText loginPassword;
	TextView login_btn;
	TextView regist;
	TextView forget;
	View QQ_login;
	View WX_login;
	/**
	 * Created once in initView on the UI looper and shared by every password login from this
	 * screen.
	 */
	Handler loginHandler;
	/**
	 * Created on the first QQ login and reused by later ones.
	 */
	Tencent mTencent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_login);
		// Read before initView, so version is set before any login request can start. It is empty
		// if nothing was stored.
		version = PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, "");
		initView();
	}

	private void initView() {
		loginAccount = (EditText) findViewById(R.id.loginAccount);
		loginPassword = (EditText) findViewById(R.id.loginPassword);
		login_btn = (TextView) findViewById(R.id.login_btn);
		regist = (TextView) findViewById(R.id.regist);
		// 忘记密码
		forget = (TextView) findViewById(R.id.texiview1);
		QQ_login = findViewById(R.id.QQ_login);
		WX_login = findViewById(R.id.WX_login);

		loginHandler = new LoginHandler(Looper.myLooper(), this);
		login_btn.setOnClickListener(this);
		regist.setOnClickListener(this);
		forget.setOnClickListener(this);
		QQ_login.setOnClickListener(this);
		WX_login.setOnClickListener(this);

		// Cursors stay hidden until a field is first touched. Each touch listener turns on only
		// its own cursor and returns false, so the EditText still gets focus and the keyboard from
		// the touch.
		loginAccount.setCursorVisible(false);
		loginPassword.setCursorVisible(false);
		loginAccount.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					loginAccount.setCursorVisible(true);
				}
				return false;
			}
		});
		loginPassword.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					loginPassword.setCursorVisible(true);
				}
				return false;
			}
		});
	}

	@Override
	public void receiveMessage(Object msg) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.login_btn:
				login();
				break;
			case R.id.regist:// 注册
				startActivity(MobileActivity.class);
				break;
			case R.id.texiview1:// 忘记密码
				startActivity(new Intent(mBaseContext, ForgetPasswordOneActivity.class));
				break;
			case R.id.QQ_login:
				loginByQQ();
				break;
			case R.id.WX_login:
				loginByWechat();
				break;
			default:
				break;
		}
	}

	/**
	 * 密码登陆
	 */
	private void login() {
		String phone = loginAccount.getText().toString().trim();
		String password = loginPassword.getText().toString().trim();
		// The checks run in this order, so a bad phone number is reported even when the password
		// is also empty. Because the password is trimmed, one made only of spaces counts as blank.
		if (!StringUtil.isMobileNO(phone)) {
			Toast.makeText(this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtil.isBlank(password)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// The keyboard is hidden before the progress dialog covers the form.
		hidenSoftInput();
		showProgressDialog(mBaseContext);
		// The location is read at click time, from whatever PPApplication last stored.
		ThreadUtil.execute(new LoginRunnable(this, CCODE, phone, password,
				PPApplication.getInstance().mLongitude, PPApplication.getInstance().mLatitude, loginHandler));
	}

	/**
	 * QQ登陆: the QQ sign-in gives the open id, which logs in through /user/login/token.
	 */
	private void loginByQQ() {
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		}
		mTencent.login(this, "all", new IUiListener() {
			@Override
			public void onComplete(Object response) {
				// A response that is not a JSONObject, or one without openid, gives an empty id.
				// That is reported as a failure rather than sent as a blank login.
				String openId = response instanceof JSONObject ? ((JSONObject) response).optString("openid") : "";
				if (StringUtil.isBlank(openId)) {
					Toast.makeText(mBaseContext, "QQ登录失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// The QQ id goes in the first argument and the WeChat argument stays empty.
				loginThird(openId, "");
			}

			@Override
			public void onError(UiError e) {
				Toast.makeText(mBaseContext, "QQ登录失败", Toast.LENGTH_SHORT).show();
			}

			// A cancelled QQ sign-in is ignored, with no message.
			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * 微信登陆: asks WeChat to sign in. WeChat answers the app's wxapi entry screen, which logs in
	 * with the open id through loginThird("", openId).
	 */
	private void loginByWechat() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "pp_login";
		// If no api is registered or sendReq returns false, the user is told WeChat is
		// unavailable. When the request is sent, nothing more happens on this screen.
		if (PPApplication.api == null || !PPApplication.api.sendReq(req)) {
			Toast.makeText(this, R.string.wechat_client_inavailable, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 第三方登陆: exactly one of the two open ids is set, the other is empty.
	 */
	public void loginThird(String qq, String wechat) {
		showProgressDialog(mBaseContext);
		// Each call builds a new LoginThirdHandler on this thread's looper, passing it two empty
		// strings.
		ThreadUtil.execute(new LoginThirdRunnable(this, qq, wechat,
				new LoginThirdHandler("", "", Looper.myLooper(), this)));
	}

}
