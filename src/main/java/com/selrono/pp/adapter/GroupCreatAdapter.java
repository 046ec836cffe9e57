/*
 * Lists candidate users for a group, one row per RelationUserWrap, with avatar, nickname,
 * sex-coloured age badge, verification mark, level and a membership check box. The box starts
 * ticked when the wrap reports the user already in. The position-keyed map from the activity
 * decides whether each box can still be changed. Views are recycled through a ViewHolder kept as
 * the row's tag.
 */
package com.selrono.pp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.GroupCreatActivity;
import com.selrono.pp.activity.widget.image.RoundedCornerImageView;
import com.selrono.pp.dao.domain.RelationUserWrap;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.PPUtil;

import java.util.List;
import java.util.Map;

public class GroupCreatAdapter extends BaseAdapter {

	private GroupCreatActivity mContext;
	
	private LayoutInflater mInflater;

	private List<RelationUserWrap> userWraps;

	public GroupCreatAdapter(GroupCreatActivity c,
			List<RelationUserWrap> userWraps,Map<Integer, Boolean> map) {
		mContext = c;
		// Keyed by list position, not by user; it must hold an entry for every position or the
		// unboxing in getView fails.
		this.map = map;
		this.userWraps = userWraps;
		mInflater = LayoutInflater.from(c);
	}
	private Map<Integer, Boolean> map;
	public int getCount() {
		return userWraps.size();
	}

	public Object getItem(int position) {
		return userWraps.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shared field rather than a local; getView reassigns it on every call before use.
	 */
	ViewHolder holder=null;

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();	
			convertView = mInflater.inflate(R.layout.pp_group_creat_item, null);		
			holder.image_user_head = (RoundedCornerImageView) convertView.findViewById(R.id.image_user_head);
			holder.image_sfz = (ImageView) convertView.findViewById(R.id.image_sfz);
			holder.text_user_nickname = (TextView) convertView.findViewById(R.id.text_user_nickname);
			holder.layout_sex_color = (LinearLayout) convertView.findViewById(R.id.layout_sex_color);
			holder.image_sex = (ImageView) convertView.findViewById(R.id.image_sex);
			holder.text_age = (TextView) convertView.findViewById(R.id.text_age);
			holder.image_user_level_num = (TextView) convertView.findViewById(R.id.image_user_level_num);
			holder.check_menber = (CheckBox) convertView.findViewById(R.id.check_menber);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final RelationUserWrap relationUserWrap = userWraps.get(position);
		final UserDo user = relationUserWrap.getUser();
		// Sex 1 picks the boy drawables here and below; any other value takes the girl ones.
		ImageUtil.setImageFast(user.getFace(),holder.image_user_head,user.getSex()==1?R.drawable.icon_head_boy:R.drawable.icon_head_girl);;
		holder.text_user_nickname.setText(user.getNick());
		holder.image_sex.setBackgroundResource(user.getSex()==1?R.drawable.icon_trasparetn_boy:R.drawable.icon_trasparetn_girl);
		holder.layout_sex_color.setBackgroundResource(user.getSex()==1?R.drawable.bg_list_sex_boy:R.drawable.bg_list_sex_girl);
		// Age is derived from the birth value and truncated to a whole number before being shown.
		holder.text_age.setText((int) DateUtil.birth2Age(user.getBirth())+"");
		holder.image_sfz.setVisibility(user.isSfz()?View.VISIBLE:View.GONE);
		// Level text uses exp for sex 1 and charm otherwise, both passed through
		// getUserWealthLevel, giving LV followed by the returned level.
		holder.image_user_level_num.setText("LV"+(user.getSex()==1?PPUtil.getUserWealthLevel(user.getExp()):PPUtil.getUserWealthLevel(user.getCharm())));
		holder.check_menber.setChecked(relationUserWrap.isHasin());
		// A true entry locks the box so its checked state cannot be toggled; false re-enables it,
		// which matters because a recycled row may have been locked.
		if (map.get(position)) {
			holder.check_menber.setEnabled(false);
		}else {
			holder.check_menber.setEnabled(true);
		}
		return convertView;
	}

	private class ViewHolder {
		RoundedCornerImageView image_user_head;
		ImageView image_sfz;
		TextView text_user_nickname;
		LinearLayout layout_sex_color;
		ImageView image_sex;
		TextView text_age;
		TextView image_user_level_num;
		CheckBox check_menber;
	}
}
