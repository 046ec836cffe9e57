/*
 * Renders a gift bubble. onFillMessage parses the content into a ChatGiftDo and shows either the
 * sent or the received layout. For a non-blank image URL it first tries a locally decoded
 * thumbnail from a weak cache; if none is found, Glide loads the URL into both image views. On
 * received gifts, a return-gift button logs a TalkingData event and opens the normal or anonymous
 * gift shop. The host receives the result under request code 103.
 */
package com.selrono.pp.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.activity.ChatAnonymousActivity;
import com.selrono.pp.activity.ShopAnonymousGiftActivity;
import com.selrono.pp.activity.ShopGiftActivity;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.image.RoundedCornerImageView;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatGiftDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.ScreenUtil;
import com.selrono.pp.util.StringUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class GiftMessageItem extends MessageItem implements View.OnClickListener, View.OnLongClickListener {
	TextView btn_resend;
	private Bitmap mBitmap;
	RelativeLayout layout_gift_received, layout_gift_send;
	RoundedCornerImageView image_gift_received, image_gift_send;
	TextView text_gift_send, text_gift_received;
	
	// 用弱引用作为自定义图片缓存
	private WeakHashMap<String, Bitmap> picCache = new WeakHashMap<String, Bitmap>();
	/**
	 * 0 marks the limit as not yet computed; getBitmapFromLocalCache fills it on its first miss.
	 */
	private int MAX_PIC_LENGTH = 0;

	Activity context;
	ChatGiftDo chatGiftDo;

	boolean isAnony;
	UserDo friend;

	public GiftMessageItem(ChatDo msg, BaseActivity context, UserDo friend, boolean isAnony) {
		super(msg, context, friend);
		this.context = context;
		this.isAnony = isAnony;
		this.friend = friend;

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
		// This local shadows the field until the assignment below copies it over.
		ChatGiftDo chatGiftDo = JsonUtil.Json2T(mMsg.getContent(), ChatGiftDo.class);

		if (chatGiftDo != null) {
			this.chatGiftDo = chatGiftDo;
			// Sent gifts show only the send layout. Received gifts show the received layout plus
			// the resend (return gift) button.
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

			// Only non-blank URLs are looked up locally.
			if(StringUtil.isNotBlank(chatGiftDo.getImageurl())){
				mBitmap = getBitmapFromLocalCache(chatGiftDo.getImageurl());
			}
			// When no local bitmap is found, Glide loads into both views; only the visible one
			// matters.
			if (mBitmap == null) {
				GlideImageUtil.setBigPhotoFast(mContext, null, chatGiftDo.getImageurl(), image_gift_send,
						ImageUtil.PhotoType.BIG);
				GlideImageUtil.setBigPhotoFast(mContext, null, chatGiftDo.getImageurl(), image_gift_received,
						ImageUtil.PhotoType.BIG);
			} else {
				// Both views get the bitmap, so whichever layout is visible shows it.
				image_gift_received.setImageBitmap(mBitmap);
				image_gift_send.setImageBitmap(mBitmap);
			}
			
			mLayoutMessageContainer.setTag(mMsg);
			mLayoutMessageContainer.setOnLongClickListener(this);
		}
	}

	/** 图片最大边长取屏幕宽度的一半. */
	private void initMaxPicLength() {
		// 获取屏幕宽度
		int screenhWidth = ScreenUtil.getScreenWidth(context);
		// Integer math: a 1080 px wide screen gives 540, and 1081 also gives 540.
		int MAX_PIC_LENGTH = screenhWidth * 1 / 2;

		this.MAX_PIC_LENGTH = MAX_PIC_LENGTH;
	}

	private Bitmap getBitmapFromLocalCache(String uri) {
		Bitmap bm = picCache.get(uri);
		if (bm == null) {
			// The limit is computed lazily, on the first cache miss, and then kept.
			if (MAX_PIC_LENGTH == 0) {
				initMaxPicLength();
			}

			final int SIZE_160_KB = 160 * 1024;
			// The thumbnail is bounded by the half-screen edge and passed the 160 KB figure.
			bm = ImageUtil.getThumbnailBitMapByMaxLength(uri, MAX_PIC_LENGTH, SIZE_160_KB);
			// Failed decodes are not cached, so the next fill retries the decode.
			if (bm != null) {
				picCache.put(uri, bm);
			}
		}
		return bm;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_resend:
			Map<String,String> kv = new HashMap<>();
			// Logs a TalkingData event with an empty parameter map before leaving the chat.
			TCAgent.onEvent(context,"常规送礼行为","礼物气泡回赠按钮",kv);
			// isAnony selects the anonymous or the regular gift shop; both receive Type 3, the
			// friend and a source label.
			Intent go_Intent = new Intent(context, isAnony ? ShopAnonymousGiftActivity.class : ShopGiftActivity.class);
			go_Intent.putExtra("Type", 3);
			go_Intent.putExtra("Friend", friend);
			go_Intent.putExtra("From", "礼物气泡回赠按钮");
			// The result comes back to the host activity's onActivityResult under request code
			// 103.
			context.startActivityForResult(go_Intent, 103);
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onLongClick(View v) {
		// Long press opens the host chat activity's action menu with false as the flag. Under any
		// other host nothing opens, and the press is still consumed.
		if (mContext instanceof ChatActivity)
			((ChatActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), false);
		else if (mContext instanceof ChatAnonymousActivity)
			((ChatAnonymousActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), false);

		return true;
	}

}
