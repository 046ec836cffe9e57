/*
 * Fetches one page of family chat entries and hands the list to trFamilyView in TabRadioActivity.
 * request stores requestType, which is not sent to the server. It is passed back to refresh() with
 * the results so the view gets both together. The page is set by the family id, ctime and size.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.dao.domain.family.TransFamilySo;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

public class FamilyChatHistoryTask extends BaseTask<PPResultDo> {
	TabRadioActivity activity;
	int requestType;
	public FamilyChatHistoryTask(TabRadioActivity activity) {
		this.activity = activity;
	}

	/**
	 * ctime and size are sent exactly as given.
	 */
	public void request(int id, long ctime, int size, int requestType) {
		this.requestType = requestType;
		if (F.user != null) {
			String uidS = "" + F.user.getUid();
			
			putParam("uid", uidS);
			putParam("skey", F.user.getSkey());
			putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
			putParam("id", "" + id);
			putParam("ctime", "" + ctime);
			putParam("size", "" + size);
			request();
		}
	}

	@Override
	public String getUrl() {
		return BaseService.getBase() + "/family/chats";
	}

	@Override
	public void doSuccess(JSONObject response) throws Exception {
		activity.dismissProgressDialog();
		PPResultDo aprd = JsonUtil.Json2T(response.toString(), PPResultDo.class);
		// The result must parse as a list of TransFamilySo. A null result throws
		// NullPointerException here, after the dialog has already been closed.
		activity.trFamilyView.refresh(JsonUtil.Json2List(aprd.getResult().toString(), TransFamilySo.class), requestType);
	}

	@Override
	public void doFail(String msg, String response) {
		activity.dismissProgressDialog();
		// On failure trFamilyView is not refreshed.
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	public void sendFail(){
	}
	
	@Override
	public PPResultDo getEntity() {
		return null;
	}
}
