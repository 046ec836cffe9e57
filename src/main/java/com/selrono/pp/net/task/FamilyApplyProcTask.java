/*
 * Sends an accept or reject decision for the family application with the given id. On success,
 * ChatActivity updates the chat message that carried it. request stores pass and chat so doSuccess
 * can hand them back to familyAgreement.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

public class FamilyApplyProcTask extends BaseTask<PPResultDo> {
	ChatActivity activity;
	ChatDo chat;
	boolean pass;
	public FamilyApplyProcTask(ChatActivity activity) {
		this.activity = activity;
	}

	public void request(int id, boolean pass, ChatDo chat) {
		this.pass = pass;
		this.chat = chat;
		if (F.user != null) {
			String uidS = "" + F.user.getUid();
			
			putParam("uid", uidS);
			putParam("skey", F.user.getSkey());
			putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
			putParam("id", "" + id);
			// The boolean is sent as the text "true" or "false".
			putParam("pass", "" + pass);
			request();
		}
	}

	@Override
	public String getUrl() {
		return BaseService.getBase() + "/family/apply/proc";
	}

	@Override
	public void doSuccess(JSONObject response) throws Exception {
		activity.dismissProgressDialog();
		PPResultDo pprd = JsonUtil.Json2T(response.toString(), PPResultDo.class);
		
		// The same ChatDo that was passed to request is given back, along with the decision.
		activity.familyAgreement(chat, pass);
	}

	@Override
	public void doFail(String msg, String response) {
		activity.dismissProgressDialog();
		// On failure only the message is shown, and the chat message is not updated.
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public PPResultDo getEntity() {
		return null;
	}
}
