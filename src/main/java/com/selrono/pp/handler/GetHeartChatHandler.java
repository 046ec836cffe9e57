/*
 * Receives the result of a request for TabMainActivity on the given looper. Success needs no
 * action beyond closing the progress dialog. Failure shows the server error, or a fixed fallback
 * text, as a short toast.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.TabMainActivity;
import com.selrono.pp.service.PPResultDo;

public class GetHeartChatHandler extends Handler {
	private TabMainActivity activity;

	public GetHeartChatHandler(Looper loop, TabMainActivity activity) {
		super(loop);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Runs for every message code, so the dialog closes even when the result is ignored.
		activity.dismissProgressDialog();
		PPResultDo resultDo = (PPResultDo) msg.getData().getSerializable(
				"key_result");
		String errorMsg = "";
		switch (msg.what) {
		case 0:
			break;
		case -1:
			// A null server message falls back to the built-in text.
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
