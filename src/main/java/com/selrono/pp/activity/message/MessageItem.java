/*
 * Builds one row of the chat list for a ChatDo message. getInstance picks a concrete subclass from
 * the message type code, records the single-chat and anonymous flags, and calls init. init reads
 * an optional "bubble" number from the message's JSON content, chooses the background and the
 * received, sent or centered template, and binds the shared views before the subclass hook
 * onInitViews runs. Callers then use fillContent to fill status, body and avatar, and either
 * fillTimeStamp or hideTimeStamp to show or hide the time header.
 */
package com.selrono.pp.activity.message;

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
import com.selrono.pp.activity.MyPersonalInfoActivity;
import com.selrono.pp.activity.OthersPersonalInfoActivity;
import com.selrono.pp.activity.widget.dialog.CircularProgressDrawable;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.glide.GlideRoundTransform;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.view.HandyTextView;
import com.tendcloud.tenddata.TCAgent;

/**
 * Subclasses supply onInitViews and onFillMessage. The base class owns the template views and the
 * status, avatar and time-stamp logic that every message type shares.
 */
public abstract class MessageItem {

    /**发送失败时间*/
    public static final long MAX_SEND_TIME = 30 * 1000;

    /**
     * Stays null until init inflates a template. getRootView hands it to the list.
     */
    protected View mRootView = null;

    protected BaseActivity mContext;

    protected LayoutInflater mInflater;

    /**列表显示的聊天消息 */
    protected ChatDo mMsg;

    private RelativeLayout mLayoutTimeStampContainer;
    private HandyTextView mHtvTimeStampTime;
    private HandyTextView mHtvTimeStampDistance; // 距离上次发送时间
    private RelativeLayout mLayoutLeftContainer;
    ImageView imageView = null;
    private LinearLayout mLayoutStatus;//消息状态显示（送达、未送达、发送中）父区域
    private HandyTextView mHtvStatus;//消息状态文本TextView
    private ImageView image_sending; //发送中旋转动画ImageView
    protected LinearLayout mLayoutMessageContainer;
    /**
     * Resource id chosen in init from the type, direction and bubble number. initViews applies it
     * to the message container.
     */
    protected int mBackground;
    private LinearLayout mLayoutRightContainer;
    private ImageView mIvPhotoView; //聊天用户头像
    private TextView text_ID;//"社长"二字
    private TextView text_nick;//群组聊天界面的昵称

    /**
     * One spinner per item, drawn in the dark text colour. fillStatus starts it only for outgoing
     * messages that are still within MAX_SEND_TIME.
     */
    private CircularProgressDrawable mSendingDrawable;

    private static boolean isSingle = false; // 是否是单聊

    private static boolean isAnony = false; // 是否是匿名聊天

    /**
     * getInstance assigns the static flag before it constructs the item, so this copy equals the
     * isAnony argument of the call that created this item.
     */
    private final boolean mIsAnony = isAnony; // 创建时的匿名状态

    /**
     * friend is not kept here. fillContent receives the user again when the row is filled.
     */
    public MessageItem(ChatDo msg, BaseActivity context, UserDo friend) {
        this.mMsg = msg;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        mSendingDrawable = new CircularProgressDrawable(context.getResources().getColor(
                R.color.text_dark), 10);
    }

    public static MessageItem getInstance(ChatDo msg, BaseActivity context, UserDo friend, boolean isSingle, boolean isAnony) {
        // These flags are static, so every MessageItem shares them and the last getInstance call
        // wins. Avatar click handlers use the anonymous flag copied when each item was created.
        MessageItem.isSingle = isSingle;
        MessageItem.isAnony = isAnony;
        MessageItem result = null;
        // Any type code not listed, for example 5, falls to default and is shown as a text
        // message.
        switch (msg.getType()) {
            case 1: // 文字消息
                result = new TextMessageItem(msg, context, friend);
                break;
            case 3: // 语音
                result = new VoiceMessageItem(msg, context, friend);
                break;
            case 2: // 图片消息
                result = new ImageMessageItem(msg, context, friend);
                break;
            case 4: // 富文本消息
                result = new RichMessageItem(msg, context, friend);
                break;
            case 6: // 礼物
                // The gift item is the only one given the anonymous flag through its constructor.
                // Other types read it from the shared state.
                result = new GiftMessageItem(msg, context, friend,isAnony);
                break;
            case 7: // 电台@我
                result = new RadioAtMeItem(msg, context, friend);
                break;
            // For guessing-game messages, the anonymous flag chooses between two subclasses rather
            // than only changing the avatar.
            case 8: // 猜拳
                if(isAnony){
                    result = new MorraAnonyMessageItem(msg, context, friend);
                }else {
                    result = new MorraMessageItem(msg, context, friend);
                }
                break;
            case 9: // 猜拳结果
                result = new MorraResultMessageItem(msg, context, friend);
                break;
            case 21: // 家族邀请
                result = new FamilyMessageItem(msg, context, friend);
                break;
            case 88: // 红包结果
                result = new RedBagMessageItem(msg, context, friend);
                break;
            case 100: // 黑色消息
                result = new BlackToastMessageItem(msg, context, friend);
                break;
            default: // 其他类型按文字消息显示
                result = new TextMessageItem(msg, context, friend);
                break;
        }
        // init runs after the subclass constructor has finished, so the subclass fields are
        // already set when init calls onInitViews.
        result.init(msg.getReceive(), msg.getType());
        return result;
    }

    private void init(boolean receive, int type) {
        // b falls back to 0, the default bubble, when the key is absent. If parsing yields no
        // object, getInteger throws a NullPointerException, which is caught, and b stays 0 in that
        // case too.
        JSONObject json = JsonUtil.json2JsonObject(mMsg.getContent());
        Integer b = 0;
        try {
            b = json.getInteger("bubble");
            if(b == null){
                b = 0;
            }
        } catch (NullPointerException e) {
        }
        // System notices (100), guessing results (9) and family invites (21) use a transparent
        // background and the centered template whatever the direction.
        if (100 == type || 9 == type || 21 == type) {
            mBackground = R.color.transparent;
            this.mRootView = mInflater.inflate(R.layout.message_group_gift_template, null);
        } else {
            // Red-bag results ignore the bubble number. Received ones get bg_message_red_send, and
            // sent ones get bg_message_red_receive.
            if (88 == type) {
                if (receive) {
                    mBackground = R.drawable.bg_message_red_send;
                    this.mRootView = mInflater.inflate(R.layout.message_group_received_template, null);
                } else {
                    this.mRootView = mInflater.inflate(R.layout.message_group_send_template, null);
                    mBackground = R.drawable.bg_message_red_receive;
                }
            } else {
                if (receive) {
                    // Text, rich and voice messages (1, 4, 3) use the cartoon bubble set, and
                    // other types use the normal set. For example, a received text with bubble 2
                    // gets Protocol.getReceiveCartoonBubble(2).
                    mBackground = (1 == type || 4 == type || 3 == type) ? Protocol.getReceiveCartoonBubble(b) : Protocol.getReceiveNormalBubble(b);
                    this.mRootView = mInflater.inflate(R.layout.message_group_received_template, null);
                } else {
                    mBackground = (1 == type || 4 == type || 3 == type) ? Protocol.getSendCartoonBubble(b) : Protocol.getSendNormalBubble(b);
                    this.mRootView = mInflater.inflate(R.layout.message_group_send_template, null);
                }
            }
        }
        if (mRootView != null) {
            initViews(mRootView);
        }
    }

    /**
     * 设置视图
     *
     * @param view
     */
    protected void initViews(View view) {
        // Every template inflated in init must contain the message container and the status
        // layout, because both are used below without null checks.
        mLayoutTimeStampContainer = (RelativeLayout) view.findViewById(R.id.message_layout_timecontainer);
        mHtvTimeStampTime = (HandyTextView) view.findViewById(R.id.message_timestamp_htv_time);
        mHtvTimeStampDistance = (HandyTextView) view.findViewById(R.id.message_timestamp_htv_distance);
        mLayoutLeftContainer = (RelativeLayout) view.findViewById(R.id.message_layout_leftcontainer);
        mLayoutStatus = (LinearLayout) view.findViewById(R.id.message_layout_status);
        mHtvStatus = (HandyTextView) view.findViewById(R.id.message_htv_status);
        image_sending = (ImageView) view.findViewById(R.id.image_sending);

        mLayoutMessageContainer = (LinearLayout) view.findViewById(R.id.message_layout_messagecontainer);

        // This relies on init having set mBackground before it calls initViews.
        mLayoutMessageContainer.setBackgroundResource(mBackground);

        mLayoutRightContainer = (LinearLayout) view.findViewById(R.id.message_layout_rightcontainer);
        mIvPhotoView = (ImageView) view.findViewById(R.id.message_iv_userphoto);
        text_ID = (TextView) view.findViewById(R.id.text_ID);
        text_nick = (TextView) view.findViewById(R.id.text_nick);

        mLayoutStatus.setTag(mMsg);
        // The hosting activity must implement View.OnClickListener, or this cast throws
        // ClassCastException. The tag tells the listener which ChatDo a status click (for example
        // resend) belongs to.
        mLayoutStatus.setOnClickListener((View.OnClickListener) mContext);

        // Called last, so the subclass can rely on every shared view already being bound.
        onInitViews();
    }

    protected abstract void onInitViews();

    /**
     * Each step writes only to views bound in initViews, so this must run after getInstance has
     * returned.
     */
    public void fillContent(UserDo friend) {
        fillStatus();
        fillMessage();
        fillPhotoView(friend);
    }

    protected void fillMessage() {
        onFillMessage();
    }

    protected abstract void onFillMessage();

    /**
     * When Ctime is 0, the container is shown but the time text is left unchanged. Otherwise Ctime
     * is compared with three DateUtil.getDayBegin values: one for now, one for 3,000,000 ms (50
     * minutes) before today's value, and one for 604,800,000 ms (seven days) before it. The first
     * bound it exceeds picks HH:mm, "昨天 " plus HH:mm, the weekday form, or else the month-day
     * form.
     */
    public void fillTimeStamp() {
        mLayoutTimeStampContainer.setVisibility(View.VISIBLE);
        if (0 != mMsg.getCtime()) {
            if (mMsg.getCtime() > DateUtil.getDayBegin(System
                    .currentTimeMillis())) { // 当天
                mHtvTimeStampTime.setText(DateUtil.formatHHmm(mMsg.getCtime()));
            } else if (mMsg.getCtime() > DateUtil.getDayBegin(
                    DateUtil.getDayBegin(System.currentTimeMillis()) - 3000000)) { // 昨天
                mHtvTimeStampTime.setText("昨天 " + DateUtil.formatHHmm(mMsg.getCtime()));
            } else if (mMsg.getCtime() > DateUtil.getDayBegin(
                    DateUtil.getDayBegin(System.currentTimeMillis()) - 604800000)) {// 一周内
                mHtvTimeStampTime.setText(DateUtil.formatEHHmm(mMsg.getCtime()));
            } else {// 一周外
                mHtvTimeStampTime.setText(DateUtil.formatMMddHHmm(mMsg.getCtime()));
            }
        }
        // The distance line is hidden on every call.
        mHtvTimeStampDistance.setVisibility(View.GONE);
    }

    public void hideTimeStamp() {
        mLayoutTimeStampContainer.setVisibility(View.GONE);
    }

    /**
     * System senders get the fixed system icon with no name, no title and no click handler. Other
     * senders split on whether the message was received.
     */
    protected void fillPhotoView(final UserDo friend) {
        if (Protocol.isSysMessage(friend.getUid())) {
            text_nick.setVisibility(View.GONE);
            text_ID.setVisibility(View.GONE);
            mLayoutRightContainer.setVisibility(View.VISIBLE);
            GlideImageUtil.setPhotoResourceId(mContext,
                    GlideRoundTransform.getInstance(mContext),
                    R.drawable.icon_message_system, mIvPhotoView);
        } else {
            if (mMsg.getReceive()) {   // 显示用户图像
                mLayoutRightContainer.setVisibility(View.VISIBLE);
                // The avatar choice here reads the shared static flag. A sex value of 1 gives the
                // boy placeholder, and any other value gives the girl one.
                if (isAnony) { // 匿名替换头像
                    GlideImageUtil.setPhotoResourceId(mContext,
                            GlideRoundTransform.getInstance(mContext),
                            (friend.getSex() == 1) ? R.drawable.message_head_anonymous_boy : R.drawable.message_head_anonymous_girl,
                            mIvPhotoView);
                } else {
                    GlideImageUtil.setPhotoFast(mContext,
                            GlideRoundTransform.getInstance(mContext),
                            friend.getFace(), mIvPhotoView,
                            Protocol.getUserHeadDefaultPhoto(friend
                                    .getSex()));
                }

                // The text is always "社长", and only its visibility changes with the chat mode.
                // text_nick's text is not set in this class.
                text_ID.setText("社长");

                if (isSingle) { //单聊不显示
                    text_nick.setVisibility(View.GONE);
                    text_ID.setVisibility(View.GONE);
                } else { //群组聊天显示
                    text_nick.setVisibility(View.VISIBLE);
                    text_ID.setVisibility(View.VISIBLE);
                }

                mIvPhotoView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The anonymous check uses the flag copied when this item was created.
                        if (!mIsAnony) {
                            TCAgent.onEvent(mContext, "访问个人页面", "聊天界面", null);
                            Intent intent = new Intent(mContext,
                                    OthersPersonalInfoActivity.class);
                            // The profile screen receives the source code 108, the user id of the
                            // friend passed in, and the message's Fuid.
                            intent.putExtra("From", 108);
                            intent.putExtra("Uid",
                                    friend.getUid());
                            intent.putExtra("Fuid", mMsg.getFuid());
                            mContext.startActivity(intent);
                        }
                    }
                });
            } else { // 显示自己的用户头像
                // Outgoing messages use the signed-in user F.user for the avatar, and never show a
                // nickname or title.
                text_nick.setVisibility(View.GONE);
                text_ID.setVisibility(View.GONE);
                mLayoutRightContainer.setVisibility(View.VISIBLE);
                if (isAnony) { // 匿名替换头像
                    GlideImageUtil.setPhotoResourceId(mContext,
                            GlideRoundTransform.getInstance(mContext),
                            (F.user.getSex() == 1) ? R.drawable.message_head_anonymous_boy : R.drawable.message_head_anonymous_girl,
                            mIvPhotoView);
                } else {
                    GlideImageUtil.setPhotoFast(mContext,
                            GlideRoundTransform.getInstance(mContext),
                            F.user.getFace(),
                            mIvPhotoView,
                            Protocol.getUserHeadDefaultPhoto(F.user
                                    .getSex()));
                }


                mIvPhotoView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!mIsAnony) {
                            Intent intent = new Intent(mContext,
                                    MyPersonalInfoActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Only outgoing messages change the status area. For an undelivered message sent 40 s ago, 40
     * 000 > 30 000 makes it failed. At 10 s it shows the spinner instead, and this result is only
     * refreshed when fillStatus runs again.
     */
    protected void fillStatus() {
        if (!mMsg.getReceive()) {
            mLayoutLeftContainer.setVisibility(View.VISIBLE);
            if (mMsg.getState()) {
                // The delivered text and background are set even though the layout is hidden.
                mLayoutStatus.setVisibility(View.GONE);
                mLayoutStatus.setBackgroundResource(R.drawable.bg_message_status_sended);
                mHtvStatus.setText("送达");
            } else {
                if ((System.currentTimeMillis() - mMsg.getCtime()) > MAX_SEND_TIME) { // 发送失败
                    image_sending.setVisibility(View.GONE);
                    mLayoutLeftContainer.setVisibility(View.VISIBLE);
                    mLayoutStatus.removeView(imageView);
                    mLayoutStatus.setBackgroundResource(R.drawable.bg_message_status_fail);
                    mHtvStatus.setText("重发");
                } else { //发送中
                    image_sending.setVisibility(View.VISIBLE);
                    // A colour value of 0 makes the status background transparent behind the
                    // spinner.
                    mLayoutStatus.setBackgroundColor(0);//颜色透明
                    image_sending.setImageDrawable(mSendingDrawable);
                    mSendingDrawable.start();
                }
            }
        }
    }

    /**
     * This works only when the hosting activity is a ChatActivity. Otherwise the cast throws
     * ClassCastException.
     */
    protected void refreshAdapter() {
        ((ChatActivity) mContext).refreshAdapter();
    }

    /**
     * Returns the view inflated in init, which the list adapter displays.
     */
    public View getRootView() {
        return this.mRootView;
    }

}
