/*
 * Turns each ChatFo into a conversation row. getView picks the name and avatar by one of three
 * paths: anonymous mode, a system sender outside a group, or an ordinary user or group. It then
 * fills in the preview from getPreview, the relative time and the unread badge. getSystemName
 * names system rows that carry no nick, and getPreview parses the stored JSON content by message
 * type, falling back to the type's tip. Rows are recycled through a ViewHolder tag, so every view
 * is set on each call.
 */
package com.selrono.pp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.widget.glide.GlideCircleTransform;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.dao.domain.chat.ChatAtDo;
import com.selrono.pp.dao.domain.chat.ChatFo;
import com.selrono.pp.dao.domain.chat.ChatGiftDo;
import com.selrono.pp.dao.domain.chat.ChatMessageDo;
import com.selrono.pp.dao.domain.chat.ChatRichDo;
import com.selrono.pp.dao.domain.chat.ChatTextDo;
import com.selrono.pp.dao.domain.chat.ChatType;
import com.selrono.pp.dao.domain.enums.SystemUid;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation list of the message tab: one row per private chat, group or system sender with
 * avatar, name, a one-line preview of the newest message, its time and the unread count. For
 * the anonymous list (isAnonymous) rows show the partner's anonymous nick and the default avatar.
 */
public class MessageAdapter extends BaseAdapter {

	private BaseActivity activity;
	private LayoutInflater mInflater;
	private List<ChatFo> chatFos = new ArrayList<ChatFo>();
	/**
	 * Fixed at construction; when true, every row takes the anonymous nick and the sex-based
	 * default avatar, whatever sender or group it belongs to.
	 */
	private boolean isAnonymous;

	public MessageAdapter(BaseActivity activity, List<ChatFo> chatFos, boolean isAnonymous) {
		this.activity = activity;
		this.mInflater = LayoutInflater.from(activity);
		this.isAnonymous = isAnonymous;
		if (chatFos != null) {
			this.chatFos = chatFos;
		}
	}

	@Override
	public int getCount() {
		return chatFos.size();
	}

	@Override
	public Object getItem(int position) {
		return chatFos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.user_msg_item, null);
			holder.image_user_head = (ImageView) convertView.findViewById(R.id.image_user_head);
			holder.text_nick = (TextView) convertView.findViewById(R.id.text_nick);
			holder.text_content = (TextView) convertView.findViewById(R.id.text_content);
			holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
			holder.text_num = (TextView) convertView.findViewById(R.id.text_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ChatFo fo = chatFos.get(position);
		// Group rows never take the system-sender branch below, and they use photo_default rather
		// than the sex-based avatar as their placeholder.
		boolean isGroup = NumericUtil.isNotNullOr0(fo.getGid());
		String nick = fo.getFnick();

		if (isAnonymous) {
			// The anonymous nick comes from Protocol using the partner's fuid and replaces any
			// stored fnick.
			nick = Protocol.getAnonyNickByUid(Protocol.TA, fo.getFuid());
			holder.image_user_head.setImageResource(Protocol.getUserHeadDefaultCirclePhoto(fo.getFsex()));
		} else if (!isGroup && Protocol.isSysMessage(fo.getFuid())) {
			// A stored nick wins; only a blank one falls back to getSystemName.
			if (StringUtil.isBlank(nick)) {
				nick = getSystemName(fo.getFuid());
			}
			GlideImageUtil.setPhotoResourceId(activity, GlideCircleTransform.getInstance(activity),
					R.drawable.icon_message_system, holder.image_user_head);
		} else {
			GlideImageUtil.setPhotoFast(activity, GlideCircleTransform.getInstance(activity), fo.getFface(),
					holder.image_user_head, isGroup ? R.drawable.photo_default
							: Protocol.getUserHeadDefaultCirclePhoto(fo.getFsex()));
		}
		// A null nick, for example a ChatFo whose fnick was never set, shows as empty text.
		holder.text_nick.setText(nick == null ? "" : nick);
		holder.text_content.setText(getPreview(fo));
		// A ctime of 0 or less leaves the time empty instead of formatting a meaningless interval.
		holder.text_time.setText(fo.getCtime() > 0 ? DateUtil.getTimeIntervalSince(fo.getCtime()) : "");

		// The badge caps at two digits: 5 unread shows "5", 120 shows "99+". With none the badge
		// is hidden, which a recycled row needs because it may have shown a count before.
		if (fo.getNews() > 0) {
			holder.text_num.setVisibility(View.VISIBLE);
			holder.text_num.setText(fo.getNews() > 99 ? "99+" : String.valueOf(fo.getNews()));
		} else {
			holder.text_num.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Names for the system senders whose rows carry no nick.
	 */
	private static String getSystemName(int fuid) {
		// fuid -1 is the summary row that ChatDao.getChatFos adds for all anonymous chats. It
		// carries no fnick, so when it reaches here it is named 匿名消息.
		if (fuid == -1) {
			return "匿名消息";
		}
		if (fuid == SystemUid.DEFAULT.uid) {
			return "官方消息";
		}
		if (fuid == SystemUid.LOOK_ME.uid) {
			return "谁看过我";
		}
		if (fuid == SystemUid.GROUP.uid) {
			return "扎堆通知";
		}
		if (fuid == SystemUid.WAITER.uid) {
			return "客服";
		}
		if (fuid == SystemUid.MESSAGE.uid) {
			return "动态消息";
		}
		if (fuid == SystemUid.RADIO.uid) {
			return "小电台";
		}
		if (fuid == SystemUid.FAMILY.uid) {
			return "家族消息";
		}
		// Any other system uid gets the generic name.
		return "系统消息";
	}

	/**
	 * One-line text for the newest message: the text itself for text-like types, otherwise the
	 * type's name in brackets, e.g. "[图片]".
	 */
	private static String getPreview(ChatFo fo) {
		String content = fo.getContent();
		String text = null;
		// Blank content skips parsing and goes straight to the bracketed type tip.
		if (!StringUtil.isBlank(content)) {
			try {
				// Each text-bearing type parses into its own class and takes its content; any
				// other type leaves text null and gets the tip. Parse failures are caught below
				// and handled the same way, so a malformed message never breaks the row.
				switch (fo.getType()) {
				case Protocol.TEXT: {
					ChatTextDo txt = JsonUtil.Json2T(content, ChatTextDo.class);
					text = txt == null ? null : txt.getContent();
					break;
				}
				case Protocol.RICH_TEXT: {
					ChatRichDo rich = JsonUtil.Json2T(content, ChatRichDo.class);
					text = rich == null ? null : rich.getContent();
					break;
				}
				case Protocol.GIFT: {
					ChatGiftDo gift = JsonUtil.Json2T(content, ChatGiftDo.class);
					text = gift == null ? null : gift.getContent();
					break;
				}
				case Protocol.ATME: {
					ChatAtDo at = JsonUtil.Json2T(content, ChatAtDo.class);
					text = at == null ? null : at.getContent();
					break;
				}
				case Protocol.RECOMMENT: {
					ChatMessageDo message = JsonUtil.Json2T(content, ChatMessageDo.class);
					text = message == null ? null : message.getContent();
					break;
				}
				}
			} catch (Exception e) {
				text = null;
			}
		}
		if (text != null) {
			// Both the two-character backslash-n sequence and a real line break become spaces to
			// keep the preview on one line; for example "hi" + newline + "there" shows as "hi
			// there".
			return text.replace("\\n", " ").replace("\n", " ");
		}
		ChatType type = ChatType.getType(fo.getType());
		// A type that ChatType does not know gives an empty preview.
		return type == null ? "" : "[" + type.tip + "]";
	}

	private class ViewHolder {
		ImageView image_user_head;
		TextView text_nick;
		TextView text_content;
		TextView text_time;
		TextView text_num;
	}
}
