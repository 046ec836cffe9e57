// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.WXAPIFactory) and the WeChat app behind
// it: no WeChat client and no account. sendReq "sends" every request and returns true. A PayReq is
// answered the way WeChat answers, by starting <package>.wxapi.WXPayEntryActivity with the pay
// response in the extras; the answer is errCode -2 (cancelled, not paid) unless a test has called
// setNextResultPaid(true) just before. Nothing leaves the device.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	/** errCode of a WeChat answer: paid. */
	static final int ERR_OK = 0;
	/** errCode of a WeChat answer: the user cancelled. */
	static final int ERR_USER_CANCEL = -2;

	private static volatile boolean nextResultPaid;

	private WXAPIFactory() {
	}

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
			}
			return true;
		}

		private void answerPay(PayReq req, int errCode) {
			if (context == null) {
				return;
			}
			String pkg = context.getPackageName();
			final Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("_wxapi_command_type", req.getType());
			intent.putExtra("_wxapi_baseresp_errcode", errCode);
			intent.putExtra("_wxapi_baseresp_errstr", errCode == ERR_OK ? "" : "user cancelled");
			intent.putExtra("_wxapi_baseresp_transaction", req.transaction);
			intent.putExtra("_wxapi_payresp_prepayid", req.prepayId);
			intent.putExtra("_wxapi_payresp_extdata", req.extData);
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
