/*
 * Renders a group message in which a user mentioned the current user. onFillMessage parses the
 * content into a ChatAtDo and looks up the sender through UserDao into ater. It shows the sender's
 * nickname and the content, with each mention rewritten and coloured by getRichText. The reply
 * button opens TabRadioActivity for ater, which is why onClick depends on onFillMessage having
 * run. A long press passes the tagged message to ChatGroupActivity.showChatAction.
 */
package com.selrono.pp.activity.group;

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
import com.selrono.pp.activity.ChatGroupActivity;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.chat.ChatAtDo;
import com.selrono.pp.dao.domain.group.GroupChatDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.view.EmoticonsTextView;

import java.util.Iterator;
import java.util.Map;

public class G_RadioAtMeItem extends G_MessageItem implements View.OnClickListener, View.OnLongClickListener {

    /**
     * The mentioning user, set in onFillMessage and read by the reply click.
     */
    UserDo ater;
    EmoticonsTextView text_at;
    TextView text_at_nick;
    Activity context;
    ChatAtDo chatAtDo;
    TextView btn_reply_at;

    public G_RadioAtMeItem(GroupChatDo msg, BaseActivity context) {
        super(msg, context);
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
        ChatAtDo atDo = JsonUtil.Json2T(mMsg.getContent(),ChatAtDo.class);

        // On a failed parse the reply button is hidden and no listeners are attached.
        if (atDo == null) {
            btn_reply_at.setVisibility(View.GONE);
        }else {
            chatAtDo = atDo;
            ater = UserDao.getInstance(context).getUser( chatAtDo.getUid());
            text_at_nick.setText(ater.getNick() + "：");
            // Emoticon images are sized to 18dp, converted to pixels for this screen.
            text_at.setPicSize(ScreenUtil.dip2px(context,18));
            text_at.setText(getRichText(atDo.getContent()));
            // The listener is attached only after ater is assigned, so a reply click always
            // follows the lookup.
            btn_reply_at.setOnClickListener(this);
            mLayoutMessageContainer.setTag(mMsg);
            mLayoutMessageContainer.setOnLongClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reply_at:
                //如果@的人不是自己
                if (ater.getUid() != F.user.getUid()) {
                    // Reached only when the sender's uid differs from the current uid. The user
                    // and From=0 go as extras, and request code 107 routes the result back to the
                    // activity's onActivityResult.
                    Intent go_Intent = new Intent(context, TabRadioActivity.class);
                    go_Intent.putExtra("User", ater);
                    go_Intent.putExtra("From", 0);
                    context.startActivityForResult(go_Intent, 107);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 解析@信息
     */
    private SpannableStringBuilder getRichText(String content) {
        SpannableStringBuilder text = new SpannableStringBuilder(content);
        if (ContentParse.hasMatchContentAt(content)) {// 如果有@XXX
            // Both maps share keys: atMap supplies the text shown in place of a mention, and
            // atWholeMap the full token searched for in the content.
            Map<Integer, String> atMap = ContentParse.getRadioContentAtNick(content);
            Map<Integer, String> atWholeMap = ContentParse.getWholeAt(content);
            Iterator<Integer> iterator = atMap.keySet().iterator();
            while (iterator.hasNext()) {
                Integer key = iterator.next();
                // Every occurrence of the mention is replaced, each with its own span.
                int indexOfWhole;
                // The index is searched again on each pass because every replacement shifts later
                // positions; the loop stops once no copy of the whole token remains.
                while ((indexOfWhole = text.toString().indexOf(atWholeMap.get(key))) >= 0) {
                    SpannableStringBuilder subText = new SpannableStringBuilder(atMap.get(key));
                    // The span covers the whole replacement text.
                    subText.setSpan(atClick(key), 0, subText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    text = text.replace(indexOfWhole, indexOfWhole + atWholeMap.get(key).length(), subText);
                }
            }
        }
        return text;
    }

    /**
     * Colours the mention text and removes its underline; the click body is empty, so a tap does
     * nothing.
     */
    public ClickableSpan atClick(final int key) {
        return new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#09ce99"));
                ds.setUnderlineText(false); // 去掉下划线
            }

            @Override
            public void onClick(View widget) {
            }
        };
    }

    @Override
    public boolean onLongClick(View v) {
        ((ChatGroupActivity) mContext).showChatAction(v, (GroupChatDo) v.getTag(), false);
        return false;
    }
}
