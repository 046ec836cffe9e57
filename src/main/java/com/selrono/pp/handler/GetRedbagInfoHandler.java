/*
 * Fills the header of RedbagDetailsActivity. A success result is decoded into one RedbagWrap and
 * passed to initHeadView. A failure is reported as a toast using the server message or a fixed
 * fallback. The progress dialog is dismissed first, for every code.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.RedbagDetailsActivity;
import com.selrono.pp.dao.domain.RedbagWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class GetRedbagInfoHandler extends Handler {
	private RedbagDetailsActivity activity;

	public GetRedbagInfoHandler(Looper loop,
			RedbagDetailsActivity activity) {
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
			// toString is called on the result, so a success result must be non-null.
			RedbagWrap rt = JsonUtil.Json2T(resultDo.getResult().toString(),
					RedbagWrap.class);
			activity.initHeadView(rt);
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
