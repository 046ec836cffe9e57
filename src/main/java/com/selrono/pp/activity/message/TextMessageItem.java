/*
 * Shows a plain-text message parsed from JSON as a ChatTextDo. Padding depends on the bubble
 * style, and text color depends on both bubble style and message direction. A long press on either
 * the text or its container opens the host chat activity's action menu with the flag set to true.
 */
package com.selrono.pp.activity.message;

import android.graphics.Color;
import android.view.View;

import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.activity.ChatAnonymousActivity;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatTextDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.view.EmoticonsTextView;

public class TextMessageItem extends MessageItem implements View.OnLongClickListener {

    private EmoticonsTextView mEtvContent;

    public TextMessageItem(ChatDo msg, BaseActivity context, UserDo friend) {
        super(msg, context, friend);
    }

    @Override
    protected void onInitViews() {
        View view = mInflater.inflate(R.layout.message_text, null);
        mEtvContent = (EmoticonsTextView) view.findViewById(R.id.message_etv_msgtext);
        mLayoutMessageContainer.addView(view);
    }

    @Override
    protected void onFillMessage() {

        ChatTextDo txt = JsonUtil.Json2T(mMsg.getContent(), ChatTextDo.class);
        if (txt == null) {
            return;
        }

        // With bubble 0, sent messages get white text and received ones get text_color. Any other
        // bubble value always uses text_color, with 15dp instead of 10dp vertical padding.
        if (txt.getBubble() == 0) {
            mEtvContent.setPadding(ScreenUtil.dip2px(mContext, 20),
                    ScreenUtil.dip2px(mContext, 10), ScreenUtil.dip2px(mContext, 20),
                    ScreenUtil.dip2px(mContext, 10));
            if (!mMsg.getReceive()) {
                mEtvContent.setTextColor(Color.parseColor("#ffffff"));
            } else {
                mEtvContent.setTextColor(mContext.getResources().getColor(R.color.text_color));
            }
        } else {
            mEtvContent.setPadding(ScreenUtil.dip2px(mContext, 20),
                    ScreenUtil.dip2px(mContext, 15), ScreenUtil.dip2px(mContext, 20),
                    ScreenUtil.dip2px(mContext, 15));
            mEtvContent.setTextColor(mContext.getResources().getColor(R.color.text_color));
        }

        if (txt != null && txt.getContent() != null) {
            // Turns each literal two-character backslash-n sequence into a real line break, so
            // stored content hi\nthere shows as two lines.
            mEtvContent.setText(txt.getContent().replace("\\n", "\n"));
        }
        // Both views carry the message as their tag, so a long press on either one hands the same
        // ChatDo to the action menu.
        mEtvContent.setTag(mMsg);
        mEtvContent.setOnLongClickListener(this);
        mLayoutMessageContainer.setTag(mMsg);
        mLayoutMessageContainer.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        if (mContext instanceof ChatActivity) {
            ((ChatActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), true);
        } else if (mContext instanceof ChatAnonymousActivity) {
            ((ChatAnonymousActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), true);
        }
        // Returns true so the long press is consumed.
        return true;
    }


}
