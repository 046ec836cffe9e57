/*
 * Loads a page of nearby users into TabMainActivity's online view. request sends page, sex and
 * size together with the device position read from PPApplication at call time. requestType is
 * passed back to trOnlineView.initData on success, or to refreshFail on error.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.PPApplication;
import com.selrono.pp.activity.TabMainActivity;
import com.selrono.pp.dao.domain.user.UserWrap;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

/**
 * 附近
 * 
 * 
 */
public class NearListTask extends BaseTask<PPResultDo> {
	TabMainActivity activity;
	int requestType;

	public NearListTask(TabMainActivity activity) {
		this.activity = activity;
	}

	public void request(int page, int sex, int size, int requestType) {
		this.requestType = requestType;
		if (F.user != null) {
			putParam("uid", F.user.getUid() + "");
			putParam("skey", F.user.getSkey());
			putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
			putParam("page", Integer.toString(page));
			// Coordinates are read while the request is built, so a location change after this
			// point is not sent. Double.toString keeps full precision, for example 39.9042 is sent
			// as "39.9042".
			putParam("lon", Double.toString(PPApplication.getInstance().mLongitude));
			putParam("lat", Double.toString(PPApplication.getInstance().mLatitude));
			putParam("sex", Integer.toString(sex));
			putParam("size", Integer.toString(size));
			request();
		}
	}

	@Override
	public String getUrl() {
		return BaseService.getBase() + "/sns/near";
	}

	public PPResultDo getEntity() {
		return null;
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {
		// The dialog is closed before parsing, so it stays closed even if parsing throws.
		activity.dismissProgressDialog();
		PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
		activity.trOnlineView.initData(JsonUtil.Json2List(aprd.getResult().toString(), UserWrap.class), requestType);
	}

	@Override
	public void doFail(String msg, String response) {
		activity.dismissProgressDialog();
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		activity.trOnlineView.refreshFail(requestType);
	}
}
