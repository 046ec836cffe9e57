/*
 * Builds the view for one group-chat message: getInstance picks a subclass from the message type,
 * and init picks a layout and bubble background from the type, the direction and the content's
 * "bubble" value. It then binds the shared header, status and avatar views and lets the subclass
 * add its body through onInitViews. Callers then use fillContent, which fills the status, the body
 * and the avatar in that order, plus fillTimeStamp or hideTimeStamp and getRootView. The static
 * isSingle flag is shared by every item, so the last getInstance call decides whether names are
 * hidden.
 */
package com.selrono.pp.activity.group;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.activity.ChatGroupActivity;
import com.selrono.pp.activity.MyPersonalInfoActivity;
import com.selrono.pp.activity.widget.dialog.CircularProgressDrawable;
import com.selrono.pp.activity.widget.glide.GlideCircleTransform;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.glide.GlideRoundTransform;
import com.selrono.pp.dao.domain.group.GroupChatDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.view.HandyTextView;

public abstract class G_MessageItem {
	
	protected LinearLayout mLayoutMessageContainer;
	private RelativeLayout mLayoutLeftContainer;

	private TextView text_nick;
	private TextView text_ID;
	
	private LinearLayout mLayoutRightContainer;
	
	private HandyTextView mHtvStatus;
	private RelativeLayout mLayoutTimeStampContainer;
	
	private HandyTextView mHtvTimeStampTime;
	private HandyTextView mHtvTimeStampDistance;
	private ImageView         mIvPhotoView;
	private LinearLayout mLayoutStatus;
	protected View mRootView;
	protected LayoutInflater mInflater;
	protected GroupChatDo mMsg;
	protected BaseActivity mContext;
	protected int            mBackground; 

	private CircularProgressDrawable mSendingDrawable;
	public final static long MAX_SEND_TIME = 30 * 1000;
	private ImageView image_sending;
	/**
	 * Static, so each getInstance call overwrites it for all items, including ones already built.
	 */
	private static boolean isSingle = false;
	 ImageView imageView=null;
	/**
	 * A type with no case here is shown as a text item.
	 */
	public static G_MessageItem getInstance(GroupChatDo msg, BaseActivity context,boolean isSingle){
		// Set before the item is built because fillPhotoView reads it later.
		G_MessageItem.isSingle = isSingle;
		 G_MessageItem messageItem = null;
		 switch (msg.getType()){
		 case 1:
			 messageItem =  new G_TextMessageItem(msg, context);
			 break;
		 case 2:
			 messageItem =  new G_ImageMessageItem(msg, context);
			 break;
		 case 3:
			 messageItem =  new G_VoiceMessageItem(msg, context);
			 break;
		 case 4:
			 messageItem =  new G_RichMessageItem(msg, context);
			 break;
		 case 6:
			 messageItem =  new G_GiftMessageItem(msg, context);
			 break;
		 case 7:
			 messageItem =  new G_RadioAtMeItem(msg, context);
			 break;
		 case 8:
			 messageItem =  new G_MorraMessageItem(msg,context);
			 break;
		 case 9:
			 messageItem =  new G_MorraResultMessageItem(msg,context);
			 break;
		 case 100:
			 messageItem =  new G_BlackToastMessageItem(msg, context);
			 break;
		 case 88:
			 messageItem =  new G_RedBagMessageItem(msg, context);
			 break;
		 default:
			 messageItem =  new G_TextMessageItem(msg, context);
			 break;
		 }
		 // init runs after the subclass constructor, so subclass fields set there are ready before
		 // onInitViews.
		 messageItem.init(msg.getReceive(),msg.getType());
		 return messageItem;
	}
	public G_MessageItem(GroupChatDo msg, BaseActivity context){
		mMsg  = msg;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mSendingDrawable = new CircularProgressDrawable(context.getResources().getColor(R.color.text_dark), 10);
	}
	@SuppressWarnings("deprecation")
	private void init(boolean receive ,int type){
		JSONObject contentJson = JsonUtil.json2JsonObject(mMsg.getContent());
		// If contentJson is null, getInteger throws a NullPointerException, which is caught, so
		// bubble falls back to 0 as it does for a missing key.
		Integer bubble = 0;
		try{
			bubble = contentJson.getInteger("bubble");
			if (bubble == null){
				bubble =0;
			}
		}
		catch (NullPointerException e) {
			 bubble = 0;
		}

		// Types 100 and 9 get the gift template with a transparent background, whatever the
		// direction.
		if(100 == type|| 9==type){
			mBackground = R.color.transparent;
			mRootView = mInflater.inflate(R.layout.message_group_gift_template, null);
		}else{
			// Type 88 has fixed red drawables: a received message gets bg_message_red_send and a
			// sent one gets bg_message_red_receive.
			if (88==type){
				if (receive){
					mBackground = R.drawable.bg_message_red_send;
					mRootView = mInflater.inflate(R.layout.message_group_received_template, null);
				}else{
					mRootView = mInflater.inflate(R.layout.message_group_send_template, null);
					mBackground = R.drawable.bg_message_red_receive;
				}
			}else{
				// text, rich and voice messages use the cartoon bubble
				if (receive){
					// Types 1, 4 and 3 map the bubble index through the cartoon bubble table, and
					// every other type uses the normal table. For example, a received type 3 with
					// bubble 2 uses getReceiveCartoonBubble(2).
					mBackground = 1 == type || 4 == type || 3 == type ?
							Protocol.getReceiveCartoonBubble(bubble) : Protocol.getReceiveNormalBubble(bubble);
					mRootView = mInflater.inflate(R.layout.message_group_received_template, null);
				}else{
					mBackground = 1 == type || 4 == type || 3 == type ?
							Protocol.getSendCartoonBubble(bubble) : Protocol.getSendNormalBubble(bubble);
					mRootView = mInflater.inflate(R.layout.message_group_send_template, null);
				}
			}
		}

		if (mRootView != null){
			initViews(mRootView);
		}
	}
	
	/**
	 * Looks up views by id in whichever template init inflated. mBackground must already be set
	 * here, because it is applied to the message container.
	 */
	protected void initViews(View view){
		mLayoutTimeStampContainer   = (RelativeLayout) view.findViewById(R.id.message_layout_timecontainer);
		mHtvTimeStampTime            = (HandyTextView) view.findViewById(R.id.message_timestamp_htv_time);
		mHtvTimeStampDistance        = (HandyTextView) view.findViewById(R.id.message_timestamp_htv_distance);
		mLayoutLeftContainer   = (RelativeLayout) view.findViewById(R.id.message_layout_leftcontainer);
		mLayoutStatus         = (LinearLayout) view.findViewById(R.id.message_layout_status);
		mHtvStatus         = (HandyTextView) view.findViewById(R.id.message_htv_status);
		image_sending = (ImageView) view.findViewById(R.id.image_sending);
		mLayoutMessageContainer   = (LinearLayout) view.findViewById(R.id.message_layout_messagecontainer);
		mLayoutMessageContainer.setBackgroundResource(mBackground);
		mLayoutRightContainer   = (LinearLayout) view.findViewById(R.id.message_layout_rightcontainer);
		mIvPhotoView         = (ImageView) view.findViewById(R.id.message_iv_userphoto);
		text_ID = (TextView) view.findViewById(R.id.text_ID);
		text_nick = (TextView) view.findViewById(R.id.text_nick);
		// The status area carries the message as its tag, and the activity is the click handler,
		// so mContext must implement View.OnClickListener or this cast fails.
		mLayoutStatus.setTag(mMsg);
		mLayoutStatus.setOnClickListener((View.OnClickListener) mContext);
		
		// Called last so that subclasses can add their body into mLayoutMessageContainer.
		onInitViews();
	}
	
	public void fillContent(UserDo friend){
		fillStatus();
		fillMessage();
		fillPhotoView(friend);
	}
	
	protected void fillMessage(){
		onFillMessage();
	}
	
	public void fillTimeStamp(){
		mLayoutTimeStampContainer.setVisibility(View.VISIBLE);
		// A ctime of 0 leaves the time text unchanged, but the container is still shown.
		if(mMsg.getCtime() != 0){
			if (mMsg.getCtime() > DateUtil.getDayBegin(System.currentTimeMillis())){
				mHtvTimeStampTime.setText(DateUtil.formatHHmm(mMsg.getCtime()));
			}else if(mMsg.getCtime() > DateUtil.getDayBegin(DateUtil.getDayBegin(System.currentTimeMillis()) - 3 * 1000 * 1000)){
				mHtvTimeStampTime.setText("昨天 " + DateUtil.formatHHmm(mMsg.getCtime()));
			}else if(mMsg.getCtime() > DateUtil.getDayBegin(DateUtil.getDayBegin(System.currentTimeMillis()) - 24 * 3600 * 1000 * 7)){
				mHtvTimeStampTime.setText(DateUtil.formatEHHmm(mMsg.getCtime()));
			}else{
				mHtvTimeStampTime.setText(DateUtil.formatMMddHHmm(mMsg.getCtime()));
			}
		}
		mHtvTimeStampDistance.setVisibility(View.GONE);
	}
	
	public void hideTimeStamp(){
		mLayoutTimeStampContainer.setVisibility(View.GONE);
	}

	/**
	 * A null friend leaves the avatar and name views as inflated.
	 */
	protected void fillPhotoView(UserDo friend){
		if(friend != null){
			// System senders get the fixed system icon with a circle crop and no click handler.
			// Users get their face with a round crop.
			if(!Protocol.isSysMessage(friend.getUid())){
				if (mMsg.getReceive()){
					mLayoutRightContainer.setVisibility(View.VISIBLE);
					GlideImageUtil.setPhotoFast(mContext, GlideRoundTransform.getInstance(mContext), friend.getFace(),
							mIvPhotoView, Protocol.getUserHeadDefaultPhoto(friend.getSex()));
					// Every received user message shows the same 社长 label.
					text_ID.setText("社长");
					text_nick.setText(friend.getNick());
					// isSingle hides both labels. Otherwise only the nick is toggled, hidden for
					// types 100 and 9, and text_ID keeps its layout visibility.
					if(isSingle){
						text_nick.setVisibility(View.GONE);
						text_ID.setVisibility(View.GONE);
					}else{
						if(100 == mMsg.getType()||9==mMsg.getType()){
							text_nick.setVisibility(View.GONE);
						}else{
							text_nick.setVisibility(View.VISIBLE);
						}
					}

					// The click handler reads the user back from this tag, and mContext must be a
					// ChatGroupActivity for the cast.
					mIvPhotoView.setTag(friend);

			mIvPhotoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					((ChatGroupActivity)mContext).showGroupChatDialog((UserDo)arg0.getTag());
				}
			});
				}else{
					// Sent messages show the logged-in user's face from F.user. Tapping it opens
					// MyPersonalInfoActivity.
					text_nick.setVisibility(View.GONE);
					text_ID.setVisibility(View.GONE);
					mLayoutRightContainer.setVisibility(View.VISIBLE);
					GlideImageUtil.setPhotoFast(mContext, GlideRoundTransform.getInstance(mContext), F.user.getFace(),
							mIvPhotoView, Protocol.getUserHeadDefaultPhoto(F.user.getSex()));
					mIvPhotoView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent go_Intent = new Intent(mContext, MyPersonalInfoActivity.class);
							mContext.startActivity(go_Intent);
						}
					});
				}
			}
			else{
				text_nick.setVisibility(View.GONE);
				text_ID.setVisibility(View.GONE);
				mLayoutRightContainer.setVisibility(View.VISIBLE);
				GlideImageUtil.setPhotoResourceId(mContext, GlideCircleTransform.getInstance(mContext), R.drawable.icon_message_system, mIvPhotoView);
			}
		}

	}
	
	/**
	 * Only sent messages show a status, and received ones leave it untouched.
	 */
	protected void fillStatus(){
		if (!mMsg.getReceive()){
			mLayoutLeftContainer.setVisibility(View.VISIBLE);
			// When state is true the status area is hidden, though its background and text are
			// still set.
			if (mMsg.getState()){
				mLayoutStatus.setVisibility(View.GONE);
				mLayoutStatus.setBackgroundResource(R.drawable.bg_message_status_sended);
				mHtvStatus.setText("送达");
			} else{
				// After 30,000 ms unconfirmed, the item shows the failure state. A message sent 31
				// s ago shows 重发, while one sent 10 s ago shows the spinner.
				if(System.currentTimeMillis() - mMsg.getCtime() > MAX_SEND_TIME){
					image_sending.setVisibility(View.GONE);
					mLayoutLeftContainer.setVisibility(View.VISIBLE);
					mLayoutStatus.removeView(imageView);
					mLayoutStatus.setBackgroundResource(R.drawable.bg_message_status_fail);
					mHtvStatus.setText("重发");
				}else{
					image_sending.setVisibility(View.VISIBLE);
					// A color of 0 is fully transparent, so only the spinning drawable shows while
					// sending.
					mLayoutStatus.setBackgroundColor(0);
					image_sending.setImageDrawable(mSendingDrawable);
					mSendingDrawable.start();
				}
			}
		}
	}
	
	/**
	 * mContext must be a ChatActivity here, or the cast throws.
	 */
	protected void refreshAdapter(){
		((ChatActivity)mContext).refreshAdapter();
	}
	
	public View getRootView(){
		return mRootView;
	}
	
	protected abstract void onInitViews();
	protected abstract void onFillMessage();

}
