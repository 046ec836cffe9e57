/*
 * Shows a rich-text message by passing its parsed ChatRichDo content through
 * ContentParse.getRichText. Padding depends on the bubble value, and LinkMovementMethod lets spans
 * in the text react to taps. A long press builds a copy of the message with its markup stripped
 * and hands it to the host chat activity's action menu with the flag set to true.
 */
package com.selrono.pp.activity.message;

import android.text.method.LinkMovementMethod;
import android.view.View;

import com.selrono.pp.ContentParse;
import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.activity.ChatAnonymousActivity;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatRichDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.view.EmoticonsTextView;

public class RichMessageItem extends MessageItem implements View.OnLongClickListener {

    private EmoticonsTextView mEtvContent;

    public RichMessageItem(ChatDo msg, BaseActivity context, UserDo friend) {
        super(msg, context, friend);
    }

    @Override
    protected void onInitViews() {
        View view = mInflater.inflate(R.layout.message_rich, null);
        mEtvContent = (EmoticonsTextView) view.findViewById(R.id.message_etv_msgtext);
        mLayoutMessageContainer.addView(view);
    }

    @Override
    protected void onFillMessage() {

        ChatRichDo txt = JsonUtil.Json2T(mMsg.getContent(), ChatRichDo.class);
        if (txt == null) {
            return;
        }

        // Bubble 0 gets 10dp vertical padding and any other value gets 15dp; horizontal padding is
        // 20dp either way.
        if (txt.getBubble() == 0) {
            mEtvContent.setPadding(ScreenUtil.dip2px(mContext, 20),
                    ScreenUtil.dip2px(mContext, 10), ScreenUtil.dip2px(mContext, 20),
                    ScreenUtil.dip2px(mContext, 10));
        } else {
            mEtvContent.setPadding(ScreenUtil.dip2px(mContext, 20),
                    ScreenUtil.dip2px(mContext, 15), ScreenUtil.dip2px(mContext, 20),
                    ScreenUtil.dip2px(mContext, 15));
        }

        // When the content is null, the view keeps whatever text it already had.
        if (txt != null && txt.getContent() != null) {
            mEtvContent.setText(ContentParse.getRichText(txt.getContent(), mContext));

        }
        // Without this movement method, clickable spans produced by getRichText would not respond
        // to taps.
        mEtvContent.setMovementMethod(LinkMovementMethod.getInstance());
        mEtvContent.setTag(mMsg);
        // The text view is tagged too, so a long press on the text itself also reaches onLongClick
        // with the message.
        mEtvContent.setOnLongClickListener(this);
        // The container gets the same tag, so a long press on it passes the message to
        // onLongClick.
        mLayoutMessageContainer.setTag(mMsg);
        mLayoutMessageContainer.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        // A copy of the tagged message gets the markup-stripped text for the action menu, so the
        // tagged object keeps its rich content.
        ChatDo chatDo = ((ChatDo) v.getTag()).clone();
        // Parses the copy's content, swaps in the plain text, and writes the result back as JSON
        // on the copy.
        ChatRichDo txt = JsonUtil.Json2T(chatDo.getContent(), ChatRichDo.class);
        txt.setContent(ContentParse.getSimpleText(txt.getContent()).toString());
        chatDo.setContent(JsonUtil.Object2Json(txt));
        if (mContext instanceof ChatActivity) {
            ((ChatActivity) mContext).showChatAction(v, chatDo, true);
        } else if (mContext instanceof ChatAnonymousActivity) {
            ((ChatAnonymousActivity) mContext).showChatAction(v, chatDo, true);
        }
        // Returns true so the long press is consumed.
        return true;
    }

}
