package com.selrono.pp.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.LoginActivity;
import com.selrono.pp.activity.PPApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调: WeChat answers a sign-in here; the account it names logs in on the open LoginActivity
 * through loginThird("", openId).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (PPApplication.api != null) {
			PPApplication.api.handleIntent(getIntent(), this);
		}
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LoginActivity login = BaseActivity.getActivity(LoginActivity.class);
		if (!(resp instanceof SendAuth.Resp) || login == null) {
			return;
		}
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			login.loginThird("", ((SendAuth.Resp) resp).code);
		} else {
			Toast.makeText(login, "微信登录失败", Toast.LENGTH_SHORT).show();
		}
	}
}
