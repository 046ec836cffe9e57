/*
 * Loads one page of a user's feed from /feed/feed/uid, sending the target tuid with ctime and size
 * alongside the session parameters. Responses are routed by comparing tuid with the logged-in uid:
 * the own profile goes to MyPersonalInfoActivity and anyone else goes to
 * OthersPersonalInfoActivity. requestType is echoed back so the screen can tell which load
 * finished.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.MyPersonalInfoActivity;
import com.selrono.pp.activity.OthersPersonalInfoActivity;
import com.selrono.pp.dao.domain.MessageWrap;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserDynamicTask extends BaseTask<PPResultDo> {

	BaseActivity activity;
	int requestType;
	/**
	 * Kept from request so that doSuccess and doFail can choose which screen type receives the
	 * result.
	 */
	int tuid;

	public UserDynamicTask(BaseActivity activity) {
		this.activity = activity;
	}

	public void request(int tuid, long ctime, int size, int requestType) {
		this.requestType = requestType;
		this.tuid = tuid;
		putParam("uid", "" + F.user.getUid());
		putParam("skey", F.user.getSkey());
		putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		putParam("tuid", Integer.toString(tuid));
		putParam("ctime", "" + ctime);
		putParam("size", Integer.toString(size));
		request();
	}

	@Override
	public String getUrl() {
		return BaseService.getBase() + "/feed/feed/uid";
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {
		PPResultDo dto = JsonUtil.Json2T(json.toString(), PPResultDo.class);
		// The caller must be a MyPersonalInfoActivity when tuid equals the logged-in uid, and an
		// OthersPersonalInfoActivity otherwise, or the casts below throw ClassCastException. For
		// example, uid 42 asking for tuid 42 takes this branch, while uid 42 asking for tuid 7
		// takes the else branch.
		if(F.user.getUid() == tuid){
			if(dto.getResult() != null){
				List<MessageWrap> mws = JsonUtil.Json2List(dto.getResult().toString(), MessageWrap.class);
				((MyPersonalInfoActivity) activity).refreshDynamicListData(mws, requestType);
			} else {
				// A null result becomes an empty list, so the screen still receives its refresh
				// call.
				List<MessageWrap> mws = new ArrayList<MessageWrap>();
				((MyPersonalInfoActivity) activity).refreshDynamicListData(mws, requestType);
			}
		} else {
			if(dto.getResult() != null){
				List<MessageWrap> mws = JsonUtil.Json2List(dto.getResult().toString(), MessageWrap.class);
				((OthersPersonalInfoActivity) activity).refreshDynamicListData(mws, requestType);
			} else {
				List<MessageWrap> mws = new ArrayList<MessageWrap>();
				((OthersPersonalInfoActivity) activity).refreshDynamicListData(mws, requestType);
			}
		}
	}

	@Override
	public void doFail(String msg, String errorJson) {
		activity.dismissProgressDialog();
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		if(F.user.getUid() == tuid){
			((MyPersonalInfoActivity) activity).refreshFail(requestType);
		} else {
			((OthersPersonalInfoActivity) activity).refreshFail(requestType);
		}
	}

	@Override
	public PPResultDo getEntity() {
		return null;
	}

}
