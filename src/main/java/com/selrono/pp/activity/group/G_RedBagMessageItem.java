/*
 * Shows the text of a red-bag message. A tap on the message container parses the tagged content
 * again, shows a progress dialog, and fetches the bag's link on a background thread via
 * ThreadUtil. The result of that fetch goes to a GetGroupRedbagLinkHandler bound to the calling
 * thread's looper. A long press passes the message to showChatAction.
 */
package com.selrono.pp.activity.group;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatGroupActivity;
import com.selrono.pp.dao.domain.chat.ChatRedDo;
import com.selrono.pp.dao.domain.group.GroupChatDo;
import com.selrono.pp.handler.GetGroupRedbagLinkHandler;
import com.selrono.pp.runnable.GetRedbagLinkRunnable;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.ThreadUtil;

public class G_RedBagMessageItem extends G_MessageItem implements View.OnLongClickListener, View.OnClickListener {

    private TextView redbag_message;

    public G_RedBagMessageItem(GroupChatDo msg, BaseActivity context) {
        super(msg, context);
    }

    @Override
    protected void onInitViews() {
        View view = mInflater.inflate(R.layout.message_redbag, null);
        redbag_message = (TextView) view.findViewById(R.id.redbag_message);
        mLayoutMessageContainer.addView(view);
    }

    @Override
    protected void onFillMessage() {
        ChatRedDo txt = JsonUtil.Json2T(mMsg.getContent(),ChatRedDo.class);

        // Listeners and the tag are set only when parsing succeeds, so a tap always finds a tagged
        // message.
        if (txt != null) {
            redbag_message.setText(txt.getContent());
            mLayoutMessageContainer.setTag(mMsg);
            mLayoutMessageContainer.setOnClickListener(this);
            mLayoutMessageContainer.setOnLongClickListener(this);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        ((ChatGroupActivity) mContext).showChatAction(v, (GroupChatDo) v.getTag(), false);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only clicks on the view with this id start the fetch.
            case R.id.message_layout_messagecontainer:
                GroupChatDo chat = (GroupChatDo) view.getTag();
                ChatRedDo txt = JsonUtil.Json2T(chat.getContent(),ChatRedDo.class);
                mContext.showProgressDialog(mContext);
                // Looper.myLooper() is read on the click thread, so the handler's callbacks come
                // back to that thread.
                ThreadUtil.execute(new GetRedbagLinkRunnable(txt.getRid(), new GetGroupRedbagLinkHandler(txt, Looper.myLooper(), mContext)));
                break;
            default:
                break;
        }
    }
}
