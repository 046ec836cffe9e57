/*
 * Blocks member tuid in family id through /family/block, started from FamilyMemberActivity.
 * request sets the parameters only when F.user is non-null. Success shows a fixed toast and
 * failure shows the server message, and both close the progress dialog.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.FamilyMemberActivity;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

public class FamilyChatForbiddenTask extends BaseTask<PPResultDo> {
	FamilyMemberActivity activity;
	public FamilyChatForbiddenTask(FamilyMemberActivity activity) {
		this.activity = activity;
	}

	/**
	 * Both ids are sent as decimal text, with no check on their values.
	 */
	public void request(int id, int tuid) {
		if (F.user != null) {
			String uidS = "" + F.user.getUid();
			
			putParam("uid", uidS);
			putParam("skey", F.user.getSkey());
			putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
			putParam("id", "" + id);
			putParam("tuid", "" + tuid);
			request();
		}
	}

	@Override
	public String getUrl() {
		return BaseService.getBase() + "/family/block";
	}

	@Override
	public void doSuccess(JSONObject response) throws Exception {
		activity.dismissProgressDialog();
		PPResultDo pprd = JsonUtil.Json2T(response.toString(), PPResultDo.class);
		
		// Success only shows a toast. The activity's member data is not changed here.
		Toast.makeText(activity, "禁言成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void doFail(String msg, String response) {
		activity.dismissProgressDialog();
		// The progress dialog is closed before the failure toast, the reverse of ActionAttenTask.
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public PPResultDo getEntity() {
		return null;
	}
}
