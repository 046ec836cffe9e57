/*
 * Completes a one-to-one chat send for either ChatActivity or ChatAnonymousActivity, choosing the
 * activity by its runtime type. Success (OK, 1) carries a ChatDo under KEY_CHAT and a PPResultDo
 * under "key_result". Failure (FAIL, -1) only asks the activity to refresh its adapter. Any other
 * activity type is ignored.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.activity.ChatAnonymousActivity;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.service.PPResultDo;

public class ChatHandler extends Handler {

	public static final String KEY_CHAT = "kc";

	public static final int OK = 1;
	public static final int FAIL = -1;

	private BaseActivity activity;

	public ChatHandler() {
		super(Looper.myLooper());
	}

	public void setData(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		
		case OK:
			ChatDo chat = (ChatDo) msg.getData().getSerializable(KEY_CHAT);
			// The long passed on is the result parsed as a decimal number, or
			// System.currentTimeMillis() when the result is null.
			if (activity instanceof ChatActivity) {
				((ChatActivity) activity).sendSuccess(chat, aprd.getResult() != null ? Long.parseLong(aprd.getResult().toString()) : System.currentTimeMillis());
			} else if (activity instanceof ChatAnonymousActivity) {
				((ChatAnonymousActivity) activity).sendSuccess(chat, aprd.getResult() != null ? Long.parseLong(aprd.getResult().toString()) : System.currentTimeMillis());
			}
			break;

		case FAIL:
			// Failure shows no toast; only refreshAdapter runs on the matching activity.
			if (activity instanceof ChatActivity) {
				((ChatActivity) activity).refreshAdapter();
			} else if (activity instanceof ChatAnonymousActivity) {
				((ChatAnonymousActivity) activity).refreshAdapter();
			}
			break;

		}
	}

}
