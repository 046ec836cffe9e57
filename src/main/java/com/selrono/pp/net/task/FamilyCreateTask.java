/*
 * Creates a family from a nick, an introduction and a face value, started from
 * FamilyCreateActivity. request sets these along with uid, skey and version, but only when F.user
 * is non-null. Success calls familyCreateSuccess, and failure toasts the server message.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.FamilyCreateActivity;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

public class FamilyCreateTask extends BaseTask<PPResultDo> {
	FamilyCreateActivity activity;
	public FamilyCreateTask(FamilyCreateActivity activity) {
		this.activity = activity;
	}

	public void request(String nick, String introduce, String face) {
		if (F.user != null) {
			String uidS = "" + F.user.getUid();
			
			putParam("uid", uidS);
			putParam("skey", F.user.getSkey());
			putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
			// These strings go to putParam as given, without the "" + conversion used for numeric
			// values.
			putParam("nick", nick);
			putParam("introduce", introduce);
			putParam("face", face);
			request();
		}
	}

	@Override
	public String getUrl() {
		return BaseService.getBase() + "/family/create";
	}

	@Override
	public void doSuccess(JSONObject response) throws Exception {
		activity.dismissProgressDialog();
		PPResultDo pprd = JsonUtil.Json2T(response.toString(), PPResultDo.class);
		// The activity is told only that creation succeeded. Nothing from the response is passed
		// on.
		activity.familyCreateSuccess();
	}

	@Override
	public void doFail(String msg, String response) {
		activity.dismissProgressDialog();
		// On failure the activity is left open with the dialog closed.
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public PPResultDo getEntity() {
		return null;
	}
}
