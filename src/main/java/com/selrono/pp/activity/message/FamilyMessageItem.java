/*
 * Shows a family-join application notice. It loads the applicant's face image rounded, and renders
 * the reason as rich text with tappable links. For a positive applyId it shows either accept and
 * reject buttons or, once the application is finished, a label with the outcome. Either button
 * sends a FamilyApplyProcTask request carrying the applyId, the decision and the message. The task
 * is created on first use and reused afterwards.
 */
package com.selrono.pp.activity.message;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrono.pp.ContentParse;
import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.activity.ChatAnonymousActivity;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.glide.GlideRoundTransform;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.dao.domain.family.FamilyNotifyDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.net.task.FamilyApplyProcTask;
import com.selrono.pp.util.JsonUtil;

public class FamilyMessageItem extends MessageItem implements View.OnClickListener, View.OnLongClickListener {

	ImageView image_family_head;
	TextView text_family_apply_reason;
	TextView btn_family_what;
	RelativeLayout layout_btn;
	LinearLayout layout_family_what;
	TextView btn_family_no,btn_family_ok;
	
	FamilyApplyProcTask applyProcTask = null;
	
	public FamilyMessageItem(ChatDo msg, BaseActivity context, UserDo friend) {
		super(msg, context, friend);
		
	}
	
	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_family, null);
		image_family_head = (ImageView) view.findViewById(R.id.image_family_head);
		text_family_apply_reason = (TextView) view.findViewById(R.id.text_family_apply_reason);
		btn_family_what = (TextView) view.findViewById(R.id.btn_family_what);
		layout_family_what = (LinearLayout) view.findViewById(R.id.layout_family_what);
		layout_btn = (RelativeLayout) view.findViewById(R.id.layout_btn);
		btn_family_no = (TextView) view.findViewById(R.id.btn_family_no);
		btn_family_ok = (TextView) view.findViewById(R.id.btn_family_ok);
		mLayoutMessageContainer.addView(view);
	}

	@Override
	protected void onFillMessage() {
		FamilyNotifyDo chatNotifyDo = JsonUtil.Json2T(mMsg.getContent(), FamilyNotifyDo.class);
		
		if (chatNotifyDo != null) {
			GlideImageUtil.setPhotoFast(mContext, GlideRoundTransform.getInstance(mContext), chatNotifyDo.getFface(), image_family_head, R.drawable.photo_default);
			text_family_apply_reason.setText(ContentParse.getRichText(chatNotifyDo.getContent(), mContext));
			 // Without LinkMovementMethod, the links produced by ContentParse would render but not
			 // respond to taps.
			 text_family_apply_reason.setMovementMethod(LinkMovementMethod.getInstance());
			 
			 // An applyId of 0 or below means there is nothing to act on, so the button area and
			 // result label are all hidden.
			 if(chatNotifyDo.getApplyId() > 0){
				layout_btn.setVisibility(View.VISIBLE);
			 	// Finished applications swap the button row for a label: 已同意 (agreed) when passed,
			 	// 已拒绝 (rejected) otherwise.
			 	layout_family_what.setVisibility(chatNotifyDo.isFinish() ?View.GONE:View.VISIBLE);
				btn_family_what.setVisibility(chatNotifyDo.isFinish()?View.VISIBLE:View.GONE);
				btn_family_what.setText(chatNotifyDo.isPass()?"已同意":"已拒绝");
				// Each button carries two tags: the keyed image_tag holds the applyId, and the
				// default tag holds the message. onClick reads both back.
				btn_family_no.setTag(R.id.image_tag, chatNotifyDo.getApplyId());
				btn_family_no.setTag(mMsg);
				btn_family_no.setOnClickListener(this);
				btn_family_ok.setTag(R.id.image_tag, chatNotifyDo.getApplyId());
				btn_family_ok.setTag(mMsg);
				btn_family_ok.setOnClickListener(this);
				// onClick has no case for btn_family_what, so tapping the result label falls to
				// default and does nothing.
				btn_family_what.setOnClickListener(this);
			 }else{
				 layout_btn.setVisibility(View.GONE);
				 layout_family_what.setVisibility(View.GONE);
				 btn_family_what.setVisibility(View.GONE);
			 }
			
		}
	}

	@Override
	public boolean onLongClick(View v) {

		// The host decides which chat activity's action menu opens, with true passed as the flag.
		// Any other host does nothing, and the press is still consumed.
		if (mContext instanceof ChatActivity)
			((ChatActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), true);
		else if(mContext instanceof ChatAnonymousActivity)
			((ChatAnonymousActivity) mContext).showChatAction(v, (ChatDo) v.getTag(), true);

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_family_no:
			// Unboxes the Integer stored under image_tag in onFillMessage.
			int applyId = (int) v.getTag(R.id.image_tag);
			ChatDo chat = (ChatDo) v.getTag();
			familyAgreement(applyId, false,chat);
			break;
		case R.id.btn_family_ok:
			applyId = (int) v.getTag(R.id.image_tag);
			chat = (ChatDo) v.getTag();
			familyAgreement(applyId, true,chat);
			break;
			
		default:
			break;
		}

	}
	

	public void familyAgreement(int id, boolean pass,ChatDo chat) {
		// A progress dialog is shown before the request is sent.
		mContext.showProgressDialog(mContext);
		// The task is built on first use and reused for later taps on this item.
		if (applyProcTask == null) {
			// The cast requires a ChatActivity host; under ChatAnonymousActivity it throws
			// ClassCastException.
			applyProcTask = new FamilyApplyProcTask((ChatActivity) mContext);
		}
		applyProcTask.request(id, pass,chat);
	}

}
