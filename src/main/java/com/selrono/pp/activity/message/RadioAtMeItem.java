/*
 * Shows a chat message whose JSON content is a mention: it parses the content into a ChatAtDo,
 * looks up the mentioning user, and shows their nickname followed by the mention text. In that
 * text, mention tags become colored nickname spans. onFillMessage uses the views built in
 * onInitViews, so it relies on onInitViews having run first. The reply button opens
 * TabRadioActivity for the mentioning user, using the activity kept in context. A long press hands
 * the tagged message to the hosting chat activity's action menu.
 */
package com.selrono.pp.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.selrono.pp.ContentParse;
import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.activity.ChatAnonymousActivity;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.chat.ChatAtDo;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.enums.SystemUid;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.view.EmoticonsTextView;

import java.util.Map;

public class RadioAtMeItem extends MessageItem implements View.OnClickListener, View.OnLongClickListener {

    /**
     * The host activity held as an Activity, used in onClick for startActivityForResult and
     * overridePendingTransition.
     */
    Activity context;
    EmoticonsTextView text_at;
    TextView text_at_nick;
    TextView btn_reply_at;
    /**
     * Set only when the content parses; it stays unchanged when parsing fails.
     */
    ChatAtDo chatAtDo;
    /**
     * The mentioning user, fetched in onFillMessage and read again in onClick.
     */
    UserDo ater;

    public RadioAtMeItem(ChatDo msg, BaseActivity context, UserDo friend) {
        super(msg, context, friend);
        this.context = context;
    }

    @Override
    protected void onInitViews() {
        View view = mInflater.inflate(R.layout.message_at_me, null);
        text_at_nick = (TextView) view.findViewById(R.id.text_at_nick);
        text_at = (EmoticonsTextView) view.findViewById(R.id.text_at);
        btn_reply_at = (TextView) view.findViewById(R.id.btn_reply_at);
        mLayoutMessageContainer.addView(view);
    }

    @Override
    protected void onFillMessage() {
        ChatAtDo chatAtDo = JsonUtil.Json2T(mMsg.getContent(), ChatAtDo.class);

        // When the content does not parse, the reply button is hidden, and no click listener or
        // tag is attached.
        if (chatAtDo == null) {
            btn_reply_at.setVisibility(View.GONE);
            return;
        }
        this.chatAtDo = chatAtDo;

        ater = UserDao.getInstance(mContext).getUser(chatAtDo.getUid());

        // The full-width colon after the nickname separates it from the mention text shown beside
        // it.
        text_at_nick.setText(ater.getNick() + "：");
        text_at.setPicSize(ScreenUtil.dip2px(context, 18));
        text_at.setText(getRichText(chatAtDo.getContent()));

        // The sender uid picks the label: the family system uid gives "家族回复" (family reply), and
        // any other sender gives "广播回复" (broadcast reply).
        btn_reply_at.setText(mMsg.getFuid() == SystemUid.FAMILY.uid ? "家族回复" : "广播回复");
        btn_reply_at.setOnClickListener(this);
        // The message is tagged on the container so onLongClick can read it back from the view.
        mLayoutMessageContainer.setTag(mMsg);
        mLayoutMessageContainer.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent go_Intent = null;
        switch (v.getId()) {
            case R.id.btn_reply_at:
                // Tapping reply on your own mention does nothing.
                if (ater.getUid() == F.user.getUid()) {
                    return;
                }
                go_Intent = new Intent(this.context, TabRadioActivity.class);
                go_Intent.putExtra("User", ater);
                // The same family check as the button label gives index 1 for family mentions and
                // 0 for all others.
                go_Intent.putExtra("index", mMsg.getFuid() == SystemUid.FAMILY.uid ? 1 : 0);
                go_Intent.putExtra("From", 0);
                // The result comes back to the host activity's onActivityResult under request code
                // 107.
                this.context.startActivityForResult(go_Intent, 107);
                this.context.overridePendingTransition(R.anim.slide_in_from_down, R.anim.scale_out);
                break;
            default:
                break;
        }
    }

    /**
     * Returns an empty builder for blank content, and the plain content when it has no mention
     * tags. Otherwise each tag is swapped for its display nickname wrapped in a ClickableSpan.
     */
    private SpannableStringBuilder getRichText(String content) {
        // 判断是否有需要解析的@标签
        SpannableStringBuilder text;
        if (StringUtil.isBlank(content)) {
            text = new SpannableStringBuilder("");
        } else {
            text = new SpannableStringBuilder(content);
            if (ContentParse.hasMatchContentAt(content)) {
                // Both maps use the same keys: atMap gives the nickname to show, and atWholeMap
                // gives the full tag text to find.
                Map<Integer, String> atMap = ContentParse.getRadioContentAtNick(content);
                Map<Integer, String> atWholeMap = ContentParse.getWholeAt(content);
                for (Integer key : atMap.keySet()) {
                    // Every occurrence of the tag is replaced, each with its own span.
                    int indexOf;
                    // The search runs on the text as it stands after earlier replacements, so
                    // offsets are always current. For example, a 10-character tag at index 3
                    // replaced by a 4-character nickname covers range 3 to 13 and shortens the
                    // text by 6.
                    while ((indexOf = text.toString().indexOf(atWholeMap.get(key))) >= 0) {
                        SpannableStringBuilder sub3 = new SpannableStringBuilder(atMap.get(key));
                        // A new span from atClick is made for every replacement, and it covers
                        // exactly the nickname characters.
                        sub3.setSpan(atClick(key), 0, sub3.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        text = text.replace(indexOf, indexOf + atWholeMap.get(key).length(), sub3);
                    }
                }
            }
        }
        return text;
    }

    /**
     * The span's onClick is empty, so it only changes how the nickname is drawn: green #09ce99
     * with no underline.
     */
    public ClickableSpan atClick(final int key) {
        return new ClickableSpan() {
            @Override
            public void onClick(View View) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#09ce99"));
                ds.setUnderlineText(false);
            }
        };
    }

    @Override
    public boolean onLongClick (View v){
        if (mContext instanceof ChatActivity) {
            ((ChatActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), false);
        } else if (mContext instanceof ChatAnonymousActivity) {
            ((ChatAnonymousActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), false);
        }
        // Returns false, so the long press is reported as not consumed.
        return false;
    }
}
