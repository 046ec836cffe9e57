/*
 * Processes the auto-login result, which arrives as message 5 with a LoginResult stored under
 * "LoginResult". It may show the days dialog and always refreshes wealth and user info. For each
 * group sync entry with sn 0 it clears that group's local chats and saves a placeholder unread
 * message in the background, then reloads any open ChatGroupActivity. When a sync list is present,
 * an open TMMsgActivity is refreshed. Other codes only hide the progress dialog.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.selrono.pp.Protocol;
import com.selrono.pp.F;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatGroupActivity;
import com.selrono.pp.activity.MainActivity;
import com.selrono.pp.activity.TMMsgActivity;
import com.selrono.pp.dao.GroupChatDao;
import com.selrono.pp.dao.domain.GroupSync;
import com.selrono.pp.dao.domain.LoginResult;
import com.selrono.pp.dao.domain.chat.ChatTextDo;
import com.selrono.pp.dao.domain.group.GroupChatDo;
import com.selrono.pp.dialog.AutoLoginDialog;
import com.selrono.pp.net.task.UserInfoTask;
import com.selrono.pp.util.AsyncJob;
import com.selrono.pp.util.JsonUtil;

import java.util.List;

public class AutoLoginHandler extends Handler {
	public static String URL = "faceurl";

	private BaseActivity activity;

	public AutoLoginHandler() {
		super(Looper.myLooper());
	}

	public void setData(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		Log.d("autologinHandler", "currentThread:" + Thread.currentThread().getName());
		// Runs before the switch, so every message code hides the dialog.
		activity.dismissProgressDialog();
		switch (msg.what) {

		case 5:// login result delivered
			LoginResult loginResult = (LoginResult) msg.getData().getSerializable("LoginResult");
			// Both conditions must hold: a days value of 0 shows nothing, and a days value of 3 on
			// any activity other than MainActivity shows nothing.
			if (loginResult.getDays()>0&&activity instanceof MainActivity) {
				new AutoLoginDialog().showAutoLoginDialog(loginResult.getDays(), activity);
			}
			// Wealth and user info are refreshed on every login result, whatever the days value.
			BaseActivity.getMyWealth(activity);
			(new UserInfoTask(activity)).request(F.user.getUid());
			
			
			// A null sync list skips both the group handling and the TMMsgActivity refresh.
			if (loginResult.getSync() != null) {
				List<GroupSync> syncs=loginResult.getSync();
				for (GroupSync sync : syncs) {
					// Only entries with sn 0 are handled; all other groups are left untouched.
					if (sync.getSn()==0) {
						// Called on the handler thread before the background save starts, so the
						// removal is requested before the placeholder is written.
						GroupChatDao.getInstance(activity).removeChats(sync.getGid());
						
						// Declared final so the anonymous AsyncAction can capture it.
						final GroupChatDo groupChatDo = new GroupChatDo();
						// Timestamped now, unread, received and typed NEW_MSG, so the group is
						// shown as having an incoming unread message.
						groupChatDo.setCtime(System.currentTimeMillis());
						groupChatDo.setRead(false);
						groupChatDo.setReceive(true);
						groupChatDo.setType(Protocol.NEW_MSG);
						groupChatDo.setGid(sync.getGid());
						ChatTextDo chatTextDo=new ChatTextDo();
						chatTextDo.setBubble(0);
						chatTextDo.setContent("[你有新的群消息]");
						// The content is stored as the JSON of a ChatTextDo with bubble 0 and
						// fixed notice text.
						groupChatDo.setContent(JsonUtil.Object2Json(chatTextDo));
						// One background job is started per qualifying group; after the save, an
						// open ChatGroupActivity reloads its data.
						new AsyncJob.AsyncJobBuilder<Boolean>().doInBackground(new AsyncJob.AsyncAction<Boolean>() {
							@Override
							public Boolean doAsync() {
								GroupChatDao.getInstance(activity).saveOrUpdateGroupChat(groupChatDo);
								return true;
							}
						}).doWhenFinished(new AsyncJob.AsyncResultAction<Boolean>() {
							@Override
							public void onResult(Boolean result) {
								if (BaseActivity.getActivity(ChatGroupActivity.class) != null) {
									((ChatGroupActivity) BaseActivity.getActivity(ChatGroupActivity.class)).initData();
								}
							}
						}).create().start();
					}
				}
				// Runs right after the jobs are started, so it can happen before their background
				// saves finish.
				if (BaseActivity.getActivity(TMMsgActivity.class) != null) {
					((TMMsgActivity)BaseActivity.getActivity(TMMsgActivity.class)).refresh();
				}
				
			}

			break;

		}
	}
}
