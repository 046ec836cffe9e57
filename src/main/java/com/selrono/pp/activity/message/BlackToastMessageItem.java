/*
 * Renders a system notice as a toast-like row. The message content is parsed into a ChatNotifyDo,
 * and its id is mapped through NotifyEnum: a red-bag notice gets an icon, and other known ids show
 * text only. Unknown ids fall back to the raw content, except -1, which shows a fixed blacklist
 * sentence. onClick is empty, so the row does not react to taps.
 */
package com.selrono.pp.activity.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.dao.domain.NotifyEnum;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatNotifyDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.JsonUtil;

public class BlackToastMessageItem extends MessageItem implements View.OnClickListener {

	ImageView image_toast;
	TextView text_toast;

	public BlackToastMessageItem(ChatDo msg, BaseActivity context, UserDo friend) {
		super(msg, context, friend);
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
		ChatNotifyDo chatNotifyDo = JsonUtil.Json2T(mMsg.getContent(), ChatNotifyDo.class);

		// When parsing fails nothing is set, and the views keep whatever they held before.
		if (chatNotifyDo != null) {
			// The null check is required because switching on a null enum throws a
			// NullPointerException.
			if(NotifyEnum.getNotifyById(chatNotifyDo.getId())!=null){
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
			}else{
				// Id -1 has no enum entry and shows fixed text saying the other party has put you
				// on their blacklist.
				if(chatNotifyDo.getId() == -1){
					text_toast.setText("对方已把你拉入黑名单！");
				}else{
					text_toast.setText(chatNotifyDo.getContent());
				}
				image_toast.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View v) {
	}

}
