/*
 * Builds one list row per family member, showing avatar, nick, identity badge, contribution, sex
 * and age, and level. getView reuses inflated rows through a ViewHolder kept as the row's tag,
 * then rebinds every shown field from the FamilyUserWrap at that position. The adapter is its own
 * click listener: the avatar carries the member's uid under the R.id.image_tag key and the manage
 * button carries it as its plain tag, and onClick reads these back to open a profile screen or
 * hand the uid to FamilyMemberActivity.familyMemberManager. setOwner controls whether the manage
 * button shows, for rows bound after the call.
 */
package com.selrono.pp.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.FamilyMemberActivity;
import com.selrono.pp.activity.MyPersonalInfoActivity;
import com.selrono.pp.activity.OthersPersonalInfoActivity;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.glide.GlideRoundTransform;
import com.selrono.pp.dao.domain.ColorVip;
import com.selrono.pp.dao.domain.family.FamilyUserWrap;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.PPUtil;
import com.selrono.pp.view.StrokeTextView;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberAdapter extends BaseAdapter implements OnClickListener {
	private BaseActivity activity;
	/**
	 * The constructor replaces this empty list with the caller's list reference, so later changes
	 * the caller makes to that list are what getCount and getView see.
	 */
	private List<FamilyUserWrap> users = new ArrayList<FamilyUserWrap>();
	private LayoutInflater inflater;
	/**
	 * Defaults to false, so the manage button stays hidden until setOwner(true) is called.
	 */
	boolean isOwner = false;

	public FamilyMemberAdapter(BaseActivity activity, List<FamilyUserWrap> users) {
		this.activity = activity;
		this.users = users;
		inflater = LayoutInflater.from(activity);
	}

	public void setOwner(boolean isOwner) {
		this.isOwner = isOwner;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed
		// ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the row root's layout attributes are not resolved
			// against the list view.
			convertView = inflater.inflate(R.layout.listitem_family_member, null);
			holder.image_user_head = (ImageView) convertView.findViewById(R.id.image_user_head);
			holder.image_sfz = (ImageView) convertView.findViewById(R.id.image_sfz);
			holder.text_user_name = (TextView) convertView.findViewById(R.id.text_user_name);
			holder.text_family_member_level = (TextView) convertView.findViewById(R.id.text_family_member_level);
			holder.text_family_contribute = (TextView) convertView.findViewById(R.id.text_family_contribute);
			holder.btn_family_member_manager = (TextView) convertView.findViewById(R.id.btn_family_member_manager);
			holder.layout_sex_color = (LinearLayout) convertView.findViewById(R.id.layout_sex_color);
			holder.image_sex = (ImageView) convertView.findViewById(R.id.image_sex);
			holder.text_age = (TextView) convertView.findViewById(R.id.text_age);
			holder.layout_level = (LinearLayout) convertView.findViewById(R.id.layout_level);
			holder.level_bg = (ImageView) convertView.findViewById(R.id.level_bg);
			holder.image_level_icon = (ImageView) convertView.findViewById(R.id.image_level_icon);
			holder.level_num = (StrokeTextView) convertView.findViewById(R.id.level_num);
			holder.level_text = (TextView) convertView.findViewById(R.id.level_text);

			// Keeping the holder in the tag lets recycled rows skip the findViewById lookups
			// below.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FamilyUserWrap userWrap = users.get(position);
		UserDo user = userWrap.getUser();
		GlideImageUtil.setPhotoFast(activity, GlideRoundTransform.getInstance(activity), user.getFace(), holder.image_user_head,
				Protocol.getUserHeadDefaultPhoto(user.getSex()));
		// A keyed tag is used here because onClick reads the uid back from R.id.image_tag, while
		// the manage button uses its plain tag for the same uid.
		holder.image_user_head.setTag(R.id.image_tag, user.getUid());
		holder.image_user_head.setOnClickListener(this);
		holder.text_user_name.setText(user.getNick());
		// This one uid always gets a fixed pink nick color; all other users are colored by VIP
		// tier below. Each branch sets a color so a recycled row never keeps the previous member's
		// color.
		if (user.getUid() == 100000) {
			holder.text_user_name.setTextColor(Color.parseColor("#f16e85"));
		} else {
			// A null result from vipSelect means no VIP color applies, and the nick falls back to
			// near-black.
			ColorVip colorVip = Protocol.vipSelect(user.getVip());
			if (colorVip != null) {
				holder.text_user_name.setTextColor(Color.rgb(colorVip.getR(), colorVip.getG(), colorVip.getB()));
			} else {
				holder.text_user_name.setTextColor(Color.parseColor("#1c1c1c"));
			}
		}
		holder.image_sfz.setVisibility(user.isSfz() ? View.VISIBLE : View.GONE);
		holder.text_family_contribute.setText("影响力贡献：" + userWrap.getMember().getExp());
		PPUtil.setSex(holder.layout_sex_color, holder.image_sex, holder.text_age, user.getSex(),user.getBirth());
		
        // The level shown is built from exp when sex is 1 and from charm for any other sex value.
        PPUtil.setLevel(activity, holder.layout_level, holder.image_level_icon, holder.level_bg, holder.level_num, holder.level_text, user.getSex(), user.getSex() == 1 ? user.getExp() : user.getCharm(), false, false);
		holder.btn_family_member_manager.setVisibility(isOwner ? View.VISIBLE : View.GONE);
		// The uid is autoboxed into the tag and unboxed again in onClick with an (int) cast.
		holder.btn_family_member_manager.setTag(user.getUid());
		// The family level text is hidden on every row.
		holder.text_family_member_level.setVisibility(View.GONE);
		holder.btn_family_member_manager.setOnClickListener(this);
		return convertView;
	}

	private class ViewHolder {
		ImageView image_user_head;// 个人头像
		ImageView image_sfz;// 身份证
		ImageView image_sex;
		TextView text_user_name;// 用户昵称
		TextView text_age;
		TextView text_family_member_level;// 家族等级
		TextView text_family_contribute;// 用户贡献值
		TextView btn_family_member_manager;// 成员管理
		LinearLayout layout_sex_color;
		LinearLayout layout_level;
		ImageView level_bg;
		ImageView image_level_icon;
		StrokeTextView level_num;
		TextView level_text;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.image_user_head:
			if (activity instanceof FamilyMemberActivity) {
				// The uid was stored under this key in getView; comparing it with the logged-in
				// user's uid picks the own-profile screen or the other-user profile screen.
				int uid = (int) arg0.getTag(R.id.image_tag);
				Intent go_Intent = new Intent(activity, (uid == F.user.getUid()) ? MyPersonalInfoActivity.class : OthersPersonalInfoActivity.class);
				go_Intent.putExtra("From", 106);
				go_Intent.putExtra("Uid", uid);
				activity.startActivity(go_Intent);
			}
			break;
		case R.id.btn_family_member_manager:
			// The tag is read before the activity check, so the cast runs even when the host is
			// not a FamilyMemberActivity.
			int tuid = (int) arg0.getTag();
			if (activity instanceof FamilyMemberActivity) {
				((FamilyMemberActivity) activity).familyMemberManager(tuid);
			}
			break;
		default:
			break;
		}
	}

}
