/*
 * Handles the server reply to setting a friend's remark. The uid and remark are captured at
 * construction, so one handler serves one edit. On success it calls remarkSuccess on
 * MyRelationShipActivity or My_A_F_G_Activity, and other activity types get no callback. On
 * failure it shows the server message or a generic one.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.MyRelationShipActivity;
import com.selrono.pp.activity.My_A_F_G_Activity;
import com.selrono.pp.service.PPResultDo;

@SuppressWarnings("deprecation")
public class RemarkFriendsHandler extends Handler {
	private BaseActivity activity;
	private String remark;
	private int uid;

	public RemarkFriendsHandler(int uid, String remark, Looper looper,
			BaseActivity activity) {
		super(looper);
		this.uid = uid;
		this.remark = remark;
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The dialog is closed before the code is checked, so it closes on every outcome.
		activity.dismissProgressDialog();
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable(
				"key_result");

		switch (msg.what) {
		case 0:
			// The handler only notifies these two activity types; with any other activity, success
			// ends silently.
			if (activity instanceof MyRelationShipActivity){
				((MyRelationShipActivity) activity).remarkSuccess(uid, remark);
			}else if(activity instanceof My_A_F_G_Activity){
				((My_A_F_G_Activity) activity).remarkSuccess(uid, remark);
			}

			break;
		case -1:
			String errMsg = "请求失败，请重试";
			// The server text replaces the default only when non-null.
			if (aprd.getErrorMsg() != null) {
				errMsg = aprd.getErrorMsg();
			}
			Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
