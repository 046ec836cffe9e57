/*
 * Shows a plain-text group message. Padding depends on the bubble value, and literal "\n"
 * sequences are turned into newlines. The text view and the container are both tagged and both
 * listen for long presses. Either one passes the tagged message to showChatAction with the flag
 * set to true.
 */
package com.selrono.pp.activity.group;

import android.view.View;

import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatGroupActivity;
import com.selrono.pp.dao.domain.chat.ChatTextDo;
import com.selrono.pp.dao.domain.group.GroupChatDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.view.EmoticonsTextView;

public class G_TextMessageItem extends G_MessageItem implements View.OnLongClickListener {

    private EmoticonsTextView mEtvContent;

    public G_TextMessageItem(GroupChatDo msg, BaseActivity context) {
        super(msg, context);
    }

    @Override
    protected void onInitViews() {
        View view = mInflater.inflate(R.layout.message_text, null);

        mEtvContent = (EmoticonsTextView) view.findViewById(R.id.message_etv_msgtext);

        mLayoutMessageContainer.addView(view);
    }

    @Override
    protected void onFillMessage() {
        ChatTextDo txt = JsonUtil.Json2T(mMsg.getContent(),ChatTextDo.class);

        if (txt != null) {
            // Bubble 0 gets 10dp vertical padding and any other value 15dp, with 20dp on both
            // sides.
            if (txt.getBubble() == 0) {
                mEtvContent.setPadding(ScreenUtil.dip2px(mContext, 20), ScreenUtil.dip2px(mContext, 10), ScreenUtil.dip2px(mContext, 20), ScreenUtil.dip2px(mContext, 10));
            } else {
                mEtvContent.setPadding(ScreenUtil.dip2px(mContext, 20), ScreenUtil.dip2px(mContext, 15), ScreenUtil.dip2px(mContext, 20), ScreenUtil.dip2px(mContext, 15));
            }
            if (txt != null && txt.getContent() != null) {
                // Turns each two-character backslash-n sequence into a line break.
                mEtvContent.setText(txt.getContent().replace("\\n", "\n"));
            }

            // Both views are tagged because either may receive the long press.
            mEtvContent.setTag(mMsg);
            mEtvContent.setOnLongClickListener(this);

            mLayoutMessageContainer.setTag(mMsg);
            mLayoutMessageContainer.setOnLongClickListener(this);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        ((ChatGroupActivity) mContext).showChatAction(v, (GroupChatDo) v.getTag(), true);
        // Returning true consumes the long press.
        return true;
    }
}
