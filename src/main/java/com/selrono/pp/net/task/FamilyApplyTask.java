/*
 * Applies to join the family with the given id, with a reason, from FamilyApplyActivity. On
 * success the user gets a fixed toast and the activity is finished. Parameters are set and sent
 * only when F.user is non-null.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.FamilyApplyActivity;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

public class FamilyApplyTask extends BaseTask<PPResultDo> {
	FamilyApplyActivity activity;
	public FamilyApplyTask(FamilyApplyActivity activity) {
		this.activity = activity;
	}

	public void request(int id, String reason) {
		if (F.user != null) {
			String uidS = "" + F.user.getUid();
			
			putParam("uid", uidS);
			putParam("skey", F.user.getSkey());
			putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
			putParam("id", "" + id);
			// The "" + concatenation turns a null reason into the text "null" rather than leaving
			// the parameter out.
			putParam("reason", "" + reason);
			request();
		}
	}

	@Override
	public String getUrl() {
		return BaseService.getBase() + "/family/apply";
	}

	@Override
	public void doSuccess(JSONObject response) throws Exception {
		activity.dismissProgressDialog();
		PPResultDo pprd = JsonUtil.Json2T(response.toString(), PPResultDo.class);
		
		// The toast is queued before finish() closes the activity.
		Toast.makeText(activity, "申请成功，请等待族长的验证", Toast.LENGTH_SHORT).show();
		activity.finish();
	}

	@Override
	public void doFail(String msg, String response) {
		activity.dismissProgressDialog();
		// On failure the activity is not finished, so the form is still shown.
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public PPResultDo getEntity() {
		return null;
	}
}
