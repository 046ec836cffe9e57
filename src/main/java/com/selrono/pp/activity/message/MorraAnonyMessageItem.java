/*
 * Renders a rock-paper-scissors challenge message in the anonymous chat and lets the receiver pick
 * a hand and submit it. The constructor looks up the stored anonymous-chat row with the same
 * creation time. onInitViews uses that row's id, parses the JSON content into a ChatMorraDo and
 * builds every part of the view, since onFillMessage does nothing. Tapping a hand saves it as
 * tempType in the message content and writes it back through change2ChatAnonymousDo, so a redraw
 * restores the pick. The challenge button copies that pick into type and passes the message, game
 * data and friend to the shared morra-link handler and runnable, which ThreadUtil.execute starts.
 */
package com.selrono.pp.activity.message;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrono.pp.HandlerManager;
import com.selrono.pp.R;
import com.selrono.pp.RunnableManager;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.activity.ChatAnonymousActivity;
import com.selrono.pp.dao.ChatAnonymousDao;
import com.selrono.pp.dao.domain.chat.ChatAnonymousDo;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatMorraDo;
import com.selrono.pp.dao.domain.morra.MorraEnum;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.ThreadUtil;

public class MorraAnonyMessageItem extends MessageItem implements View.OnClickListener, View.OnLongClickListener {
	ChatAnonymousDao chatDao;
	
	TextView text_morra_send;
	TextView text_morra_received;
	RelativeLayout layout_morra_received;
	RelativeLayout layout_morra_send;

	ImageView image_jian;
	ImageView image_bu;
	ImageView image_bao;
	ImageView image_morra_send;
	
	TextView btn_challenge;
	
	Activity context;
	UserDo friend;
	
	ChatMorraDo chatMorraDo;
	
	/**
	 * Hand id currently chosen by the receiver. It starts at 0, is seeded from tempType, is
	 * changed by onClick and is what the challenge button submits.
	 */
	int morraType = 0;
	/**
	 * Stored anonymous-chat row whose ctime matches this message, or null when none matches. Only
	 * its _id is used.
	 */
	ChatAnonymousDo anonymousDo = null;
	
	public MorraAnonyMessageItem(ChatDo msg, BaseActivity context, UserDo friend) {
		super(msg, context, friend);
		this.context = context;
		this.friend = friend;
		chatDao = ChatAnonymousDao.getInstance(mContext);
		anonymousDo = chatDao.getChatByCtime(mMsg.getCtime());
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_morra, null);
		// The id is swapped only when the message already has one, so the update in onClick
		// targets the anonymous row's id.
		if (anonymousDo != null && mMsg.get_id() != null) {
			mMsg.set_id(anonymousDo.get_id());
		}
		chatMorraDo = JsonUtil.Json2T(mMsg.getContent(), ChatMorraDo.class);
		
		text_morra_received = (TextView) view.findViewById(R.id.text_morra_received);
		text_morra_send = (TextView) view.findViewById(R.id.text_morra_send);
		
		layout_morra_received = (RelativeLayout) view.findViewById(R.id.layout_morra_received);
		layout_morra_send = (RelativeLayout) view.findViewById(R.id.layout_morra_send);
		
		image_jian = (ImageView) view.findViewById(R.id.image_jian);
		image_bu = (ImageView) view.findViewById(R.id.image_bu);
		image_bao = (ImageView) view.findViewById(R.id.image_bao);
		image_morra_send = (ImageView) view.findViewById(R.id.image_morra_send);
		btn_challenge = (TextView) view.findViewById(R.id.btn_challenge);
		
		// The stake shows gold when getGold is neither null nor 0, and silver otherwise. For
		// example, gold 0 with silver 50 ends in "50银币".
		text_morra_send.setText("已向对方发起猜拳游戏，下注" + (NumericUtil.isNotNullOr0(chatMorraDo.getGold()) ? chatMorraDo.getGold() + "金币" : chatMorraDo.getSilver() + "银币"));
		text_morra_received.setText("我们玩一局猜拳游戏吧，赌注" + (NumericUtil.isNotNullOr0(chatMorraDo.getGold()) ? chatMorraDo.getGold() + "金币" : chatMorraDo.getSilver() + "银币") + "，你要出什么？");
		
		// 设置出拳图片
		if (!mMsg.getReceive()) {
			layout_morra_received.setVisibility(View.GONE);
			layout_morra_send.setVisibility(View.VISIBLE);
			image_morra_send.setImageResource(getRightMorraImage(chatMorraDo.getType()));
		} else {
			layout_morra_received.setVisibility(View.VISIBLE);
			layout_morra_send.setVisibility(View.GONE);
			// Until the challenge is answered, the last tentative pick (tempType) is highlighted
			// and the three hands stay clickable.
			if (!chatMorraDo.isHasChallenge()) {
				morraType = chatMorraDo.getTempType();
				setMorra(morraType);
				
				image_jian.setOnClickListener(this);
				image_bu.setOnClickListener(this);
				image_bao.setOnClickListener(this);
				
				btn_challenge.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Submits whatever morraType holds, which is the stored tempType when no
						// hand was tapped in this view.
						chatMorraDo.setType(morraType);
						
						// The handler and runnable are shared instances from the managers, so
						// their data is set right before each run. The runnable gets the game's
						// mid and reports to that handler.
						HandlerManager.getMorraLinkChatHandler().setData(mMsg, chatMorraDo, friend, mContext);
						RunnableManager.getMorraLinkRunnable().setData(chatMorraDo.getMid(), HandlerManager.getMorraLinkChatHandler());
						ThreadUtil.execute(RunnableManager.getMorraLinkRunnable());
					}
				});
			} else {
				// After the challenge, a type of 0 is shown as expired by timeout, and any other
				// type is shown as the hand already thrown.
				if (chatMorraDo.getType() != 0) {
					setMorra(chatMorraDo.getType());
					btn_challenge.setText("已出拳");
				} else {
					setMorra(0);
					btn_challenge.setText("超时失效");
				}
				// Disabled in both answered cases, so the game cannot be submitted again from this
				// item.
				btn_challenge.setEnabled(false);
			}
		}
		
		// The tag carries the message to onLongClick, which casts it back to ChatDo for the action
		// menu.
		mLayoutMessageContainer.setTag(mMsg);
		mLayoutMessageContainer.setOnLongClickListener(this);
		mLayoutMessageContainer.addView(view);
		
	}

	/**
	 * Every view is already filled in onInitViews.
	 */
	@Override
	protected void onFillMessage() {

	}
	
	/**
	 * Highlights one hand. Each image gets its _p background when its enum id equals morraType and
	 * its _n background otherwise, so an id that matches none of them leaves all three
	 * unhighlighted.
	 */
	private void setMorra(int morraType) {
		image_jian.setBackgroundResource(morraType == MorraEnum.SCISSORS.id  ? R.drawable.morra_jian_p : R.drawable.morra_jian_n);
		image_bu.setBackgroundResource(morraType == MorraEnum.PAPER.id  ? R.drawable.morra_bu_p : R.drawable.morra_bu_n);
		image_bao.setBackgroundResource(morraType == MorraEnum.STONE.id  ? R.drawable.morra_bao_p : R.drawable.morra_bao_n);
	}
	
	/**
	 * Maps a hand id to its highlighted drawable through MorraEnum.getMorraEnumById. Any enum
	 * value not listed keeps photo_default.
	 */
	private int getRightMorraImage(int type) {
		int imageRes = R.drawable.photo_default;
		MorraEnum morraEnum = MorraEnum.getMorraEnumById(type);
		switch (morraEnum) {
		case STONE:
			imageRes = R.drawable.morra_bao_p;
			break;
		case SCISSORS:
			imageRes = R.drawable.morra_jian_p;
			break;
		case PAPER:
			imageRes = R.drawable.morra_bu_p;
			break;
		}
		return imageRes;
	}

	@Override
	public void onClick(View v) {
		// A view id not listed leaves morraType unchanged, but the value is still saved and
		// redrawn below.
		switch (v.getId()) {
		case R.id.image_jian:
			morraType = MorraEnum.SCISSORS.id;
			break;
		case R.id.image_bu:
			morraType = MorraEnum.PAPER.id;
			break;
		case R.id.image_bao:
			morraType = MorraEnum.STONE.id;
			break;
		default:
			break;
		}
		
		// The pick is written into the JSON content and persisted at once, so onInitViews can
		// restore it from tempType later.
		chatMorraDo.setTempType(morraType);
		mMsg.setContent(JsonUtil.Object2Json(chatMorraDo));
		chatDao.updateChatState(mMsg.get_id(), change2ChatAnonymousDo(mMsg));
		setMorra(morraType);
	}
	
	/**
	 * Copies the message fields into a new ChatAnonymousDo for the anonymous table. A null message
	 * gives null.
	 */
	private ChatAnonymousDo change2ChatAnonymousDo(ChatDo anonymousDo) {
		ChatAnonymousDo chatDo = null;
		if (anonymousDo == null) return chatDo;
		chatDo = new ChatAnonymousDo();
		chatDo.set_id(anonymousDo.get_id());
		chatDo.setContent(anonymousDo.getContent());
		chatDo.setCtime(anonymousDo.getCtime());
		chatDo.setFsex(anonymousDo.getFsex());
		chatDo.setFuid(anonymousDo.getFuid());
		chatDo.setRead(anonymousDo.getRead());
		chatDo.setReceive(anonymousDo.getReceive());
		chatDo.setState(anonymousDo.getState());
		chatDo.setType(anonymousDo.getType());
		chatDo.setUid(anonymousDo.getUid());
		return chatDo;
	}
	
	@Override
	public boolean onLongClick(View v) {
		// Opens the action menu of whichever of the two chat activities hosts the item. In any
		// other activity, nothing happens.
		if (mContext instanceof ChatActivity) {
			((ChatActivity) mContext).showChatAction(v, (ChatDo)v.getTag(), false);
		}else if (mContext instanceof ChatAnonymousActivity) {
			((ChatAnonymousActivity) mContext).showChatAction(v, (ChatDo)v.getTag(), false);
		}
		// Returning false reports the long click as not consumed.
		return false;
	}

}
