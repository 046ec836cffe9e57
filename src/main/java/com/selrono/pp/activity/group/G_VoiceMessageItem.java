/*
 * Draws a group-chat voice message bubble. onInitViews inflates the voice layout into the
 * container inherited from G_MessageItem. onFillMessage then parses the message content JSON into
 * a ChatVoiceDo, shows its length in seconds, and aligns the bubble by direction. A tap hands the
 * message and the speaker icon to the hosting ChatGroupActivity for playback. A long press opens
 * that activity's chat action menu.
 */
package com.selrono.pp.activity.group;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatGroupActivity;
import com.selrono.pp.dao.domain.chat.ChatVoiceDo;
import com.selrono.pp.dao.domain.group.GroupChatDo;
import com.selrono.pp.util.JsonUtil;

public class G_VoiceMessageItem extends G_MessageItem implements View.OnClickListener, View.OnLongClickListener{

	private LinearLayout chat_voice_content_layout;
	private TextView duration;
	private ImageView voice_photo;
	TextView mduration;
	private MediaPlayer mediaPlayer = null;
	private AnimationDrawable mAnimation = null;

	public G_VoiceMessageItem(GroupChatDo msg, BaseActivity context) {
		super(msg, context);

	}

	@Override
	protected void onInitViews() {
		
		View view = mInflater.inflate(R.layout.message_voice, null);

		chat_voice_content_layout = (LinearLayout) view.findViewById(R.id.chat_voice_content_layout);
		duration = (TextView) view.findViewById(R.id.duration);
		mduration = (TextView) view.findViewById(R.id.mduration);
		voice_photo = (ImageView) view.findViewById(R.id.voice_photo);

		mLayoutMessageContainer.addView(view);
		
	}

	@Override
	protected void onFillMessage() {
		
		// Json2T can yield null, so the next check treats a null result the same as a voice with
		// no length.
		ChatVoiceDo voice = JsonUtil.Json2T(mMsg.getContent(), ChatVoiceDo.class);
		
		// A missing voice or a length below 1 second leaves both labels empty and hides the icon.
		// Click listeners are only attached in the else branch, so such a bubble never reacts to
		// taps.
		if (voice==null||voice.getDuration() < 1) {
			duration.setText("");
			mduration.setText("");
			voice_photo.setVisibility(View.GONE);
		} else {
			// For example, a duration of 5 renders as 5" (the length in seconds followed by a
			// double quote).
			duration.setText(voice.getDuration() + "\"");
			mduration.setText(voice.getDuration() + "\"");
			voice_photo.setVisibility(View.VISIBLE);
			// The message rides on the view tag so onClick and onLongClick can recover it from the
			// clicked view.
			chat_voice_content_layout.setTag(mMsg);
			chat_voice_content_layout.setOnClickListener(this);
			chat_voice_content_layout.setOnLongClickListener(this);
		}

		// Received messages sit on the left and show duration; sent messages sit on the right and
		// show mduration.
		if (mMsg.getReceive()) {
			voice_photo.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.chatfrom_voice_playing_f3));
			duration.setVisibility(View.VISIBLE);
			mduration.setVisibility(View.GONE);
			chat_voice_content_layout.setGravity(Gravity.LEFT);
		} else {
			voice_photo.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.chatto_voice_playing_f3));
			duration.setVisibility(View.VISIBLE);
			mduration.setVisibility(View.VISIBLE);
			// This later GONE overrides the VISIBLE set two lines up, so only mduration shows for
			// sent messages.
			duration.setVisibility(View.GONE);
			chat_voice_content_layout.setGravity(Gravity.RIGHT);
		}
		
	}

	@Override
	public void onClick(View v) {

		
		switch (v.getId()) {
		case R.id.chat_voice_content_layout:
			// Playback only happens inside ChatGroupActivity; under any other host a tap does
			// nothing. voice_photo is passed so the activity can drive the icon while playing.
			if(mContext instanceof ChatGroupActivity)
			((ChatGroupActivity)mContext).playVoice((GroupChatDo)v.getTag(),voice_photo);
			break;

		default:
			break;
		}

	}

	/**
	 * This casts without a type check, so the host must be a ChatGroupActivity. Returning true
	 * consumes the long press, so no click follows it.
	 */
	@Override
	public boolean onLongClick(View v) {
		((ChatGroupActivity)mContext).showChatAction(v, (GroupChatDo)v.getTag(),false);
		return true;
	}

	
	

}
