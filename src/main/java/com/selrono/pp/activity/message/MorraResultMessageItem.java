/*
 * Renders the outcome of a finished rock-paper-scissors game: both avatars, both hands, a win,
 * lose or draw badge, and the stake. onFillMessage parses the content into a ChatMotifyDo and
 * stores it in a field before calling setMorraImage. That order matters because setMorraImage
 * reads the field for the stake. Which of ftype and ttype is drawn as the other side's hand, and
 * whether a WIN or FAIL rule result reads as a win here, both flip on mMsg.getReceive(). Long
 * clicks open the host chat activity's action menu.
 */
package com.selrono.pp.activity.message;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.activity.ChatAnonymousActivity;
import com.selrono.pp.activity.widget.image.CircularImage;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.chat.ChatMotifyDo;
import com.selrono.pp.dao.domain.morra.MorraEnum;
import com.selrono.pp.dao.domain.morra.MorraRuleEnum;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.NumericUtil;

public class MorraResultMessageItem extends MessageItem implements View.OnClickListener, View.OnLongClickListener {
	
	Activity context;
	UserDo friend;
	
	TextView text_amount;
	TextView text_result;
	
	ImageView image_result;
	ImageView image_TA;
	ImageView image_ME;
	
	CircularImage face_TA;
	CircularImage face_ME;
	
	RelativeLayout layout1;
	
	/**
	 * Parsed result content, read by setMorraImage for the stake amount.
	 */
	ChatMotifyDo chatMotifyDo;
	
	public MorraResultMessageItem(ChatDo msg, BaseActivity context, UserDo friend) {
		super(msg, context, friend);
		this.context = context;
		this.friend = friend;
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_morra_result, null);
		
		face_TA = (CircularImage) view.findViewById(R.id.face_TA);
		face_ME = (CircularImage) view.findViewById(R.id.face_ME);
		image_TA = (ImageView) view.findViewById(R.id.image_TA);
		image_ME = (ImageView) view.findViewById(R.id.image_ME);
		image_result = (ImageView) view.findViewById(R.id.image_result);
		text_amount = (TextView) view.findViewById(R.id.text_amount);
		text_result = (TextView) view.findViewById(R.id.text_result);
		
		layout1 = (RelativeLayout) view.findViewById(R.id.layout1);

		mLayoutMessageContainer.addView(view);
	}

	@Override
	protected void onFillMessage() {
		ChatMotifyDo chatMotifyDo = JsonUtil.Json2T(mMsg.getContent(), ChatMotifyDo.class);
		// When parsing yields null, the result block is hidden and the method returns before the
		// tag and long-click listener are set.
		if (chatMotifyDo == null) {
			layout1.setVisibility(View.GONE);
			return;
		}
		this.chatMotifyDo = chatMotifyDo;
		
		// This user's own face. The placeholder is the boy head for sex 1 and the girl head
		// otherwise.
		ImageUtil.setImageFast(F.user.getFace(), face_ME, F.user.getSex() == 1 ? R.drawable.icon_head_boy : R.drawable.icon_head_girl );
		// In the anonymous chat, the other side's face is not loaded. A fixed anonymous head of
		// the opposite sex to the current user is shown instead, so a user with sex 1 sees the
		// anonymous girl head.
		if (context instanceof ChatAnonymousActivity) {
			face_TA.setImageResource(F.user.getSex() == 1 ? R.drawable.message_head_anonymous_girl : R.drawable.message_head_anonymous_boy);
		} else {
			ImageUtil.setImageFast(friend.getFace(), face_TA, friend.getSex() == 1 ? R.drawable.icon_head_boy : R.drawable.icon_head_girl );
		}
		
		// For a received message, the left (TA) hand is ttype and the right (ME) hand is ftype.
		// For a sent message, the two are swapped.
		if (mMsg.getReceive()) {
			image_TA.setImageResource(getLeftMorraImage(chatMotifyDo.getTtype()));
			image_ME.setImageResource(getRightMorraImage(chatMotifyDo.getFtype()));
		} else {
			image_TA.setImageResource(getLeftMorraImage(chatMotifyDo.getFtype()));
			image_ME.setImageResource(getRightMorraImage(chatMotifyDo.getTtype()));
		}

		// The amount is coloured gold when getGold is neither null nor 0, and silver otherwise.
		text_amount.setTextColor(NumericUtil.isNotNullOr0(chatMotifyDo.getGold()) ? mContext.getResources().getColor(R.color.gold) : mContext.getResources().getColor(R.color.silver));
		
		setMorraImage(chatMotifyDo.getFtype(), chatMotifyDo.getTtype());
		
		mLayoutMessageContainer.setTag(mMsg);
		mLayoutMessageContainer.setOnLongClickListener(this);
		
	}
	
	/**
	 * Same mapping as getRightMorraImage, but with left-facing drawables for the other side's
	 * hand. Any enum value not listed keeps photo_default.
	 */
	private int getLeftMorraImage(int type) {
		int imageRes = R.drawable.photo_default;
		MorraEnum morraEnum = MorraEnum.getMorraEnumById(type);
		switch (morraEnum) {
		case STONE:
			imageRes = R.drawable.morra_bao_left;
			break;
		case SCISSORS:
			imageRes = R.drawable.morra_jian_left;
			break;
		case PAPER:
			imageRes = R.drawable.morra_bu_left;
			break;
		}
		return imageRes;
	}
	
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
	
	/**
	 * MorraRuleEnum.getResultByType judges fType against tType. A sent message shows that result
	 * as is, and a received one inverts the badge and text. For example, WIN on a received message
	 * shows morra_lose with FAIL.desc.
	 */
	private void setMorraImage(int fType, int tType) {
		int imageRes = R.drawable.photo_default;
		
		MorraRuleEnum morraRuleEnum = MorraRuleEnum.getResultByType(fType, tType);
		switch (morraRuleEnum) {
		// A draw hides the amount, since no stake changes hands.
		case EQUAL :
			imageRes = R.drawable.morra_equal;
			image_result.setImageResource(imageRes);
			text_result.setText(MorraRuleEnum.EQUAL.desc);
			text_amount.setVisibility(View.GONE);
			break;
		case WIN : 
			imageRes = mMsg.getReceive() ? R.drawable.morra_lose : R.drawable.morra_win;
			image_result.setImageResource(imageRes);
			text_result.setText(mMsg.getReceive() ? MorraRuleEnum.FAIL.desc : MorraRuleEnum.WIN.desc);
			text_amount.setVisibility(View.VISIBLE);
			break;
		case FAIL : 
			imageRes = mMsg.getReceive() ? R.drawable.morra_win : R.drawable.morra_lose;
			image_result.setImageResource(imageRes);
			text_result.setText(mMsg.getReceive() ? MorraRuleEnum.WIN.desc : MorraRuleEnum.FAIL.desc);
			text_amount.setVisibility(View.VISIBLE);
			break;
		}
		// Set in every case, even after EQUAL hid it. It shows gold when getGold is neither null
		// nor 0, otherwise silver.
		text_amount.setText(NumericUtil.isNotNullOr0(chatMotifyDo.getGold()) ? chatMotifyDo.getGold() + "金币" : chatMotifyDo.getSilver() + "银币");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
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
