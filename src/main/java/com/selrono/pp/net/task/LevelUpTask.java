/*
 * Fetches privilege data for the logged-in user and shows it through MainActivity.showPrivilege.
 * The isLevelUp flag is fixed at construction and passed through unchanged with the parsed
 * PvlgWrap, so the caller decides how showPrivilege treats the data.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.dao.domain.PvlgWrap;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

/**
 * 升级特权显示
 * 
 *
 */
public class LevelUpTask extends BaseTask<PPResultDo> {
	boolean isLevelUp;
	BaseActivity activity;

	public LevelUpTask(BaseActivity activity, boolean isLevelUp) {
		this.activity = activity;
		this.isLevelUp = isLevelUp;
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
		return BaseService.getBase() + "/user/pvlg";
	}

	public PPResultDo getEntity() {
		return null;
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {
		activity.dismissProgressDialog();
		PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
		PvlgWrap pvlgWrap = JsonUtil.Json2T(aprd.getResult().toString(), PvlgWrap.class);
		// showPrivilege runs only for a non-null PvlgWrap. The activity is cast to MainActivity,
		// so this task must be created with a MainActivity.
		if (pvlgWrap != null) {
			((MainActivity) activity).showPrivilege(pvlgWrap, isLevelUp);
		}

	}

	@Override
	public void doFail(String msg, String response) {
		// Failure only closes the dialog; no message is shown to the user.
		activity.dismissProgressDialog();
	}
}
