/*
 * Checks whether a morra game from the radio tab is still open before it is shown in the game
 * view. On success, a finished or overdue state only shows a toast, and an open state forwards a
 * message with what 201 to activity.trGameView.mHandler. setData must be called before a message
 * is handled, because handleMessage uses the stored activity first.
 */
package com.selrono.pp.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.dao.domain.morra.MorraState;
import com.selrono.pp.dao.domain.morra.MorraWrap;
import com.selrono.pp.dao.domain.radio.RadioMorraDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.service.PPResultDo;
import com.selrono.pp.util.JsonUtil;

/**
 * 猜拳链接handler
 */
public class MorraLinkHandler extends Handler {

	private RadioMorraDo morra;
	
	private UserDo user;
	
	private TabRadioActivity activity;
	/**
	 * 构造函数.
	 */
	public MorraLinkHandler() {
		super(Looper.myLooper());
	}
	
	public void setData(RadioMorraDo morra,UserDo user,TabRadioActivity activity){
		this.morra = morra;
		this.activity = activity;
		this.user = user;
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
						break;
					case DEFAULT:
						// The bundle carries the morra stored by setData rather than the freshly
						// fetched one, together with the count from the new response and the
						// stored user.
						Message messsag = new Message();
				    	Bundle bundle = new Bundle();
				    	bundle.putSerializable("Morra",morra);
				    	bundle.putSerializable("Count",morraWrap.getCount());
				    	bundle.putSerializable("User",user);
				    	messsag.setData(bundle);
				    	messsag.what = 201;
				    	
				    	// sendMessage queues the message on that handler's looper, so the game
				    	// view handles it after this method returns.
				    	this.activity.trGameView.mHandler.sendMessage(messsag);
						break;
				}
				break;
		}
		
	}

}
