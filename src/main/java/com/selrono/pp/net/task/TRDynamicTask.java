/*
 * Fetches a page of feed items for TRDynamicActivity. request puts the login credentials, app
 * version, ctime and size as parameters and sends them to /feed/list. The result arrives through
 * doSuccess or doFail, and both hand the saved requestType back to the activity.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.TRDynamicActivity;
import com.selrono.pp.dao.domain.MessageWrap;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TRDynamicTask extends BaseTask<PPResultDo> {
	
	/**
	 * Saved by request so the callbacks can report which kind of load this response belongs to. It
	 * is never put as a parameter, so the server does not see it.
	 */
	int requestType;
	TRDynamicActivity activity;
	
	public TRDynamicTask(TRDynamicActivity trDynamicActivity) {
		this.activity = trDynamicActivity;
	}

	public void request(long ctime, int size, int requestType) {
		this.requestType = requestType;
		putParam("uid", "" + F.user.getUid());
		putParam("skey", F.user.getSkey());
		putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
		putParam("ctime", "" + ctime);
		putParam("size", Integer.toString(size));
		request();
	}

	@Override
	public String getUrl() {
		return BaseService.getBase() + "/feed/list";
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {
		PPResultDo dto = JsonUtil.Json2T(json.toString(), PPResultDo.class);
		activity.dismissProgressDialog();
		if(dto.getResult() != null){
			List<MessageWrap> mws = JsonUtil.Json2List(dto.getResult().toString(), MessageWrap.class);
			activity.initData(mws, requestType);
		} else {
			// A null result still produces an initData call with an empty list, so the activity
			// still hears that this load ended.
			activity.initData(new ArrayList<MessageWrap>(), requestType);
		}
	}

	@Override
	public void doFail(String msg, String errorJson) {
		activity.dismissProgressDialog();
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		activity.refreshFail(requestType);
	}

	@Override
	public PPResultDo getEntity() {
		return null;
	}

}
