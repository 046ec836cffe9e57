/*
 * Binds RelationUserWrap entries, each pairing a UserDo with its RelationLinkDo, to
 * pp_friend_list_item rows, recycling rows through a ViewHolder kept in the tag. tuid is the user
 * whose list is shown. When tuid equals the logged-in user in F.user, rows show the relation's
 * remark in place of the nickname and mark mutual follows; for anyone else's list they show plain
 * nicknames. Each row also gets a circle avatar, user label, verification badge, sex/age chip and
 * level, and uid 100000 gets its own badge image and nickname colour.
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

import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.widget.glide.GlideCircleTransform;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.dao.domain.ColorVip;
import com.selrono.pp.dao.domain.RelationUserWrap;
import com.selrono.pp.dao.domain.user.RelationLinkDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.PPUtil;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.view.StrokeTextView;

import java.util.List;

public class FriendsListAdapter extends BaseAdapter implements View.OnClickListener {


	/**
	 * The adapter keeps the caller's list reference, so changes the caller makes to it must be
	 * followed by notifyDataSetChanged.
	 */
	private List<RelationUserWrap> relationUserWraps;
	public static final int ATTEN = 1;
	public static final int FANS = 2;
	/**
	 * Compared with F.user's uid on every bind to choose the owner view or the visitor view.
	 */
	private int tuid;

	private LayoutInflater mInflater;

	RelationUserWrap relationLinkwWrap = null;

	private BaseActivity activity;
	

	public FriendsListAdapter(BaseActivity activity,  List<RelationUserWrap> relationUserWraps, int tuid) {
		this.activity = activity;
		this.tuid = tuid;
		this.relationUserWraps = relationUserWraps;
		mInflater = LayoutInflater.from(activity);

	}

	@Override
	public int getCount() {
		return relationUserWraps.size();
	}

	@Override
	public Object getItem(int position) {
		return relationUserWraps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflated only when no recycled row is given; the lookups are cached in the ViewHolder
		// set as tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.pp_friend_list_item, null);
			holder.image_user_head = (ImageView) convertView.findViewById(R.id.image_user_head);
			holder.image_sfz = (ImageView) convertView.findViewById(R.id.image_sfz);
			holder.text_user_nickname = (TextView) convertView.findViewById(R.id.text_user_nickname); 
			holder.layout_sex_color = (LinearLayout) convertView.findViewById(R.id.layout_sex_color);
			holder.image_sex = (ImageView) convertView.findViewById(R.id.image_sex);
			holder.image_label = (ImageView) convertView.findViewById(R.id.image_label);
			holder.image_atten_each = (ImageView) convertView.findViewById(R.id.image_atten_each);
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
		UserDo kfo = relationUserWraps.get(position).getUser();
		RelationLinkDo relationLinkDo = relationUserWraps.get(position).getRelation();
		// uid 100000 gets a fixed logo in the badge slot and every other user gets auth_yes; the
		// image is set on every bind because a recycled row may still hold the logo.
		if(kfo.getUid()==100000){
			holder.image_sfz.setVisibility(View.VISIBLE);
			holder.image_sfz.setImageResource(R.drawable.icon_qinqin_logo);
		} else{
			holder.image_sfz.setImageResource(R.drawable.auth_yes);
			holder.image_sfz.setVisibility(kfo.isSfz() ? View.VISIBLE : View.GONE);
		}
		GlideImageUtil.setPhotoFast(activity, GlideCircleTransform.getInstance(activity), kfo.getFace(), holder.image_user_head,  Protocol.getUserHeadDefaultCirclePhoto(kfo.getSex()));
		PPUtil.setUserLabel(activity, holder.image_label, kfo);
		
		// A blank remark falls back to getNick. The mutual icon needs both isFollow and
		// isFollowed, so one-way follows hide it. The relation is read only in this branch.
		if (tuid == F.user.getUid()) {
			holder.text_user_nickname.setText(StringUtil.isBlank(relationLinkDo.getRemark()) ? kfo.getNick() : relationLinkDo.getRemark());
			holder.image_atten_each.setVisibility(relationLinkDo.isFollow() && relationLinkDo.isFollowed() ? View.VISIBLE : View.GONE);
		} else {
			holder.text_user_nickname.setText(kfo.getNick());
			holder.image_atten_each.setVisibility(View.GONE);
		}

		// uid 100000 always gets a fixed colour whatever its VIP value. Every path sets a colour,
		// so recycled rows never keep the previous one.
		if(kfo.getUid() == 100000){
			holder.text_user_nickname.setTextColor(Color.parseColor("#f16e85"));
		} else{
			ColorVip color = Protocol.vipSelect(kfo.getVip());
			if (color != null) {
				holder.text_user_nickname.setTextColor(Color.rgb(color.getR(), color.getG(), color.getB()));
			} else {
				holder.text_user_nickname.setTextColor(Color.parseColor("#1c1c1c"));
			}
		}

		// Sex 1 picks the boy drawables; any other value picks the girl drawables.
		holder.image_sex.setBackgroundResource(kfo.getSex() == 1 ? R.drawable.icon_trasparetn_boy : R.drawable.icon_trasparetn_girl);
		holder.layout_sex_color.setBackgroundResource(kfo.getSex() == 1 ? R.drawable.bg_list_sex_boy : R.drawable.bg_list_sex_girl);
		// Concatenating onto "" makes setText receive a String; passing the int alone would select
		// TextView.setText(int), which treats the number as a string resource id. The cast drops
		// any fractional part.
		holder.text_age.setText("" + (int) DateUtil.birth2Age(kfo.getBirth()));
		// Visibility is decided here from isSfz for every row, uid 100000 included; the earlier
		// branch only chooses which image the badge shows.
		holder.image_sfz.setVisibility(kfo.isSfz() ? View.VISIBLE : View.GONE);
		
		// Sex 1 feeds exp into the level display; other values feed charm.
		PPUtil.setLevel(activity, holder.layout_level,holder.image_level_icon,holder.level_bg, holder.level_num, holder.level_text, kfo.getSex(), kfo.getSex()==1?kfo.getExp():kfo.getCharm(), false, false);

		return convertView;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

	/**
	 * Child views of one inflated row, cached in its tag so a rebind skips findViewById.
	 */
	private class ViewHolder {
		LinearLayout layout_sex_color, layout_level;
		ImageView image_sex, image_user_head, image_label, image_sfz, image_atten_each, image_level_icon, level_bg;
		TextView text_user_nickname, text_age, level_text;
		StrokeTextView level_num; 
	}


}
