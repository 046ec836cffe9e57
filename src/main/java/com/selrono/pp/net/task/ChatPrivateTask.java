/*
 * Posts one private chat message to /im/chat/post and reports the outcome to ChatActivity or
 * ChatAnonymousActivity. ChatPrivateRunnable calls request(chat, local) once any upload is done.
 * chat and local are kept in fields because doSuccess needs them to rebuild the content for
 * display. sendFail covers failures that happen before the post is made.
 */
package com.selrono.pp.net.task;

import com.selrono.pp.service.BaseService;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.activity.ChatAnonymousActivity;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatPhotoDo;
import com.selrono.pp.dao.domain.chat.ChatVoiceDo;
import com.selrono.pp.net.BaseTask;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PropertiesUtil;

import org.json.JSONObject;

public class ChatPrivateTask extends BaseTask<PPResultDo> {
	BaseActivity activity;
	boolean isFollow;
	ChatDo chat;
	/**
	 * This holds the local file path for photo or voice. For type 8 it holds the whole pre-post
	 * content, and for other types it is an empty string.
	 */
	String local;
	public ChatPrivateTask(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * The fields are set before the F.user check, so they change even when nothing is sent. The
	 * tuid parameter comes from chat.getFuid().
	 */
	public void request(ChatDo chat, String local) {
		this.local = local;
		this.chat = chat;
		if (F.user != null) {
			String uidS = "" + F.user.getUid();
			
			putParam("uid", uidS);
			putParam("skey", F.user.getSkey());
			putParam("version", PropertiesUtil.getInstance().getString(PropertiesUtil.SpKey.VERSION, ""));
			putParam("tuid", "" + chat.getFuid());
			putParam("content", chat.getContent());
			putParam("type", "" + chat.getType());
			request();
		}
	}

	@Override
	public String getUrl() {
		return BaseService.getBase() + "/im/chat/post";
	}

	@Override
	public void doSuccess(JSONObject response) throws Exception {
		activity.dismissProgressDialog();
		PPResultDo aprd = JsonUtil.Json2T(response.toString(), PPResultDo.class);
		// This restores what the runnable stripped. Photo and voice get their local path back
		// beside the new url, and type 8 gets its full original content.
		switch(chat.getType()){
		case 2:
			ChatPhotoDo cp_temp = JsonUtil.Json2T(chat.getContent(), ChatPhotoDo.class);
			cp_temp.setLocalUrl(local);
			chat.setContent(JsonUtil.Object2Json(cp_temp));
			break;
		case 3:
			ChatVoiceDo cv_temp = JsonUtil.Json2T(chat.getContent(), ChatVoiceDo.class);
			cv_temp.setLocalUrl(local);
			chat.setContent(JsonUtil.Object2Json(cv_temp));
			break;
		case 8:
			chat.setContent(local);
			break;
		default:break;
		}
		if(activity instanceof ChatActivity){
			((ChatActivity) activity).sendSuccess(chat, aprd.getResult() != null?Long.parseLong(aprd.getResult().toString()):System.currentTimeMillis());
		}else if(activity instanceof ChatAnonymousActivity){
			((ChatAnonymousActivity) activity).sendSuccess(chat, aprd.getResult() != null?Long.parseLong(aprd.getResult().toString()):System.currentTimeMillis());
		}
	}

	@Override
	public void doFail(String msg, String response) {
		activity.dismissProgressDialog();
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		if(activity instanceof ChatActivity){
			((ChatActivity) activity).refreshAdapter();
		}else if(activity instanceof ChatAnonymousActivity){
			((ChatAnonymousActivity) activity).refreshAdapter();
		}
	}

	public void sendFail(){
		// This posts to the main looper because it is called from ChatPrivateRunnable.run, and
		// refreshAdapter changes the UI.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if(activity instanceof ChatActivity){
					((ChatActivity) activity).refreshAdapter();
				}else if(activity instanceof ChatAnonymousActivity){
					((ChatAnonymousActivity) activity).refreshAdapter();
				}
			}
		});
	}
	
	@Override
	public PPResultDo getEntity() {
		return null;
	}
}
