/*
 * Renders private chat messages from the base adapter's list. Each row is a MessageItem built for
 * that message with the friend and anonymity flags, and convertView is never reused. The timestamp
 * is hidden when the message follows the previous one by less than a minute. @ messages fill
 * content with the mentioned user from UserDao, and all other messages use the friend.
 */
package com.selrono.pp.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.selrono.pp.Protocol;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.message.MessageItem;
import com.selrono.pp.base.BaseObjectListAdapter;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.Entity;
import com.selrono.pp.dao.domain.chat.ChatAtDo;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.JsonUtil;

import java.util.List;

public class ChatAdapter extends BaseObjectListAdapter {

	private UserDo friend;
	private boolean isAnony;

	/**
	 * One minute in milliseconds, the gap below which consecutive messages share a timestamp.
	 */
	private static final long MIN_RECENT_TIME = 60 * 1000;

	/**
	 * With this constructor, friend stays null and isAnony stays false.
	 */
	public ChatAdapter(BaseActivity context, List<? extends Entity> datas) {
		super(context, datas);
	}

	public ChatAdapter(BaseActivity context, List<? extends Entity> datas,
			UserDo friend, boolean isAnony) {
		super(context, datas);
		this.friend = friend;
		this.isAnony = isAnony;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatDo msg = (ChatDo) getItem(position);
		MessageItem messageItem = MessageItem.getInstance(msg, mContext, friend, true, isAnony);
		// The first row always shows its time. For example, with previous ctime 1000 and this
		// ctime 46000, the gap of 45000 is under 60000, so the timestamp is hidden.
		if (position > 0
				&& (msg.getCtime() - ((ChatDo) mDatas.get(position - 1))
						.getCtime()) < MIN_RECENT_TIME){
			messageItem.hideTimeStamp();
		}else{
			messageItem.fillTimeStamp();
		}
		// @ messages carry JSON content holding the mentioned uid, and that user is looked up in
		// the local UserDao.
		if(msg.getType() == Protocol.ATME){
			ChatAtDo atDo = JsonUtil.Json2T(msg.getContent(), ChatAtDo.class);
			UserDo atUser = UserDao.getInstance(mContext).getUser(atDo.getUid());
			messageItem.fillContent(atUser);
		}else{
			messageItem.fillContent(friend);
		}
		View view = messageItem.getRootView();
		return view;
	}

}
