/*
 * Renders a system notice in a group chat as a single toast-style line, with an optional icon. The
 * message content is parsed as JSON into a notice object, and its id selects the icon and text
 * through NotifyEnum.
 */
package com.selrono.pp.activity.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.dao.domain.NotifyEnum;
import com.selrono.pp.dao.domain.chat.ChatNotifyDo;
import com.selrono.pp.dao.domain.group.GroupChatDo;
import com.selrono.pp.util.JsonUtil;

/**
 * 通知提示消息类
 *
 */

public class G_BlackToastMessageItem extends G_MessageItem implements View.OnClickListener{
	
	ImageView image_toast;
	TextView text_toast;

	public G_BlackToastMessageItem(GroupChatDo msg, BaseActivity context) {
		super(msg, context);
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_toast, null);	
		image_toast = (ImageView) view.findViewById(R.id.image_toast);
		text_toast = (TextView) view.findViewById(R.id.text_toast);
		mLayoutMessageContainer.addView(view);
	}

	@Override
	protected void onFillMessage() {
		// If parsing fails the result is null and the inflated views keep their layout defaults.
		ChatNotifyDo chatNotifyDo = JsonUtil.Json2T(mMsg.getContent(), ChatNotifyDo.class);

		if (chatNotifyDo != null) {
			if (NotifyEnum.getNotifyById(chatNotifyDo.getId()) != null) {
				// Only the red-bag notice shows an icon; every other known id hides the icon and
				// shows the notice's own text.
				switch (NotifyEnum.getNotifyById(chatNotifyDo.getId())) {
				case REDBAG:
					image_toast.setVisibility(View.VISIBLE);
					image_toast.setImageResource(R.drawable.icon_redbag_toast);
					text_toast.setText(chatNotifyDo.getContent());
					break;
				default:
					image_toast.setVisibility(View.GONE);
					text_toast.setText(chatNotifyDo.getContent());
					break;
				}
			} else {
				
				// An id of -1 matches no enum entry and gets a fixed blacklist text instead of the
				// content.
				if (chatNotifyDo.getId() == -1) {
					text_toast.setText("对方已把你拉入黑名单！");
				} else {
					text_toast.setText(chatNotifyDo.getContent());
				}
				
				image_toast.setVisibility(View.GONE);
			}

		}

	}

	@Override
	public void onClick(View arg0) {
		
	}

}
