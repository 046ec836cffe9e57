// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.WXAPIFactory) and the WeChat app behind
// it: no WeChat client and no account. sendReq "sends" every request and returns true. A PayReq is
// answered the way WeChat answers, by starting <package>.wxapi.WXPayEntryActivity with the pay
// response in the extras; the answer is errCode -2 (cancelled, not paid) unless a test has called
// setNextResultPaid(true) just before. A SendAuth.Req (sign-in) is answered at <package>.wxapi.WXEntryActivity
// with a SendAuth.Resp whose code is the WeChat account of this device, the system property pp.wechat.openid;
// without it the sign-in is denied (errCode -4). handleIntent hands an answer to the app's handler.
// Nothing leaves the device.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	/** errCode of a WeChat answer: paid. */
	static final int ERR_OK = 0;
	/** errCode of a WeChat answer: the user cancelled. */
	static final int ERR_USER_CANCEL = -2;

	private static volatile boolean nextResultPaid;

	private WXAPIFactory() {
	}

	/**
	 * checkSignature is ignored, while the real SDK uses it to check WeChat's signature; the
	 * handle returned here works with no WeChat installed.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi(context, appId);
	}

	/**
	 * For tests only (no main code calls this): makes the next PayReq be answered as paid
	 * (errCode 0). The flag is used up by that one request.
	 */
	public static void setNextResultPaid(boolean paid) {
		nextResultPaid = paid;
	}

	private static final class StandInApi implements IWXAPI {
		private final Context context;
		private String appId;

		StandInApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (req instanceof PayReq) {
				boolean paid = nextResultPaid;
				nextResultPaid = false;
				answerPay((PayReq) req, paid ? ERR_OK : ERR_USER_CANCEL);
			} else if (req instanceof SendAuth.Req) {
				answerAuth((SendAuth.Req) req);
			}
			return true;
		}

		/**
		 * Only sign-in answers are handled: a pay answer at WXPayEntryActivity gives false and
		 * never reaches onResp, whereas the real SDK hands it to onResp as a PayResp.
		 */
		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || intent.getIntExtra("_wxapi_command_type", 0) != SendAuth.Req.TYPE) {
				return false;
			}
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_AUTH_DENIED);
			resp.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
			resp.state = intent.getStringExtra("_wxapi_sendauth_resp_state");
			handler.onResp(resp);
			return true;
		}

		private void answerAuth(SendAuth.Req req) {
			String account = System.getProperty("pp.wechat.openid", "");
			Intent intent = new Intent();
			intent.putExtra("_wxapi_baseresp_errcode", account.isEmpty() ? BaseResp.ErrCode.ERR_AUTH_DENIED : ERR_OK);
			intent.putExtra("_wxapi_sendauth_resp_token", account);
			intent.putExtra("_wxapi_sendauth_resp_state", req.state);
			answer(intent, ".wxapi.WXEntryActivity", req.getType());
		}

		private void answerPay(PayReq req, int errCode) {
			if (context == null) {
				return;
			}
			final Intent intent = new Intent();
			intent.putExtra("_wxapi_baseresp_errcode", errCode);
			intent.putExtra("_wxapi_baseresp_errstr", errCode == ERR_OK ? "" : "user cancelled");
			intent.putExtra("_wxapi_baseresp_transaction", req.transaction);
			intent.putExtra("_wxapi_payresp_prepayid", req.prepayId);
			intent.putExtra("_wxapi_payresp_extdata", req.extData);
			answer(intent, ".wxapi.WXPayEntryActivity", req.getType());
		}

		/** Starts the app's entry screen with WeChat's answer, as the WeChat app does. */
		private void answer(final Intent intent, String entry, int type) {
			String pkg = context.getPackageName();
			intent.setClassName(pkg, pkg + entry);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("_wxapi_command_type", type);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// The app has no pay entry screen: the answer is lost, as with real WeChat.
					}
				}
			});
		}
	}
}
