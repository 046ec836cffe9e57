/*
 * Calls the login endpoint and keeps the parsed LoginResult for the caller to read back through
 * getEntity.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import com.selrono.pp.dao.domain.LoginResult;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends BaseTask<LoginResult> {
	/**
	 * Stays null until doSuccess runs and is never set on failure, so getEntity returns null after
	 * a failed login.
	 */
	private LoginResult object;
	
	@Override
	public String getUrl() {
		return BaseService.getBase() + "/user/login";
	}

	public LoginResult getEntity() {
		return object;
	}

	@Override
	public void doSuccess(JSONObject bean) throws JSONException {
		object = JsonUtil.Json2T(bean.getString("result"), LoginResult.class);
	}

	@Override
	public void doFail(String msg, String response) {

	}
}
