/*
 * Checks the current state of a morra game opened from a private or anonymous chat and decides
 * what happens next. setData must be called before any message is handled, because handleMessage
 * uses the stored activity at once. A finished or overdue game only shows a notice, and an overdue
 * one also calls robMorraFail with the chat. An open game hands the stored chat, morra, user and
 * activity to the rob handler and starts the rob runnable through ThreadUtil.
 */
package com.selrono.pp.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.HandlerManager;
import com.selrono.pp.RunnableManager;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.activity.ChatAnonymousActivity;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatMorraDo;
import com.selrono.pp.dao.domain.morra.MorraState;
import com.selrono.pp.dao.domain.morra.MorraWrap;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.ThreadUtil;

/**
 * 聊天猜拳链接handler
 */
public class MorraLinkChatHandler extends Handler {

	private ChatMorraDo morra;
	
	private ChatDo chat;
	
	private BaseActivity activity;
	
	private UserDo user;
	
	/**
	 * 构造函数.
	 */
	public MorraLinkChatHandler() {
		// Bound to the looper of the constructing thread, so it must be created on a thread that
		// has one.
		super(Looper.myLooper());
	}
	
	public void setData(ChatDo chat,ChatMorraDo morra,UserDo user,BaseActivity activity){
		this.morra = morra;
		this.chat = chat;
		this.user = user;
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
						break;
					case OVERDUE:
						Toast.makeText(activity, "该猜拳已过时", Toast.LENGTH_SHORT).show();
						if(this.activity instanceof ChatActivity){
							ChatActivity chatActivity = (ChatActivity)this.activity;
							chatActivity.robMorraFail(chat);
						}else if(this.activity instanceof ChatAnonymousActivity){
							ChatAnonymousActivity chatActivity = (ChatAnonymousActivity)this.activity;
							chatActivity.robMorraFail(chat);
						}
						break;
					case DEFAULT:
						HandlerManager.getRobMorraChatHandler().setData(chat,morra,user,activity);
						// The first argument is 0 here, where the group-chat variant passes the
						// group id. The handler is configured before the runnable, and both
						// getters must return the same instances on each call, so the runnable
						// reports to a handler already holding this chat's data.
						RunnableManager.getRobMorraRunnable().setData(0, morra.getMid(), morra.getType(), 0, HandlerManager.getRobMorraChatHandler());
						ThreadUtil.execute(RunnableManager.getRobMorraRunnable());
						break;
				}
				break;
		}
		
	}

}
