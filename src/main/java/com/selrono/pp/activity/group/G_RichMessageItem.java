/*
 * Shows a rich-text group message. Literal "\n" sequences become newlines before
 * ContentParse.getRichText builds the spans, and LinkMovementMethod lets those spans react to
 * taps. Both the text view and the container carry the message as a tag. A long press sends a
 * plain-text copy to showChatAction with the flag set to true.
 */
package com.selrono.pp.activity.group;

import android.text.method.LinkMovementMethod;
import android.view.View;

import com.selrono.pp.ContentParse;
import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatGroupActivity;
import com.selrono.pp.dao.domain.chat.ChatRichDo;
import com.selrono.pp.dao.domain.group.GroupChatDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.view.EmoticonsTextView;

public class G_RichMessageItem extends G_MessageItem implements View.OnLongClickListener {

    private EmoticonsTextView mEtvContent;

    public G_RichMessageItem(GroupChatDo msg, BaseActivity context) {
        super(msg, context);
    }

    @Override
    protected void onInitViews() {
        View view = mInflater.inflate(R.layout.message_rich, null);
        mEtvContent = (EmoticonsTextView) view.findViewById(R.id.message_etv_msgtext);

        mLayoutMessageContainer.addView(view);
    }

    @Override
    protected void onFillMessage() {
        ChatRichDo txt = JsonUtil.Json2T(mMsg.getContent(),ChatRichDo.class);

        if (txt != null) {
            // Bubble 0 gets 10dp vertical padding and any other value 15dp; horizontal padding is
            // 20dp in both cases.
            if (txt.getBubble() == 0) {
                mEtvContent.setPadding(ScreenUtil.dip2px(mContext, 20), ScreenUtil.dip2px(mContext, 10), ScreenUtil.dip2px(mContext, 20), ScreenUtil.dip2px(mContext, 10));
            } else {
                mEtvContent.setPadding(ScreenUtil.dip2px(mContext, 20), ScreenUtil.dip2px(mContext, 15), ScreenUtil.dip2px(mContext, 20), ScreenUtil.dip2px(mContext, 15));
            }
            if (txt != null && txt.getContent() != null) {
                // The replace turns the two characters backslash and n into a real line break.
                mEtvContent.setText(ContentParse.getRichText(txt.getContent().replace("\\n", "\n"), mContext));
            }
            // Without this movement method, clickable spans in the text would not receive taps.
            mEtvContent.setMovementMethod(LinkMovementMethod.getInstance());
            // The text view handles its own long press, so it needs the tag too.
            mEtvContent.setTag(mMsg);
            mEtvContent.setOnLongClickListener(this);

            // The container gets the same tag, so a long press on it passes the message to
            // onLongClick.
            mLayoutMessageContainer.setTag(mMsg);
            mLayoutMessageContainer.setOnLongClickListener(this);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        GroupChatDo tagged = (GroupChatDo) v.getTag();
        // A JSON round trip makes a separate copy, so editing its content leaves the tagged
        // message unchanged.
        GroupChatDo chatDo = JsonUtil.Json2T(JsonUtil.Object2Json(tagged), GroupChatDo.class);
        // The copy keeps the tagged _id object, which the delete in showChatAction compares with ==.
        chatDo.set_id(tagged.get_id());
        ChatRichDo txt = JsonUtil.Json2T(chatDo.getContent(),ChatRichDo.class);
        // A copy of the tagged message gets its plain-text form, so the tagged object keeps
        // its rich content.
        txt.setContent(ContentParse.getSimpleText(txt.getContent().replace("\\n", "\n")).toString());
        chatDo.setContent(JsonUtil.Object2Json(txt));
        ((ChatGroupActivity) mContext).showChatAction(v, chatDo, true);
        // Returning true consumes the long press.
        return true;
    }

}
