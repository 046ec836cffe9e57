/*
 * Passes an invite result to InviteListActivity. On code 0 the JSON result is decoded into one
 * InviteWrapContainer and given to initData. On -1 the server error, or a fixed fallback when
 * there is none, is shown as a toast. The progress dialog is closed for any code.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.InviteListActivity;
import com.selrono.pp.dao.domain.InviteWrapContainer;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class GetInvitedListHandler extends Handler {
	private InviteListActivity activity;
	public GetInvitedListHandler(Looper loop,
			InviteListActivity activity) {
		super(loop);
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
			// The whole result string is decoded as a single object, not a list.
			InviteWrapContainer invites = JsonUtil.Json2T(resultDo.getResult()
					.toString(), InviteWrapContainer.class);
			activity.initData(invites);
			break;
		case -1:
			if (resultDo.getErrorMsg() != null) {
				errorMsg = resultDo.getErrorMsg();
			} else {
				// Used only when the server supplied no error text.
				errorMsg = "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5";
			}
			Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
