/*
 * Shows a single prop in ShopPropBuyActivity. Code 0 decodes the result into one PropWrap and
 * calls initData, and code -1 shows the server error, or a fixed fallback, as a toast. The
 * progress dialog is closed for every code before the switch.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.ShopPropBuyActivity;
import com.selrono.pp.dao.domain.prop.PropWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

public class GetPropInfoHandler extends Handler {
	private ShopPropBuyActivity activity;
	public GetPropInfoHandler(Looper loop,
			ShopPropBuyActivity activity) {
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
			// A single object, not a list, is expected here.
			PropWrap prop = JsonUtil.Json2T(resultDo.getResult().toString(),
					PropWrap.class);
			activity.initData(prop);
			break;
		case -1:
			if (resultDo.getErrorMsg() != null) {
				errorMsg = resultDo.getErrorMsg();
			} else {
				// Used when getErrorMsg returns null.
				errorMsg = "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5";
			}
			Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
