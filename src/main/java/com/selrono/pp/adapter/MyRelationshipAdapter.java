/*
 * Binds a list of users with a relation to rows showing avatar, label, nickname, sex, age, ID
 * badge and level. The nickname is the relation's remark when it isn't blank and the user's nick
 * otherwise, coloured from the user's VIP value or a default dark grey. Sex value 1 picks the boy
 * drawables and uses experience for the level; any other value picks the girl drawables and uses
 * charm.
 */
package com.selrono.pp.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.MyRelationShipActivity;
import com.selrono.pp.activity.widget.glide.GlideCircleTransform;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.dao.domain.ColorVip;
import com.selrono.pp.dao.domain.RelationUserWrap;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.PPUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.view.StrokeTextView;

import java.util.List;

public class MyRelationshipAdapter extends BaseAdapter {

	private MyRelationShipActivity activity;
	private LayoutInflater mInflater;
	private List<RelationUserWrap> userWraps;
	/**
	 * A shared field rather than a local, reassigned at the start of every getView before any use.
	 */
	ViewHolder holder = null;

	public MyRelationshipAdapter(MyRelationShipActivity activity, List<RelationUserWrap> userWraps) {
		super();
		this.activity = activity;
		// The list is not null-checked, so callers must pass a non-null list or getCount will
		// throw.
		this.userWraps = userWraps;
		this.mInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return userWraps.size();
	}

	@Override
	public Object getItem(int position) {
		return userWraps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.pp_my_relationship_item, null);
			holder.image_user_head = (ImageView) convertView.findViewById(R.id.image_user_head);
			holder.image_sfz = (ImageView) convertView.findViewById(R.id.image_sfz);
			holder.text_user_nickname = (TextView) convertView.findViewById(R.id.text_user_nickname);
			holder.layout_sex_color = (LinearLayout) convertView.findViewById(R.id.layout_sex_color);
			holder.image_sex = (ImageView) convertView.findViewById(R.id.image_sex);
			holder.image_label = (ImageView) convertView.findViewById(R.id.image_label);
			holder.text_age = (TextView) convertView.findViewById(R.id.text_age);
			holder.layout_level = (LinearLayout) convertView.findViewById(R.id.layout_level);
			holder.level_bg = (ImageView) convertView.findViewById(R.id.level_bg);
			holder.image_level_icon = (ImageView) convertView.findViewById(R.id.image_level_icon);
			holder.level_num = (StrokeTextView) convertView.findViewById(R.id.level_num);
			holder.level_text = (TextView) convertView.findViewById(R.id.level_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RelationUserWrap relationUserWrap = userWraps.get(position);
		UserDo user = relationUserWrap.getUser();

		//设置头像
		GlideImageUtil.setPhotoFast(activity, GlideCircleTransform.getInstance(activity), user.getFace(), holder.image_user_head, Protocol.getUserHeadDefaultCirclePhoto(user.getSex()));

		PPUtil.setUserLabel(activity, holder.image_label, user);
		ColorVip colorVip = Protocol.vipSelect(user.getVip());
		if (colorVip != null) {
			holder.text_user_nickname.setTextColor(Color.rgb(colorVip.getR(), colorVip.getG(), colorVip.getB()));
		} else {
			// Set explicitly when there is no VIP colour, so a recycled row does not keep the
			// previous user's colour.
			holder.text_user_nickname.setTextColor(Color.parseColor("#1c1c1c"));
		}
		holder.text_user_nickname.setText(StringUtil.isBlank(relationUserWrap.getRelation().getRemark()) ? user.getNick() : relationUserWrap.getRelation().getRemark());
		holder.image_sex.setBackgroundResource(user.getSex() == 1 ? R.drawable.icon_trasparetn_boy : R.drawable.icon_trasparetn_girl);
		holder.layout_sex_color.setBackgroundResource(user.getSex() == 1 ? R.drawable.bg_list_sex_boy : R.drawable.bg_list_sex_girl);
		// The cast truncates toward zero, so an age of 23.8 would show as 23.
		holder.text_age.setText(((int) DateUtil.birth2Age(user.getBirth())) + "");

		// Both branches set visibility, which keeps a recycled row from showing the previous
		// user's badge.
		holder.image_sfz.setVisibility(user.isSfz() ? View.VISIBLE : View.GONE);

		// The score passed depends on sex: experience when sex is 1, charm for every other value.
		PPUtil.setLevel(activity, holder.layout_level, holder.image_level_icon, holder.level_bg, holder.level_num, holder.level_text, user.getSex(), user.getSex() == 1 ? user.getExp() : user.getCharm(), false,
				false);

		return convertView;
	}

	private class ViewHolder {
		private ImageView image_user_head;
		private ImageView image_sfz;
		private TextView text_user_nickname;
		private LinearLayout layout_sex_color;
		private ImageView image_sex;
		private ImageView image_label;
		private TextView text_age;
		private LinearLayout layout_level;
		private ImageView level_bg;
		private ImageView image_level_icon;
		private StrokeTextView level_num;
		private TextView level_text;
	}

}
