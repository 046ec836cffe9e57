/*
 * Renders a gift message bubble in a group chat. onInitViews inflates both a sent and a received
 * layout, and onFillMessage parses the message JSON into a gift object, shows the side that
 * matches the message direction, and loads the gift image from a per-item bitmap cache or, failing
 * that, through Glide. The resend button opens the gift shop so a received gift can be returned,
 * and a long press on the bubble hands the message to the hosting ChatGroupActivity's action menu.
 */
package com.selrono.pp.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatGroupActivity;
import com.selrono.pp.activity.ShopGiftActivity;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.image.RoundedCornerImageView;
import com.selrono.pp.dao.domain.chat.ChatGiftDo;
import com.selrono.pp.dao.domain.group.GroupChatDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.util.StringUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 礼物消息类
 * 
 * 
 */

public class G_GiftMessageItem extends G_MessageItem implements View.OnClickListener, View.OnLongClickListener {

    RelativeLayout layout_gift_received, layout_gift_send;
    RoundedCornerImageView image_gift_received, image_gift_send;
    UserDo friend;
    TextView btn_resend, text_gift_send, text_gift_received;
    ChatGiftDo chatGiftDo;
    private Bitmap mBitmap;
    /**
     * Weak keys let the garbage collector drop an entry once its key string is no longer
     * referenced elsewhere; each item has its own cache.
     */
    private WeakHashMap<String, Bitmap> picCache = new WeakHashMap<String, Bitmap>();
    /**
     * Zero means not yet computed; getBitmapFromLocalCache fills it on first use.
     */
    private int MAX_PIC_LENGTH = 0;
    Activity context;

    public G_GiftMessageItem(GroupChatDo msg, BaseActivity context) {
        super(msg, context);
        this.context = context;
    }

    @Override
    protected void onInitViews() {
        View view = mInflater.inflate(R.layout.message_gift, null);
        layout_gift_received = (RelativeLayout) view.findViewById(R.id.layout_gift_received);
        layout_gift_send = (RelativeLayout) view.findViewById(R.id.layout_gift_send);
        image_gift_received = (RoundedCornerImageView) view.findViewById(R.id.image_gift_received);
        image_gift_send = (RoundedCornerImageView) view.findViewById(R.id.image_gift_send);
        btn_resend = (TextView) view.findViewById(R.id.btn_resend);
        btn_resend.setOnClickListener(this);
        text_gift_send = (TextView) view.findViewById(R.id.text_gift_send);
        text_gift_received = (TextView) view.findViewById(R.id.text_gift_received);
        mLayoutMessageContainer.addView(view);
    }

    @Override
    protected void onFillMessage() {
        ChatGiftDo chatGiftDo = JsonUtil.Json2T(mMsg.getContent(), ChatGiftDo.class);
        // On a parse failure only the resend button is hidden; both gift layouts keep whatever
        // visibility they already had.
        if (chatGiftDo == null) {
            btn_resend.setVisibility(View.GONE);
        } else {
            this.chatGiftDo = chatGiftDo;

            // A message that is not received was sent by this user, so the resend button, which
            // returns a gift, appears only on received gifts.
            if (!mMsg.getReceive()) {
                layout_gift_received.setVisibility(View.GONE);
                layout_gift_send.setVisibility(View.VISIBLE);
                btn_resend.setVisibility(View.GONE);
                text_gift_send.setVisibility(View.VISIBLE);
                text_gift_received.setVisibility(View.GONE);
                text_gift_send.setText(chatGiftDo.getContent());
            } else {
                layout_gift_received.setVisibility(View.VISIBLE);
                layout_gift_send.setVisibility(View.GONE);
                btn_resend.setVisibility(View.VISIBLE);
                text_gift_received.setVisibility(View.VISIBLE);
                text_gift_send.setVisibility(View.GONE);
                text_gift_received.setText(chatGiftDo.getContent());
            }

            // The image URL is first tried as a local file for thumbnail decoding; a blank URL
            // skips that lookup.
            if (StringUtil.isNotBlank(chatGiftDo.getImageurl())) {
                mBitmap = getBitmapFromLocalCache(chatGiftDo.getImageurl());
            }
            // Without a decoded bitmap both image views are loaded through Glide, even though only
            // one of the two layouts is visible.
            if (mBitmap == null) {
                GlideImageUtil.setBigPhotoFast(mContext, null, chatGiftDo.getImageurl(), image_gift_send,
                        ImageUtil.PhotoType.BIG);
                GlideImageUtil.setBigPhotoFast(mContext, null, chatGiftDo.getImageurl(), image_gift_received,
                        ImageUtil.PhotoType.BIG);
            } else {
                image_gift_received.setImageBitmap(mBitmap);
                image_gift_send.setImageBitmap(mBitmap);
            }

            // The message is stored as the tag so onLongClick can read it back from the pressed
            // view.
            mLayoutMessageContainer.setTag(mMsg);
            mLayoutMessageContainer.setOnLongClickListener(this);

        }

    }

    private void initMaxPicLength() {
        // Thumbnails are bounded by half the screen width; for example, a 1080-pixel-wide screen
        // gives 540.
        int maxWidth = ScreenUtil.getScreenWidth(context) * 1 / 2;
        MAX_PIC_LENGTH = maxWidth;
    }

    /**
     * 图片缓存
     * 
     * @param uri
     * @return
     */
    private Bitmap getBitmapFromLocalCache(String uri) {
        Bitmap bm = picCache.get(uri);
        if (bm == null) {
            if (MAX_PIC_LENGTH == 0) {
                initMaxPicLength();
            }
            bm = ImageUtil.getThumbnailBitMapByMaxLength(uri, MAX_PIC_LENGTH, 163840L);
            // Failed decodes are not cached, so a path that cannot be decoded is retried on every
            // call.
            if (bm != null) {
                picCache.put(uri, bm);
            }
        }
        return bm;
    }

    @Override
    public void onClick(View arg0) {

        switch (arg0.getId()) {

        case R.id.btn_resend:
            Map<String, String> kv = new HashMap<String, String>();
            TCAgent.onEvent(context, "常规送礼行为", "礼物气泡回赠按钮", kv);
            Intent go_Intent = new Intent(context, ShopGiftActivity.class);
            go_Intent.putExtra("Type", 3);
            go_Intent.putExtra("Friend", friend);
            go_Intent.putExtra("From", "礼物气泡回赠按钮");
            // Request code 103 delivers its result to the hosting activity's onActivityResult, not
            // to this item.
            context.startActivityForResult(go_Intent, 103);
            break;

        default:
            break;
        }

    }

    @Override
    public boolean onLongClick(View v) {
    	((ChatGroupActivity) mContext).showChatAction(v, (GroupChatDo) v.getTag(), false);
        return false;
    }

}
