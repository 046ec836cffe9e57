/*
 * Downloads the list of gifts usable in broadcasts and caches it in preferences as raw JSON text.
 * Nothing is shown on success, and a failure is only logged.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.util.Log;

import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.dao.domain.gift.GiftDo;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 缓存广播礼物
 * 
 */
public class RadioGiftTask extends BaseTask<PPResultDo> {
	BaseActivity activity;

	public RadioGiftTask(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * The argument is ignored. F.user must be non-null since there is no logged-in guard.
	 */
	public void request(int none) {
		putParam("uid", F.user.getUid() + "");
		putParam("skey", F.user.getSkey());
		putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		request();
	}

	@Override
	public String getUrl() {
		return BaseService.getBase() + "/mall/grgifts";
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doSuccess(JSONObject json) throws Exception {
		activity.dismissProgressDialog();
		PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
		// The cache is written only when a result exists and parses to a non-null list. The stored
		// value is the original result text, not a re-serialized list, so readers must parse it
		// again.
		if (aprd.getResult() != null) {
			List<GiftDo> mGiftDo = JsonUtil.Json2List(aprd.getResult().toString(), GiftDo.class);
			if (mGiftDo != null)
				PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.Prop_Gift, aprd.getResult().toString());
		}
	}

	@Override
	public void doFail(String msg, String response) {
		activity.dismissProgressDialog();
		// A failure leaves any previously cached gift list unchanged.
		Log.e("RadioGiftTask", "没有获取到广播礼物列表缓存");
	}

	@Override
	public PPResultDo getEntity() {
		return null;
	}
}
