/*
 * Renders a rock-paper-scissors challenge message in a regular chat and lets the receiver pick a
 * hand and submit it. onInitViews only inflates the layout and looks up the views. onFillMessage
 * parses the JSON content into a ChatMorraDo and sets the texts, visibility, highlights, colours
 * and listeners. A tapped hand is saved as tempType in the message content and written straight
 * back through ChatDao, so later fills restore the pick. The challenge button copies that pick
 * into type and passes the message, game data and friend to the shared morra-link handler and
 * runnable, which ThreadUtil.execute starts.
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
import com.selrono.pp.dao.ChatDao;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatMorraDo;
import com.selrono.pp.dao.domain.morra.MorraEnum;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.ThreadUtil;

public class MorraMessageItem extends MessageItem implements View.OnClickListener, View.OnLongClickListener {
	ChatDao chatDao;
	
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
	 * Hand id currently chosen by the receiver. It is seeded from tempType, changed by onClick and
	 * submitted by the challenge button.
	 */
	int morraType = 0;
	
	public MorraMessageItem(ChatDo msg, BaseActivity context, UserDo friend) {
		super(msg, context, friend);
		this.context = context;
		this.friend = friend;
		chatDao = ChatDao.getInstance(mContext);
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_morra, null);
		
		// Parsed here as well, so the field is set before onFillMessage. onFillMessage replaces it
		// with a fresh parse.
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
		
		mLayoutMessageContainer.addView(view);
	}

	@Override
	protected void onFillMessage() {
		ChatMorraDo chatMorraDo = JsonUtil.Json2T(mMsg.getContent(), ChatMorraDo.class);
		// When parsing yields null, the method returns before any listener or tag is set, so this
		// item then has no clickable hands and no long-click menu.
		if (chatMorraDo == null) {
			layout_morra_received.setVisibility(View.GONE);
			return;
		}
		// Stored in the field because onClick and the challenge button read this.chatMorraDo, not
		// the local variable.
		this.chatMorraDo = chatMorraDo;
		// Gold is shown when getGold is neither null nor 0, and silver otherwise. For example,
		// gold 0 with silver 50 ends in "50银币".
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
			// Until the challenge is answered, the saved tentative pick is highlighted and the
			// three hands accept taps.
			if (!chatMorraDo.isHasChallenge()) {
				morraType = chatMorraDo.getTempType();
				setMorra(morraType);
				
				image_jian.setOnClickListener(this);
				image_bu.setOnClickListener(this);
				image_bao.setOnClickListener(this);
				
				// The button colour marks its state: title_bg_color while a pick can be sent, and
				// white once it is disabled.
				btn_challenge.setTextColor(mContext.getResources().getColor(R.color.title_bg_color));
				btn_challenge.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Submits morraType, which is the stored tempType if no hand was tapped
						// since the last fill.
						chatMorraDo.setType(morraType);
						
						// The handler and runnable are shared instances, so their data is set
						// right before each run. The runnable gets the game's mid and reports to
						// that handler.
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
				btn_challenge.setEnabled(false);
				btn_challenge.setTextColor(mContext.getResources().getColor(R.color.white));
			}
		}
		
		// The tag carries the message to onLongClick, which casts it back to ChatDo.
		mLayoutMessageContainer.setTag(mMsg);
		mLayoutMessageContainer.setOnLongClickListener(this);
	}
	
	/**
	 * Each image gets its _p background when its enum id equals morraType and its _n background
	 * otherwise, so at most one hand is highlighted.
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
		// A view id not listed leaves morraType unchanged, but it is still saved and redrawn.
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
		
		// The pick goes into the JSON content and is persisted by _id at once, so the next
		// onFillMessage restores it from tempType.
		chatMorraDo.setTempType(morraType);
		mMsg.setContent(JsonUtil.Object2Json(chatMorraDo));
		chatDao.updateChatState(mMsg.get_id(), mMsg);
		setMorra(morraType);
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
