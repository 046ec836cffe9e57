/*
 * Routes the result of an action request back to the BaseActivity that started it. On what 0 it
 * checks the activity's concrete type and calls that type's ActionAttenSuccess. On -1 it toasts
 * the server error or a fallback text. When the caller is OthersPersonalInfoActivity, a live
 * FriendListActivity is notified too, so both screens reflect the change.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.FriendListActivity;
import com.selrono.pp.activity.MyRelationShipActivity;
import com.selrono.pp.activity.My_A_F_G_Activity;
import com.selrono.pp.activity.OthersPersonalInfoActivity;
import com.selrono.pp.service.PPResultDo;

public class ActionAttenHandler extends Handler {

	/**
	 * Dereferenced unconditionally in handleMessage, so it must be set by the constructor or
	 * setData first.
	 */
	private BaseActivity activity;

	public ActionAttenHandler(BaseActivity activity) {
		super(Looper.myLooper());
		this.activity = activity;
	}

	public ActionAttenHandler() {
		super(Looper.myLooper());
	}

	public void setData(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		// Read before the dialog is dismissed; only the error branch uses it.
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		activity.dismissProgressDialog();
		switch (msg.what) {
		case 0:// 返回正常
			// Types are tested in order; an activity matching none of them gets only the dialog
			// dismissal on success.
			if (activity instanceof OthersPersonalInfoActivity) {
				((OthersPersonalInfoActivity) activity).ActionAttenSuccess();
				
				// getActivity returns null when no FriendListActivity is registered, and then only
				// the profile screen is updated.
				if (BaseActivity.getActivity(FriendListActivity.class) != null) {
					((FriendListActivity) BaseActivity
							.getActivity(FriendListActivity.class))
							.ActionAttenSuccess();
				}

			}else if (activity instanceof FriendListActivity) {
				((FriendListActivity) activity).ActionAttenSuccess();
			} else if (activity instanceof MyRelationShipActivity) {
				((MyRelationShipActivity) activity).ActionAttenSuccess();
			} else if (activity instanceof My_A_F_G_Activity) {
				((My_A_F_G_Activity) activity).ActionAttenSuccess();
			}
			break;
			
		case -1:// 返回错误
			String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
			Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
			break;
			
		default:
			break;
		}
	}
}
