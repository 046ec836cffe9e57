/*
 * Caches the prop list. A successful result is checked to parse as a list of PropWrap, and if it
 * does, the raw JSON string is saved under Prop_cache through PropertiesUtil. This handler closes
 * no progress dialog and shows no toast for any code.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.dao.domain.prop.PropWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import java.util.List;

public class GetPropHandler extends Handler {
	private BaseActivity activity;
	private PropertiesUtil propertiesUtil;

	public GetPropHandler(Looper loop, BaseActivity activity) {
		super(loop);
		this.activity = activity;
		// The shared settings instance is fetched once, at construction.
		this.propertiesUtil = PropertiesUtil.getInstance();
	}

	@SuppressWarnings("unused")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		PPResultDo resultDo = (PPResultDo) msg.getData().getSerializable(
				"key_result");
		String errorMsg = "";
		switch (msg.what) {
		case 0:
			// A null result is skipped, so the cache keeps its previous value.
			if (resultDo.getResult() != null) {
				List<PropWrap> mPropWraps = JsonUtil.Json2List(resultDo
						.getResult().toString(), PropWrap.class);
				// The parsed list serves only as a check; the unparsed string is what gets stored,
				// so readers of Prop_cache must parse it again.
				if (mPropWraps != null) {
					propertiesUtil.setString(PropertiesUtil.SpKey.Prop_cache, resultDo.getResult()
							.toString());
				}
			}
			break;
		case -1:
			if (resultDo.getErrorMsg() != null) {
				errorMsg = resultDo.getErrorMsg();
			}
			break;
		default:
			break;
		}
	}
}
