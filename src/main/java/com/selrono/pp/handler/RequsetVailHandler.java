/*
 * Handles the reply to a request for a verification code. On code 0 it calls reqSuccess when the
 * activity is a MobileActivity and always shows a "code sent" toast. On code -1 it shows the error
 * only when the activity is a MobileActivity.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.MobileActivity;
import com.selrono.pp.service.PPResultDo;

@SuppressWarnings("deprecation")
public class RequsetVailHandler extends Handler {
	private BaseActivity activity;

	public RequsetVailHandler(Looper looper, BaseActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Runs for every code, so the dialog closes even when no toast follows.
		activity.dismissProgressDialog();
		

		switch (msg.what) {
		case 0:
			if (activity instanceof MobileActivity){
				((MobileActivity) activity).reqSuccess();
			}
			Toast.makeText(activity, "验证码已发送，请耐心等待", Toast.LENGTH_SHORT).show();
			break;
		case -1:
			 // The result is read only in the failure branch.
			 PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
			// For activities other than MobileActivity, a failure gives no feedback beyond closing
			// the dialog.
			if (activity instanceof MobileActivity){
				String errMsg = "请求失败，请重试";
				if (aprd.getErrorMsg() != null) {
					errMsg = aprd.getErrorMsg();
				}
				Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
			}
			
			break;
		default:
			break;
		}
	}
}
