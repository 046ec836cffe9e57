/*
 * Shows the text of a red-bag message parsed from the message JSON as a ChatRedDo. Tapping a
 * received red bag shows a progress dialog and runs GetRedbagLinkRunnable on a background thread,
 * and GetRedbagLinkHandler receives the result on the tapping thread's looper. Tapping a sent one
 * opens RedbagDetailsActivity directly. A long press opens the host chat activity's action menu.
 */
package com.selrono.pp.activity.message;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.activity.ChatAnonymousActivity;
import com.selrono.pp.activity.RedbagDetailsActivity;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatRedDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.handler.GetRedbagLinkHandler;
import com.selrono.pp.runnable.GetRedbagLinkRunnable;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.ThreadUtil;

public class RedBagMessageItem extends MessageItem implements View.OnLongClickListener, View.OnClickListener {
    private TextView redbag_message;
    /**
     * Kept so the friend's sex can be passed to the link handler and the details screen.
     */
    private UserDo friend;

    public RedBagMessageItem(ChatDo msg, BaseActivity context, UserDo friend) {
        super(msg, context, friend);
        this.friend = friend;
    }

    @Override
    protected void onInitViews() {
        View view = mInflater.inflate(R.layout.message_redbag, null);
        redbag_message = (TextView) view.findViewById(R.id.redbag_message);
        mLayoutMessageContainer.addView(view);
    }

    @Override
    protected void onFillMessage() {
        ChatRedDo txt = JsonUtil.Json2T(mMsg.getContent(), ChatRedDo.class);
        // If the content does not parse, the item shows no text and gets no tag or listeners, so
        // it cannot be tapped or long-pressed.
        if (txt != null) {
            redbag_message.setText(txt.getContent());
            mLayoutMessageContainer.setTag(mMsg);
            mLayoutMessageContainer.setOnClickListener(this);
            mLayoutMessageContainer.setOnLongClickListener(this);
        }

    }

    @Override
    public boolean onLongClick(View v) {
        if (mContext instanceof ChatActivity) {
            ((ChatActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), false);
        } else if (mContext instanceof ChatAnonymousActivity) {
            ((ChatAnonymousActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), false);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the container has this listener, so this is the only case handled.
            case R.id.message_layout_messagecontainer: // 消息区域
                ChatDo chat = (ChatDo) view.getTag();
                // The tag was set to mMsg in onFillMessage, so this parses the same content again.
                ChatRedDo txt = JsonUtil.Json2T(chat.getContent(), ChatRedDo.class);
                if (mMsg.getReceive()) {
                    mContext.showProgressDialog(mContext);
                    // The handler is built with Looper.myLooper(), which in a click callback is
                    // the main thread's looper, so its results run on the UI thread.
                    ThreadUtil.execute(new GetRedbagLinkRunnable(txt.getRid(), new GetRedbagLinkHandler(txt, mMsg.getReceive(), friend.getSex(), Looper.myLooper(), mContext)));
                } else {
                    // Sent red bags skip the link request and open the details screen with the
                    // rid, the receive flag (false on this path) and the friend's sex.
                    Intent go_Intent = new Intent(mContext, RedbagDetailsActivity.class);
                    go_Intent.putExtra("Rid", txt.getRid());
                    go_Intent.putExtra("Receive", mMsg.getReceive());
                    go_Intent.putExtra("Sex", friend.getSex());
                    mContext.startActivity(go_Intent);
                }
                break;
        }

    }

}
