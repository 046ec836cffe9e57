/*
 * Requests the logged-in user's daily figures from /user/daily and passes the parsed UserDailyWrap
 * to the screen that created the task. The handler is picked by the activity's runtime type.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.OthersPersonalInfoActivity;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.dao.domain.UserDailyWrap;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

/**
 * 获取用户每日数据
 *
 */
public class UserDailyTask extends BaseTask<PPResultDo> {

	BaseActivity activity;
	/**
	 * Not sent to the server. It is kept only to be passed back to the radio view together with
	 * the result.
	 */
	int id;
	public UserDailyTask(BaseActivity activity) {
		this.activity = activity;
	}

	public void request(int id) {
		this.id = id;
		// With no logged-in user, nothing is put and no request is sent.
		if(F.user!=null){
			putParam("uid", "" + F.user.getUid());
			putParam("skey", F.user.getSkey());
			putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
			request();
		}
	}

	@Override
	public String getUrl() {
		return BaseService.getBase() + "/user/daily";
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {
		activity.dismissProgressDialog();
		PPResultDo dto = JsonUtil.Json2T(json.toString(), PPResultDo.class);
		// Only OthersPersonalInfoActivity and TabRadioActivity receive data. For any other
		// BaseActivity, the response only closes the progress dialog.
		if(activity instanceof OthersPersonalInfoActivity){
			((OthersPersonalInfoActivity)activity).getChatNum(JsonUtil.Json2T(dto.getResult().toString(), UserDailyWrap.class));
		} else if(activity instanceof TabRadioActivity){
			((TabRadioActivity)activity).trRadioView.getDailyNum(JsonUtil.Json2T(dto.getResult().toString(), UserDailyWrap.class), id);
		}
	}

	@Override
	public void doFail(String msg, String errorJson) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		activity.dismissProgressDialog();
	}

	@Override
	public PPResultDo getEntity() {
		return null;
	}

}
