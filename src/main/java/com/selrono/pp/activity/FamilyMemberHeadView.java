/*
 * Builds the header shown for one member of a family. The constructor inflates a fixed layout into
 * this view and looks up its children once. setOwnerData then fills those children from a
 * FamilyUserWrap: avatar, nick and its colour, ID badge, contribution, sex/age and level. Tapping
 * the avatar opens a profile screen. The user id reaches onClick only through a tag that
 * setOwnerData sets on the avatar, so setOwnerData has to run before the avatar is tapped.
 */
package com.selrono.pp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.glide.GlideRoundTransform;
import com.selrono.pp.dao.domain.family.FamilyUserWrap;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.PPUtil;
import com.selrono.pp.view.StrokeTextView;

public class FamilyMemberHeadView extends LinearLayout implements View.OnClickListener {
	
	/**
	 * Host activity; it serves as the inflation context, as the Glide and level-rendering context,
	 * and as the starter of the profile Intent.
	 */
	FamilyMemberActivity activity;
	FamilyUserWrap userWrap;
	
	ImageView image_user_head,image_sfz;
	TextView text_user_name,text_family_member_level,text_family_contribute,btn_family_member_manager;
	
	LinearLayout layout_sex_color;
	ImageView image_sex;
	TextView text_age;
	LinearLayout layout_level;
	ImageView level_bg,image_level_icon;
	StrokeTextView level_num;
	TextView level_text;
	
	public FamilyMemberHeadView(FamilyMemberActivity activity) {
		super(activity);
		this.activity = activity;
		// Passing this as the root attaches the layout's children directly to this LinearLayout,
		// which is why initView can resolve them with findViewById on itself.
		LayoutInflater.from(activity).inflate(R.layout.pp_family_member_head, this);
		initView();
	}
	
	private void initView(){
		image_user_head = (ImageView) findViewById(R.id.image_user_head);
		image_sfz = (ImageView) findViewById(R.id.image_sfz);
		text_user_name = (TextView) findViewById(R.id.text_user_name);
		text_family_member_level = (TextView) findViewById(R.id.text_family_member_level);
		text_family_contribute = (TextView) findViewById(R.id.text_family_contribute);
		btn_family_member_manager = (TextView) findViewById(R.id.btn_family_member_manager);
		// Hidden from the start, and nothing in this class makes it visible again.
		btn_family_member_manager.setVisibility(View.GONE);
		layout_sex_color = (LinearLayout) findViewById(R.id.layout_sex_color);
		image_sex = (ImageView) findViewById(R.id.image_sex);
		text_age = (TextView) findViewById(R.id.text_age);
		layout_level = (LinearLayout) findViewById(R.id.layout_level);
		level_bg = (ImageView) findViewById(R.id.level_bg);
		image_level_icon = (ImageView) findViewById(R.id.image_level_icon);
		level_num = (StrokeTextView) findViewById(R.id.level_num);
		level_text = (TextView) findViewById(R.id.level_text);
		// Only the avatar gets a listener at construction time.
		image_user_head.setOnClickListener(this);
	}
	
	public void setOwnerData(FamilyUserWrap userWrap){
		this.userWrap = userWrap;
		UserDo user = userWrap.getUser();
		// Stores the uid under R.id.image_tag, and onClick reads it back from there; the View does
		// not otherwise carry the user.
		image_user_head.setTag(R.id.image_tag, user.getUid());
		// Loads the face URL with a rounded transform; the fallback image is picked from the
		// user's sex code.
		GlideImageUtil.setPhotoFast(
				activity, 
				GlideRoundTransform.getInstance(activity), 
				user.getFace(), image_user_head,
				Protocol.getUserHeadDefaultPhoto(user.getSex()));
		text_user_name.setText(user.getNick());
		// The nick colour is derived from uid and vip, with #1c1c1c passed as the base colour.
		PPUtil.setNickColor(text_user_name, user.getUid(), user.getVip(), Color.parseColor("#1c1c1c"));
		image_sfz.setVisibility(user.isSfz() ? View.VISIBLE : View.GONE);
		
		// The contribution comes from the member record's exp, not from the user's own exp.
		text_family_contribute.setText("影响力贡献："+userWrap.getMember().getExp());
		
		PPUtil.setSex(layout_sex_color, image_sex, text_age, user.getSex(), user.getBirth());
		// The level value depends on the sex code: code 1 shows user exp and any other code shows
		// charm. For example, sex 2 with charm 300 renders the level for 300.
		PPUtil.setLevel(
				activity, layout_level, image_level_icon, level_bg, level_num, level_text, 
				user.getSex(), user.getSex() == 1 ? user.getExp() : user.getCharm(), false, false);
		
		btn_family_member_manager.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_user_head:
			// Unboxes the Integer tag written in setOwnerData.
			int uid = (int)v.getTag(R.id.image_tag);
			// The viewer's own uid opens the self-profile screen; any other uid opens the others'
			// profile screen.
			Intent go_Intent = new Intent(activity, uid == F.user.getUid() ? MyPersonalInfoActivity.class : OthersPersonalInfoActivity.class);
			go_Intent.putExtra("From", 106);
			go_Intent.putExtra("Uid", uid);
			activity.startActivity(go_Intent);
			break;
		default:
			break;
		}
	}
}
