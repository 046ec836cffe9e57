/*
 * Asks the server for the current user's chat permissions toward tuid and gives the parsed
 * ChatPermWrap to ChatActivity.setIMAuthority. Both callbacks close the progress dialog; on
 * failure the toast is shown first.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.dao.domain.chat.ChatPermWrap;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

/**
 * IM聊天权限
 *
 */
public class IMAuthorityTask extends BaseTask<PPResultDo> {
	ChatActivity activity;
	boolean isFollow;

	public IMAuthorityTask(ChatActivity activity) {
		this.activity = activity;
	}

	public void request(int tuid) {
		if (F.user != null) {
			putParam("uid", F.user.getUid() + "");
			putParam("skey", F.user.getSkey());
			putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
			putParam("tuid", tuid + "");
			request();
		}
	}

	@Override
	public String getUrl() {
		return BaseService.getBase() + "/im/chat/perm";
	}

	public PPResultDo getEntity() {
		return null;
	}

	@Override
	public void doSuccess(JSONObject json) throws Exception {
		// The dialog is dismissed before parsing, so it is already closed if the conversion below
		// throws.
		activity.dismissProgressDialog();
		PPResultDo aprd = JsonUtil.Json2T(json.toString(), PPResultDo.class);
		activity.setIMAuthority(JsonUtil.Json2T(aprd.getResult().toString(), ChatPermWrap.class));
	}

	@Override
	public void doFail(String msg, String response) {
		// Failure never calls setIMAuthority, so the activity keeps whatever permission state it
		// already had.
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		activity.dismissProgressDialog();
	}
}
