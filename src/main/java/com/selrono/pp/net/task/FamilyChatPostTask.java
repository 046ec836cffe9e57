/*
 * Posts a message to a family chat and reports back to the post view inside TabRadioActivity's
 * trFamilyView. request keeps the FamilyChatDo so doSuccess can pass the same object, with F.user,
 * to postFinish. On failure the post button is made clickable again.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.dao.domain.family.FamilyChatDo;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

public class FamilyChatPostTask extends BaseTask<PPResultDo> {
	TabRadioActivity activity;
	FamilyChatDo chat;
	public FamilyChatPostTask(TabRadioActivity activity) {
		this.activity = activity;
	}

	public void request(FamilyChatDo chat) {
		this.chat = chat;
		if (F.user != null) {
			String uidS = "" + F.user.getUid();
			
			putParam("uid", uidS);
			putParam("skey", F.user.getSkey());
			putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
			// The family id comes from the chat object rather than a separate argument.
			putParam("id", "" + chat.getFamilyid());
			putParam("content", chat.getContent());
			putParam("type", "" + chat.getType());
			request();
		}
	}

	@Override
	public String getUrl() {
		return BaseService.getBase() + "/family/chat/post";
	}

	@Override
	public void doSuccess(JSONObject response) throws Exception {
		activity.dismissProgressDialog();
		PPResultDo pprd = JsonUtil.Json2T(response.toString(), PPResultDo.class);
		// postFinish gets the chat that was stored before sending, not data from the response.
		activity.trFamilyView.postFamilyView.postFinish(chat, F.user);
	}

	@Override
	public void doFail(String msg, String response) {
		activity.dismissProgressDialog();
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		// The button is made clickable again so the post can be retried. The success path leaves
		// this to postFinish.
		activity.trFamilyView.postFamilyView.setBtnClickable(true);
	}

	public void sendFail(){
	}
	
	@Override
	public PPResultDo getEntity() {
		return null;
	}
}
