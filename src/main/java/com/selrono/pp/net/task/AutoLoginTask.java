/*
 * Sends the same follow or unfollow request as a target user id and direction fixed at
 * construction, then notifies the calling screen. request(int) reads F.user, sets uid, skey,
 * version and tuid, and calls the inherited request(). The base class picks the endpoint through
 * getUrl() and finishes in doSuccess or doFail.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.FriendListActivity;
import com.selrono.pp.activity.MyRelationShipActivity;
import com.selrono.pp.activity.My_A_F_G_Activity;
import com.selrono.pp.activity.OthersPersonalInfoActivity;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

public class AutoLoginTask extends BaseTask<PPResultDo> {
	BaseActivity activity;
	/**
	 * true maps to /sns/disfollow and false to /sns/follow in getUrl().
	 */
	boolean isFollow;
	int tuid;
	public AutoLoginTask(BaseActivity activity, int tuid, boolean isFollow) {
		this.activity = activity;
		this.isFollow = isFollow;
		this.tuid = tuid;
	}

	/**
	 * The argument is ignored. With F.user null the method returns without setting parameters, and
	 * no callback follows.
	 */
	public void request(int nil) {
		if (F.user != null) {
			String uidS = "" + F.user.getUid();
			
			putParam("uid", uidS);
			putParam("skey", F.user.getSkey());
			putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
			putParam("tuid", "" + tuid);
			request();
		}
	}

	@Override
	public String getUrl() {
		return BaseService.getBase() + (isFollow ? "/sns/disfollow" : "/sns/follow");
	}

	@Override
	public void doSuccess(JSONObject response) throws Exception {
		activity.dismissProgressDialog();
		PPResultDo pprd = JsonUtil.Json2T(response.toString(), PPResultDo.class);
		// The instanceof checks run in order and stop at the first match. Only the
		// OthersPersonalInfoActivity branch also refreshes a FriendListActivity, and only if
		// getActivity finds one.
		if(activity instanceof OthersPersonalInfoActivity){
			((OthersPersonalInfoActivity) activity).ActionAttenSuccess();
			if (BaseActivity.getActivity(FriendListActivity.class) != null) {
				((FriendListActivity)BaseActivity.getActivity(FriendListActivity.class)).ActionAttenSuccess();
			}
		}else if(activity instanceof FriendListActivity){
			((FriendListActivity) activity).ActionAttenSuccess();
		}else if(activity instanceof MyRelationShipActivity){
			((MyRelationShipActivity) activity).ActionAttenSuccess();
		}else if(activity instanceof My_A_F_G_Activity){
			((My_A_F_G_Activity) activity).ActionAttenSuccess();
		}
	}

	@Override
	public void doFail(String msg, String response) {
		// On failure the message from the base class is toasted. No activity callback is made.
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		activity.dismissProgressDialog();
	}

	@Override
	public PPResultDo getEntity() {
		return null;
	}
}
