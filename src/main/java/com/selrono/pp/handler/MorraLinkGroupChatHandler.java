/*
 * Checks the current state of a morra game opened from a group chat and either reports it or
 * starts the rob request. setData must run before any message arrives, since handleMessage first
 * uses the stored activity. Finished and overdue games both show a toast and, for a
 * ChatGroupActivity, call robMorraFail with false and true respectively. An open game passes chat,
 * morra, gid and activity to the rob handler and runs the rob runnable through ThreadUtil.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.HandlerManager;
import com.selrono.pp.RunnableManager;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatGroupActivity;
import com.selrono.pp.dao.domain.chat.ChatMorraDo;
import com.selrono.pp.dao.domain.group.GroupChatDo;
import com.selrono.pp.dao.domain.morra.MorraState;
import com.selrono.pp.dao.domain.morra.MorraWrap;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.ThreadUtil;

/**
 * 群聊猜拳链接handler
 */
public class MorraLinkGroupChatHandler extends Handler {

	
	
	private ChatMorraDo morra;
	
	private GroupChatDo chat;
	
	private int gid;
	
	private BaseActivity activity;
	/**
	 * 构造函数.
	 */
	public MorraLinkGroupChatHandler() {
		super(Looper.myLooper());
	}
	
	/**
	 * Parameter order here is gid, chat, morra, activity, whereas the rob handler's setData takes
	 * chat, morra, gid, activity.
	 */
	public void setData(int gid,GroupChatDo chat,ChatMorraDo morra,BaseActivity activity){
		this.morra = morra;
		this.gid = gid;
		this.chat = chat;
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		this.activity.dismissProgressDialog();
		super.handleMessage(msg);
		PPResultDo aprd=(PPResultDo) msg.getData().getSerializable("key_result");
		switch(msg.what){
			case -1:
				String desc = (aprd.getErrorMsg()!=null)?aprd.getErrorMsg():"请求失败，请重试";
				Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
				break;
			case 0:
				MorraWrap morraWrap = JsonUtil.Json2T(aprd.getResult().toString(), MorraWrap.class);
				int state = morraWrap.getMorra().getState();
				switch(MorraState.getMorraStateByState(state)){
					case FINISH:
						Toast.makeText(activity, "该猜拳已被他人挑战", Toast.LENGTH_SHORT).show();
						if(this.activity instanceof ChatGroupActivity){
							ChatGroupActivity chatActivity = (ChatGroupActivity)this.activity;
							chatActivity.robMorraFail(chat,false);
						}
						break;
					case OVERDUE:
						Toast.makeText(activity, "该猜拳已过时", Toast.LENGTH_SHORT).show();
						if(this.activity instanceof ChatGroupActivity){
							ChatGroupActivity chatActivity = (ChatGroupActivity)this.activity;
							chatActivity.robMorraFail(chat,true);
						}
						break;
					case DEFAULT:
						HandlerManager.getRobMorraGroupChatHandler().setData(chat,morra,gid,activity);
						// this.gid is the group id stored by setData. The same getters are called
						// again, so the runnable reports to the handler configured just above.
						RunnableManager.getRobMorraRunnable().setData(this.gid, morra.getMid(), morra.getType(), 0, HandlerManager.getRobMorraGroupChatHandler());
						ThreadUtil.execute(RunnableManager.getRobMorraRunnable());
						break;
				}
				break;
		}
		
	}

}
