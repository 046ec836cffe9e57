/*
 * Fetches the starter pack contents for the logged-in user and shows them through
 * MainActivity.showNewPack. Only the common login parameters are sent. The success path passes on
 * the list from the parsed NewPacks object; failure closes the dialog and shows the message.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.dao.domain.NewPacks;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

/**
 * 新手礼包显示
 * 
 *
 */
public class NewPacksTask extends BaseTask<PPResultDo> {
	BaseActivity activity;

	public NewPacksTask(BaseActivity activity) {
		this.activity = activity;
	}

	public void request(int none) {

		if (F.user != null) {
			putParam("uid", F.user.getUid() + "");
			putParam("skey", F.user.getSkey());
			putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
			request();
		}
	}

	@Override
	public String getUrl() {
		return BaseService.getBase() + "/web/getNewPacks";
	}

	public PPResultDo getEntity() {
		return null;
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {
		activity.dismissProgressDialog();
		PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
		NewPacks newPacks = JsonUtil.Json2T(aprd.getResult().toString(), NewPacks.class);
		// The list is shown only when parsing yields a NewPacks object. The cast requires that the
		// task was created with a MainActivity.
		if (newPacks != null) {
			((MainActivity) activity).showNewPack(newPacks.getList());
		}

	}

	@Override
	public void doFail(String msg, String response) {
		activity.dismissProgressDialog();
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
}
