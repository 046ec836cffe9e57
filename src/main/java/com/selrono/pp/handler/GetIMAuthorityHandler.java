/*
 * Delivers chat permission data to a ChatActivity. A success result is parsed into a ChatPermWrap
 * and handed to setIMAuthority, and a failure becomes a toast.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.dao.domain.chat.ChatPermWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class GetIMAuthorityHandler extends Handler {
	/**
	 * Binds to the looper of the thread that builds it, so it must be created on a thread that has
	 * a looper.
	 */
	public GetIMAuthorityHandler(){
		super(Looper.myLooper());
	}
	private ChatActivity activity;
	/**
	 * Must be called before any message arrives, because handleMessage uses activity without a
	 * null check.
	 */
	public void setData(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.dismissProgressDialog();
		PPResultDo resultDo = (PPResultDo) msg.getData().getSerializable(
				"key_result");
		String errorMsg = "";
		switch (msg.what) {
		case 0:
			// toString is called on the result, so a success result must be non-null.
			ChatPermWrap listWrap = JsonUtil.Json2T(resultDo.getResult()
					.toString(), ChatPermWrap.class);
			activity.setIMAuthority(listWrap);
			break;
		case -1:
			if (resultDo.getErrorMsg() != null) {
				errorMsg = resultDo.getErrorMsg();
			} else {
				errorMsg = "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5";
			}
			Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
