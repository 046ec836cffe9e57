/*
 * Renders group chat messages from the base adapter's list, building a new G_MessageItem for every
 * row with its flag set to false. The timestamp is hidden when a message comes less than a minute
 * after the previous one. Content is filled with a user from UserDao: the mentioned user for @
 * messages, otherwise the message's own sender.
 */
package com.selrono.pp.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.selrono.pp.Protocol;
import com.selrono.pp.activity.ChatGroupActivity;
import com.selrono.pp.activity.group.G_MessageItem;
import com.selrono.pp.base.BaseObjectListAdapter;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.Entity;
import com.selrono.pp.dao.domain.chat.ChatAtDo;
import com.selrono.pp.dao.domain.group.GroupChatDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.JsonUtil;

import java.util.List;

public class ChatGroupAdapter extends BaseObjectListAdapter {

	/**
	 * One minute in milliseconds. Closer messages share the earlier timestamp.
	 */
	private static final long MIN_RECENT_TIME = 60 * 1000;
	
	public ChatGroupAdapter(ChatGroupActivity context, List<? extends Entity> groupChatDos) {
		super(context, groupChatDos);
	}

	public ChatGroupAdapter(ChatGroupActivity context,
			List<? extends Entity> groupChatDos, UserDo friend) {
		super(context, groupChatDos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupChatDo msg = (GroupChatDo) getItem(position);
		G_MessageItem messageItem = G_MessageItem.getInstance(msg, mContext, false);
		// The first row always shows its time. A gap such as 30000 ms between neighbours hides it,
		// and 60000 or more shows it.
		if (position > 0
				&& (msg.getCtime() - ((GroupChatDo) mDatas.get(position - 1))
						.getCtime()) < MIN_RECENT_TIME){
			messageItem.hideTimeStamp();
		}else{
			messageItem.fillTimeStamp();
		}
		// For @ messages, the content JSON is parsed to get the mentioned uid.
		if(msg.getType() == Protocol.ATME){
			ChatAtDo atDo = JsonUtil.Json2T(msg.getContent(), ChatAtDo.class);
			UserDo atUser = UserDao.getInstance(mContext).getUser(atDo.getUid());
			messageItem.fillContent(atUser);
		}else{
			// The sender is looked up per message by uid, so every row can show a different
			// member.
			messageItem.fillContent(UserDao.getInstance(mContext).getUser(msg.getUid()));
		}
		View view = messageItem.getRootView();
		return view;
	}

}
