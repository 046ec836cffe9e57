/*
 * Completes a group chat send in ChatGroupActivity. The sender posts what OK (1) with the sent
 * GroupChatDo under KEY_CHAT and a PPResultDo under "key_result", or posts FAIL (-1).
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.ChatGroupActivity;
import com.selrono.pp.dao.domain.group.GroupChatDo;
import com.selrono.pp.service.PPResultDo;

public class ChatGroupHandler extends Handler {

	public static final String KEY_CHAT = "kc";

	public static final int OK = 1;
	public static final int FAIL = -1;

	private ChatGroupActivity activity;

	public ChatGroupHandler() {
		super(Looper.myLooper());
	}

	public void setData(ChatGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		PPResultDo aprd = (PPResultDo) msg.getData().getSerializable("key_result");
		switch (msg.what) {
		
		case OK:
			GroupChatDo chat = (GroupChatDo) msg.getData().getSerializable(KEY_CHAT);
			// The result must be a decimal number string; it is handed to sendSuccess as a long
			// together with the sent message.
			activity.sendSuccess(chat, Long.parseLong(aprd.getResult().toString()));
			break;

		case FAIL:
			// A failure without a result object is ignored entirely.
			if (aprd != null) {
				String s = aprd.getErrorMsg() != null ? aprd.getErrorMsg() : "请求失败，请重试";
				Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
				activity.refreshAdapter();
			}
			break;

		}
	}

}
