/*
 * Shows one picture message inside the MessageItem bubble layout. onInitViews inflates the image
 * view and picks the bubble mask by direction, and onFillMessage parses the message content JSON
 * into a ChatPhotoDo to choose a source. A local file that decodes wins and is shown as a bounded
 * thumbnail held in a per-item cache; otherwise Glide loads the network url. The ChatDo is stored
 * on the image view's tag, and the click and long-click handlers read it back from there rather
 * than from mMsg.
 */
package com.selrono.pp.activity.message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.activity.ChatAnonymousActivity;
import com.selrono.pp.activity.ImagePagerActivity;
import com.selrono.pp.dao.domain.MessagerPhotoDo;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatPhotoDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * 图片消息类: the private-chat form of G_ImageMessageItem. A local file is shown when it decodes,
 * otherwise the network url; a tap opens the picture full screen.
 */
public class ImageMessageItem extends MessageItem implements View.OnLongClickListener, View.OnClickListener {

    private ImageView mIvImage;
    private RelativeLayout image_front;
    private Bitmap mBitmap;
    private WeakHashMap<String, Bitmap> picCache = new WeakHashMap<String, Bitmap>();
    /**
     * This is the longest side allowed for local thumbnails. It is set to half the screen width on
     * the first decode, because it needs mContext.
     */
    private int MAX_PIC_LENGTH = 0;

    public ImageMessageItem(ChatDo msg, BaseActivity context, UserDo friend) {
        super(msg, context, friend);
    }

    @Override
    protected void onInitViews() {
        View view = mInflater.inflate(R.layout.message_image, null);
        mLayoutMessageContainer.addView(view);
        mIvImage = (ImageView) view.findViewById(R.id.message_iv_msgimage);
        image_front = (RelativeLayout) view.findViewById(R.id.image_front);
        // Received and sent pictures get the mask of their bubble side.
        if (mMsg.getReceive()) {
            image_front.setBackgroundResource(R.drawable.chat_front_received);
        } else {
            image_front.setBackgroundResource(R.drawable.chat_front_send);
        }
    }

    @Override
    protected void onFillMessage() {
        ChatPhotoDo chatPhoto = JsonUtil.Json2T(mMsg.getContent(), ChatPhotoDo.class);
        // Content that does not parse leaves the view unfilled and without click handlers.
        if (chatPhoto != null) {
            if (StringUtil.isNotBlank(chatPhoto.getLocalUrl())) {
                mBitmap = getBitmapFromLocalCache(chatPhoto.getLocalUrl());
            }
            // mBitmap is null when there is no local path or the file failed to decode, which
            // sends the item to the network url.
            if (mBitmap == null) {
                if (StringUtil.isNotBlank(chatPhoto.getUrl())) {
                    // replaceAll treats the first argument as a regular expression, so every match
                    // of the SMALL pattern is rewritten before Glide sees the url.
                    String uri = chatPhoto.getUrl().replaceAll(ImageUtil.PhotoType.SMALL.fromRegex, ImageUtil.PhotoType.SMALL.toRegex);
                    // SIZE_ORIGINAL keeps Glide from scaling the image to the view's size, and a
                    // failed load shows photo_default.
                    Glide.with(mContext).load(uri).crossFade().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .error(R.drawable.photo_default).into(mIvImage);
                } else {
                    mIvImage.setImageResource(R.drawable.photo_default);
                }
            } else {
                mIvImage.setImageBitmap(mBitmap);
            }
            // The click and long-click handlers read the message from this tag.
            mIvImage.setTag(R.id.image_tag, mMsg);
            mIvImage.setOnClickListener(this);
            mIvImage.setOnLongClickListener(this);
        }
    }

    /**
     * 图片缓存
     */
    private Bitmap getBitmapFromLocalCache(String uri) {
        // The cache is per item and its keys are held weakly, so an entry can disappear once the
        // key string is no longer referenced elsewhere; the file is then decoded again.
        Bitmap bm = picCache.get(uri);
        if (bm == null) {
            if (MAX_PIC_LENGTH == 0) {
                MAX_PIC_LENGTH = ScreenUtil.getScreenWidth(mContext) / 2;
            }
            // The file is decoded with MAX_PIC_LENGTH and the fixed value shown. A failed decode
            // is not cached, so it is tried again on the next call.
            bm = ImageUtil.getThumbnailBitMapByMaxLength(uri, MAX_PIC_LENGTH, 163840L);
            if (bm != null) {
                picCache.put(uri, bm);
            }
        }
        return bm;
    }

    @Override
    public void onClick(View v) {
        ChatDo chatDo = (ChatDo) v.getTag(R.id.image_tag);
        // The content is parsed again from the tagged message, regardless of which source
        // onFillMessage chose to show.
        ChatPhotoDo chatPhoto = JsonUtil.Json2T(chatDo.getContent(), ChatPhotoDo.class);
        if (chatPhoto == null) {
            return;
        }
        File file = null;
        if (!StringUtil.isBlank(chatPhoto.getLocalUrl())) {
            file = new File(chatPhoto.getLocalUrl());
        }
        MessagerPhotoDo messagerPhotoDo = new MessagerPhotoDo();
        // The local path is used only if the file still exists on disk; otherwise the network url
        // is passed as stored, without the SMALL rewrite.
        messagerPhotoDo.setUrl((file != null && file.exists()) ? chatPhoto.getLocalUrl() : chatPhoto.getUrl());
        ArrayList<MessagerPhotoDo> messagerPhotoDos = new ArrayList<MessagerPhotoDo>();
        messagerPhotoDos.add(messagerPhotoDo);
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        // The viewer gets a one-item list and opens at page 0.
        intent.putExtra("image_page", 0);
        intent.putExtra("image_list", messagerPhotoDos);
        mContext.startActivity(intent);
    }

    @Override
    public boolean onLongClick(View v) {
        ChatDo chatDo = (ChatDo) v.getTag(R.id.image_tag);
        // Only these two chat screens get an action menu, and other hosts show nothing.
        if (mContext instanceof ChatActivity) {
            ((ChatActivity) mContext).showChatAction(v, chatDo, false);
        } else if (mContext instanceof ChatAnonymousActivity) {
            ((ChatAnonymousActivity) mContext).showChatAction(v, chatDo, false);
        }
        // Consumed, so the click that opens the viewer does not follow.
        return true;
    }

}
