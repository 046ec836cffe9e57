/*
 * Turns the outcome of a verification request, posted as a Message, into UI feedback on the looper
 * passed in. The progress dialog is dismissed first for either outcome. A what of -1 shows the
 * server error or a default failure text, and a what of 0 shows a success text and, for a
 * MobileActivity, opens RegisterActivity.
 */
package com.selrono.pp.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.MobileActivity;
import com.selrono.pp.activity.RegisterActivity;
import com.selrono.pp.service.PPResultDo;

public class MobileHandler extends Handler {

	/**
	 * 构造函数.
	 * @param looper Looper
	 */
	public MobileHandler(Looper looper,BaseActivity activity) {
		super(looper);
		this.activity = activity;
	}
	
	/**
	 * 父级Activity
	 */
	private BaseActivity activity;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		this.activity.dismissProgressDialog();
		switch(msg.what){
		case -1:
			// The failure result travels in the message bundle under key_result; the toast is
			// shown only when the activity is a MobileActivity.
			PPResultDo aprd=(PPResultDo) msg.getData().getSerializable("key_result");
			if(activity instanceof MobileActivity){
				String desc = (aprd.getErrorMsg()!=null)?aprd.getErrorMsg():"验证失败";
				Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
			}
			break;
		case 0:
			Toast.makeText(activity, "验证成功", Toast.LENGTH_SHORT).show();
			if(activity instanceof MobileActivity){
				// Token, phone, password and friend id are copied from the message bundle into the
				// intent under the same keys; a key missing from the bundle arrives as null.
				Intent intent = new Intent(activity,RegisterActivity.class);
				intent.putExtra("key_token", msg.getData().getString("key_token"));
				intent.putExtra("key_phone", msg.getData().getString("key_phone"));
				intent.putExtra("key_pass", msg.getData().getString("key_pass"));
				intent.putExtra("key_friend_id", msg.getData().getString("key_friend_id"));
				activity.startActivity(intent);
			}
			break;
		}
		
	}

}
