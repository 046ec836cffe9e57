/*
 * Renders an image message bubble in a group chat. onFillMessage parses the message JSON into a
 * photo object and shows a thumbnail decoded from the local file when one exists, otherwise it
 * loads the remote image through Glide. A tap opens the picture full screen in ImagePagerActivity,
 * and a long press passes the message to the hosting ChatGroupActivity's action menu. A Handler
 * drives a looping loading animation with a percentage counter: message 0 starts it, 1 advances
 * it, and 2 stops it and restores the image.
 */
package com.selrono.pp.activity.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatGroupActivity;
import com.selrono.pp.activity.ImagePagerActivity;
import com.selrono.pp.dao.domain.MessagerPhotoDo;
import com.selrono.pp.dao.domain.chat.ChatPhotoDo;
import com.selrono.pp.dao.domain.group.GroupChatDo;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.view.HandyTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * 图片消息类
 * 
 * 
 */
public class G_ImageMessageItem extends G_MessageItem implements View.OnLongClickListener, View.OnClickListener {

    private ImageView mIvImage;
    private LinearLayout mLayoutLoading;
    private RelativeLayout image_front;
    private ImageView mIvLoading;
    private HandyTextView mHtvLoadingText;
    private AnimationDrawable mAnimation;
    private int mProgress;
    private Bitmap mBitmap;
    private WeakHashMap<String, Bitmap> picCache = new WeakHashMap<String, Bitmap>();
    private int MAX_PIC_LENGTH = 0;
    ChatPhotoDo chatPhoto = null;
    private Context context;

    public G_ImageMessageItem(GroupChatDo msg, BaseActivity context) {
        super(msg, context);
        this.context = context;
    }

    @Override
    protected void onInitViews() {
        View view = mInflater.inflate(R.layout.message_image, null);
        mLayoutMessageContainer.addView(view);
        mIvImage = (ImageView) view.findViewById(R.id.message_iv_msgimage);
        mLayoutLoading = (LinearLayout) view.findViewById(R.id.message_layout_loading);
        mIvLoading = (ImageView) view.findViewById(R.id.message_iv_loading);
        image_front = (RelativeLayout) view.findViewById(R.id.image_front);
        mHtvLoadingText = (HandyTextView) view.findViewById(R.id.message_htv_loading_text);
        // The bubble frame is chosen by direction: received messages get the received background,
        // all others the sent one.
        if (mMsg.getReceive()) {
            image_front.setBackgroundResource(R.drawable.chat_front_received);
        } else {
            image_front.setBackgroundResource(R.drawable.chat_front_send);
        }
    }

    @Override
    protected void onFillMessage() {
        // The local variable shadows the field; the field is updated only when parsing succeeds.
        ChatPhotoDo chatPhoto = JsonUtil.Json2T(mMsg.getContent(), ChatPhotoDo.class);
        if (chatPhoto != null) {
            this.chatPhoto = chatPhoto;

            // A local path is tried first, since decoding it avoids a network load.
            if (StringUtil.isNotBlank(chatPhoto.getLocalUrl())) {
                mBitmap = getBitmapFromLocalCache(chatPhoto.getLocalUrl());
            }
            if (mBitmap == null) {
                // The remote URL is rewritten with the SMALL photo type's regex pair before
                // loading; Glide then loads it at its original size and shows a default photo on
                // error.
                String uri = chatPhoto.getUrl().replaceAll(ImageUtil.PhotoType.SMALL.fromRegex, ImageUtil.PhotoType.SMALL.toRegex);
                Glide.with(mContext).load(uri).crossFade().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .error(R.drawable.photo_default).into(mIvImage);
            } else {
                mIvImage.setImageBitmap(mBitmap);
            }

            // Stored under the image_tag key so onClick and onLongClick can recover the message
            // from the view.
            mIvImage.setTag(R.id.image_tag, mMsg);
            mIvImage.setOnClickListener(this);
            mIvImage.setOnLongClickListener(this);

        }
    }

    private void initMaxPicLength() {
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
            if (bm != null) {
                picCache.put(uri, bm);
            }
        }
        return bm;
    }

    @Override
    public void onClick(View v) {
        MessagerPhotoDo messagerPhotoDo = new MessagerPhotoDo();
        GroupChatDo chatDo = (GroupChatDo) v.getTag(R.id.image_tag);
        // The content is parsed again from the tagged message rather than read from the chatPhoto
        // field.
        ChatPhotoDo chatPhoto = JsonUtil.Json2T(chatDo.getContent(), ChatPhotoDo.class);
        File file = null;
        if (!StringUtil.isBlank(chatPhoto.getLocalUrl())) {
            file = new File(chatPhoto.getLocalUrl());
        }

        // The local file is used only if its path is set and the file still exists; otherwise the
        // remote URL is shown. For example, a local path to a deleted file falls back to the URL.
        messagerPhotoDo.setUrl((file != null && file.exists()) ? chatPhoto.getLocalUrl() : chatPhoto.getUrl());
        ArrayList<MessagerPhotoDo> messagerPhotoDos = new ArrayList<MessagerPhotoDo>();
        messagerPhotoDos.add(messagerPhotoDo);
        // A one-item list opened at page 0 shows just this picture.
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_page", 0);
        intent.putExtra("image_list", messagerPhotoDos);
        mContext.startActivity(intent);
    }

    @Override
    public boolean onLongClick(View v) {
    	((ChatGroupActivity) mContext).showChatAction(v, (GroupChatDo) v.getTag(R.id.image_tag), false);
        // Returning true consumes the long press so no click follows it.
        return true;
    }

    /**
     * 开启Loading动画
     */
    private void startLoadingAnimation() {
        // Four frames of 300 ms each, set to loop, give a 1.2-second cycle.
        mAnimation = new AnimationDrawable();
        mAnimation.addFrame(getDrawable(R.drawable.ic_loading_msgplus_01), 300);
        mAnimation.addFrame(getDrawable(R.drawable.ic_loading_msgplus_02), 300);
        mAnimation.addFrame(getDrawable(R.drawable.ic_loading_msgplus_03), 300);
        mAnimation.addFrame(getDrawable(R.drawable.ic_loading_msgplus_04), 300);
        mAnimation.setOneShot(false);
        mIvImage.setVisibility(View.GONE);
        mLayoutLoading.setVisibility(View.VISIBLE);
        mIvLoading.setVisibility(View.VISIBLE);
        mHtvLoadingText.setVisibility(View.VISIBLE);
        mIvLoading.setImageDrawable(mAnimation);
        // Start is posted so it runs after the drawable has been set on the view; message 1 then
        // begins the progress counter.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mAnimation.start();
            }

        });
        mHandler.sendEmptyMessage(1);
    }

    /**
     * 停止Loading动画
     */
    private void stopLoadingAnimation() {
        if (mAnimation != null) {
            mAnimation.stop();
            mAnimation = null;
        }
        mLayoutLoading.setVisibility(View.GONE);
        mHtvLoadingText.setVisibility(View.GONE);
        mIvImage.setVisibility(View.VISIBLE);
        if (mBitmap != null)
            mIvImage.setImageBitmap(mBitmap);
    }

    /**
     * 更新Loading进度
     */
    private void updateLoadingProgress() {
        // Each tick adds 1 percent and schedules the next after 100 ms, so going from 0 to 100
        // takes about 10 seconds; at 100 the counter resets to 0 and message 2 stops the
        // animation.
        if (mProgress < 100) {
            mProgress++;
            mHtvLoadingText.setText(mProgress + "%");
            mHandler.sendEmptyMessageDelayed(1, 100);
        } else {
            mProgress = 0;
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * 根据Id获取Drawable
     * 
     * @param id
     * @return
     */
    private Drawable getDrawable(int id) {
        // Each call decodes the resource into a new bitmap, so every start of the animation
        // decodes all four frames again.
        return new BitmapDrawable(BitmapFactory.decodeResource(mContext.getResources(), id));
    }

    /**
     * Handler: 0 开始, 1 更新进度, 2 停止
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                startLoadingAnimation();
                break;

            case 1:
                updateLoadingProgress();
                break;

            case 2:
                stopLoadingAnimation();
                break;

            default:
                break;
            }
        }
    };

}
