/*
 * Shows a voice message parsed from JSON as a ChatVoiceDo: a duration label and a voice icon,
 * aligned left for received messages and right for sent ones. Tapping the voice area asks the host
 * chat activity to play the message and passes it this item's icon view. A long press opens the
 * activity's action menu. Only messages with a valid duration of at least one get the tag and
 * listeners.
 */
package com.selrono.pp.activity.message;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.activity.ChatAnonymousActivity;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatVoiceDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.JsonUtil;

public class VoiceMessageItem extends MessageItem implements View.OnClickListener, View.OnLongClickListener {

    private LinearLayout chat_voice_content_layout;
    private TextView duration;
    /**
     * A second duration label that shows only for sent messages; duration shows only for received
     * ones.
     */
    TextView mduration;
    private ImageView voice_photo;

    public VoiceMessageItem(ChatDo msg, BaseActivity context, UserDo friend) {
        super(msg, context, friend);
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

        ChatVoiceDo voice = JsonUtil.Json2T(mMsg.getContent(), ChatVoiceDo.class);
        // A failed parse or a duration below 1 clears both labels and hides the icon. The layout
        // gets no tag or listeners then, so it cannot be played or long-pressed.
        if (voice == null || voice.getDuration() < 1) {
            duration.setText("");
            mduration.setText("");
            voice_photo.setVisibility(View.GONE);
        } else {
            // The duration is followed by a double-quote mark, so 7 shows as 7".
            duration.setText(voice.getDuration() + "\"");
            mduration.setText(voice.getDuration() + "\"");
            voice_photo.setVisibility(View.VISIBLE);
            chat_voice_content_layout.setTag(mMsg);
            chat_voice_content_layout.setOnClickListener(this);
            chat_voice_content_layout.setOnLongClickListener(this);
        }
        // Direction is applied even when the voice data is invalid, so alignment and the icon
        // drawable always match the side of the message.
        if (mMsg.getReceive()) {
            voice_photo.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.chatfrom_voice_playing_f3));
            duration.setVisibility(View.VISIBLE);
            mduration.setVisibility(View.GONE);
            chat_voice_content_layout.setGravity(Gravity.LEFT);
        } else {
            voice_photo.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.chatto_voice_playing_f3));
            duration.setVisibility(View.VISIBLE);
            mduration.setVisibility(View.VISIBLE);
            // Hiding duration after it was made visible on the line before leaves only mduration
            // showing for sent messages.
            duration.setVisibility(View.GONE);
            chat_voice_content_layout.setGravity(Gravity.RIGHT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_voice_content_layout:
                // The icon view goes to playVoice together with the tagged message, so the host
                // activity gets this item's own icon.
                if (mContext instanceof ChatActivity) {
                    ((ChatActivity) mContext).playVoice((ChatDo) v.getTag(), voice_photo);
                } else if (mContext instanceof ChatAnonymousActivity) {
                    ((ChatAnonymousActivity) mContext).playVoice((ChatDo) v.getTag(), voice_photo);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onLongClick(View v) {
        if (mContext instanceof ChatActivity) {
            ((ChatActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), false);
        } else if (mContext instanceof ChatAnonymousActivity) {
            ((ChatAnonymousActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), false);
        }
        // Returns true, so the long press is consumed and no click follows it.
        return true;
    }

}
