/*
 * Shows a group rock-paper-scissors challenge parsed from the message content as a ChatMorraDo.
 * The sender sees the gesture they picked. The receiver can pick a gesture, which is saved into
 * the message row as tempType, and then send the challenge through a handler and a runnable
 * executed on ThreadUtil. A spy VIP also sees the share of each choice, and a long press opens the
 * activity's chat action menu.
 */
package com.selrono.pp.activity.group;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrono.pp.HandlerManager;
import com.selrono.pp.R;
import com.selrono.pp.RunnableManager;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatGroupActivity;
import com.selrono.pp.dao.GroupChatDao;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.chat.ChatMorraDo;
import com.selrono.pp.dao.domain.group.GroupChatDo;
import com.selrono.pp.dao.domain.morra.MorraEnum;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.ThreadUtil;
import com.selrono.pp.util.VipUtil;

public class G_MorraMessageItem extends G_MessageItem implements View.OnClickListener, View.OnLongClickListener {

	RelativeLayout layout_morra_received,layout_morra_send;
	ImageView image_jian,image_bu,image_bao,image_morra_send;
	TextView btn_challenge,percent_jian,percent_bu,percent_bao,text_morra_received,text_morra_send;
	int morraType = 0;
	Activity context;
	GroupChatDao chatDao;
	ChatMorraDo chatMorraDo;

	/**
	 * Loaded once per item, and only its vip field is read when deciding whether to show the
	 * percentages.
	 */
	private UserDo user = null;
	public G_MorraMessageItem(GroupChatDo msg, BaseActivity context) {
		super(msg, context);
		this.context = context;
		chatDao = GroupChatDao.getInstance(context);
		user = UserDao.getInstance(mContext).getUser();
	}
	@Override
	protected void onInitViews() {
		// Runs inside the base initViews, so the inflated body is added into the container the
		// base class has just found.
		View view = mInflater.inflate(R.layout.message_morra, null);
		text_morra_received = (TextView) view.findViewById(R.id.text_morra_received);
		text_morra_send = (TextView) view.findViewById(R.id.text_morra_send);
		layout_morra_received = (RelativeLayout) view.findViewById(R.id.layout_morra_received);
		layout_morra_send = (RelativeLayout) view.findViewById(R.id.layout_morra_send);
		image_jian = (ImageView) view.findViewById(R.id.image_jian);
		
		image_bu = (ImageView) view.findViewById(R.id.image_bu);
		image_bao = (ImageView) view.findViewById(R.id.image_bao);
		percent_jian = (TextView) view.findViewById(R.id.percent_jian);
		percent_bu = (TextView) view.findViewById(R.id.percent_bu);
		percent_bao = (TextView) view.findViewById(R.id.percent_bao);
		
		image_morra_send = (ImageView) view.findViewById(R.id.image_morra_send);
		btn_challenge = (TextView) view.findViewById(R.id.btn_challenge);
		
		this.mLayoutMessageContainer.addView(view);
	}
	
	@Override
	protected void onFillMessage() {
		// A local copy is captured by the challenge listener. The field copy is what onClick later
		// edits and saves.
		final ChatMorraDo chatMorraDo = JsonUtil.Json2T(mMsg.getContent(), ChatMorraDo.class);
		// Unparsable content hides the received layout and sets no listeners, so onClick never
		// runs with a null field.
		if(chatMorraDo == null){
			layout_morra_received.setVisibility(View.GONE);
		}else{
			this.chatMorraDo = chatMorraDo;
			if(chatMorraDo.getCount()!=null){
				// only spy VIPs see the choice percentages
				if(VipUtil.isSpy(user.getVip())){
				percent_jian.setVisibility(View.VISIBLE);
				percent_bu.setVisibility(View.VISIBLE);
				percent_bao.setVisibility(View.VISIBLE);
				// The total guards against dividing by zero. For example, paper 1, scissors 1 and
				// stone 2 give 25.00%, 25.00% and 50.00% for jian, bu and bao.
				int total = chatMorraDo.getCount().getPaper()+chatMorraDo.getCount().getScissors()+
						chatMorraDo.getCount().getStone();
				if(total > 0 ){
					percent_jian.setText(String.format("%.2f", chatMorraDo.getCount().getScissors()*100.0/total)+"%");
					percent_bu.setText(String.format("%.2f", chatMorraDo.getCount().getPaper()*100.0/total)+"%");
					percent_bao.setText(String.format("%.2f",chatMorraDo.getCount().getStone()*100.0/total)+"%");
				}else{
					percent_jian.setText("0%");
					percent_bu.setText("0%");
					percent_bao.setText("0%");
				}
				
				}else{
					percent_jian.setVisibility(View.GONE);
					percent_bu.setVisibility(View.GONE);
					percent_bao.setVisibility(View.GONE);
				}
			}else{
				percent_jian.setVisibility(View.GONE);
				percent_bu.setVisibility(View.GONE);
				percent_bao.setVisibility(View.GONE);
			}
			// The gold amount is used when NumericUtil.isNotNullOr0 holds for it, otherwise the
			// silver amount.
			text_morra_send.setText("已向对方发起猜拳游戏，下注" + (NumericUtil.isNotNullOr0(chatMorraDo.getGold()) ? chatMorraDo.getGold() + "金币" : chatMorraDo.getSilver() + "银币"));
			text_morra_received.setText("我们玩一局猜拳游戏吧，赌注" + (NumericUtil.isNotNullOr0(chatMorraDo.getGold()) ? chatMorraDo.getGold() + "金币" : chatMorraDo.getSilver() + "银币") + "，你要出什么？");
			if(!mMsg.getReceive()){//发送方
				layout_morra_received.setVisibility(View.GONE);
				layout_morra_send.setVisibility(View.VISIBLE);
				 image_morra_send.setImageResource(getRightMorraImage(chatMorraDo.getType()));
			}else{//接受方
				layout_morra_received.setVisibility(View.VISIBLE);
				layout_morra_send.setVisibility(View.GONE);
				if(!chatMorraDo.isHasChallenge()){//未被选择
					// Restores a pick saved earlier through onClick, so it survives the item being
					// rebuilt.
					morraType = chatMorraDo.getTempType();
					setMorra(morraType);
					image_jian.setOnClickListener(this);
					image_bu.setOnClickListener(this);
					image_bao.setOnClickListener(this);
					btn_challenge.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Copies the current pick into the captured object just before the
							// handler and runnable receive it.
							chatMorraDo.setType(morraType);
							
							HandlerManager.getMorraLinkGroupChatHandler().setData(mMsg.getGid(), mMsg, chatMorraDo, mContext);
							
							RunnableManager.getMorraLinkRunnable().setData(chatMorraDo.getMid(), HandlerManager.getMorraLinkGroupChatHandler());
							ThreadUtil.execute(RunnableManager.getMorraLinkRunnable());
						}
					});
				}else{//已被选择
					// -1 and 0 are shown with nothing highlighted and their own labels. Any other
					// value is shown as the receiver's gesture, and in each case the button is
					// disabled.
					switch (chatMorraDo.getType()) {
						case -1:
							setMorra(0);
							btn_challenge.setText("已被他人抢先");
							break;
						case 0:
							setMorra(0);
							btn_challenge.setText("超时失效");
							break;
						default://参加
							setMorra(chatMorraDo.getType());
							btn_challenge.setText("已出拳");
							break;
					}
					btn_challenge.setEnabled(false);
				}
			}
			mLayoutMessageContainer.setTag(mMsg);
			mLayoutMessageContainer.setOnLongClickListener(this);
		}
	}
	
	/**
	 * Highlights only the image whose MorraEnum id equals morraType, so a value like 0 that
	 * matches none leaves all three unhighlighted.
	 */
	private void setMorra(int morraType){
		image_jian.setBackgroundResource(morraType == MorraEnum.SCISSORS.id ? R.drawable.morra_jian_p : R.drawable.morra_jian_n);
		image_bu.setBackgroundResource(morraType == MorraEnum.PAPER.id ? R.drawable.morra_bu_p : R.drawable.morra_bu_n);
		image_bao.setBackgroundResource(morraType == MorraEnum.STONE.id ? R.drawable.morra_bao_p : R.drawable.morra_bao_n);
	}
	
	private int getRightMorraImage(int type){
		// A type of 0 keeps the stone image as the default. A nonzero type that reaches the
		// default branch gets photo_default.
		int result = R.drawable.morra_bao_p;
		if(type != 0){
			MorraEnum morraEnum = MorraEnum.getMorraEnumById(type);
			switch (morraEnum) {
				case SCISSORS:
					result = R.drawable.morra_jian_p;
					break;
				case 	PAPER:
					result = R.drawable.morra_bu_p;
					break;
				case 	STONE:
					result = R.drawable.morra_bao_p;
					break;
				default:
					result = R.drawable.photo_default;
					break;
			}
		}
		
		return result;
	}

	
	@Override
	public void onClick(View arg0) {
		// Any view id outside these three keeps the previous morraType.
		switch(arg0.getId()){
			case R.id.image_jian:
				morraType = MorraEnum.SCISSORS.id;
				break;
			case R.id.image_bu:
				morraType = MorraEnum.PAPER.id;
				break;
			case R.id.image_bao:
				morraType = MorraEnum.STONE.id;
				break;
		}
		// Writes the pick back into the message's JSON and saves it through updateChatState, which
		// is where onFillMessage reads tempType from next time.
		this.chatMorraDo.setTempType(morraType);
		mMsg.setContent(JsonUtil.Object2Json(this.chatMorraDo));
		chatDao.updateChatState(mMsg.get_id(), mMsg);
		setMorra(morraType);
	}
	@Override
	public boolean onLongClick(View v) {

		((ChatGroupActivity)mContext).showChatAction(v, (GroupChatDo)v.getTag(), false);
		// Returning false leaves the long click unconsumed after the menu is shown.
		return false;
	}
}
