/*
 * Feeds a ListView with user rows from UserWrap items, in one of three list modes fixed at
 * construction: new, online or nearby. getView inflates listitem_user only when the ListView has
 * no recycled row, and caches the row's child views in a ViewHolder stored as the row's tag. It
 * then fills in sex and age, last-login time, distance from the device position held in
 * PPApplication, level, a round avatar, a VIP-coloured nickname and the sfz badge. setData appends
 * to the same list object the constructor received, so the caller's list grows as well.
 */
package com.selrono.pp.adapter;

import android.content.Intent;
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
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.ChatActivity;
import com.selrono.pp.activity.PPApplication;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.glide.GlideRoundTransform;
import com.selrono.pp.dao.domain.ColorVip;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.dao.domain.user.UserWrap;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.GPSUtil;
import com.selrono.pp.util.JsonUtil;
import com.selrono.pp.util.PPUtil;
import com.selrono.pp.view.StrokeTextView;

import java.util.ArrayList;
import java.util.List;

public class FindFriendAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Values for the type argument: the switch in getView shows the online block only for
	 * TYPE_ONLINE and the near block only for TYPE_NEAR, and TYPE_NEW hides both.
	 */
	public static final int TYPE_NEW = 0;
	public static final int TYPE_ONLINE = 1;
	public static final int TYPE_NEAR = 2;

	private BaseActivity activity;
	private LayoutInflater inflater;
	/**
	 * The constructor replaces this initial list with its argument, so a null argument makes
	 * getCount fail.
	 */
	private List<UserWrap> users = new ArrayList<UserWrap>();
	private int type;

	public FindFriendAdapter(BaseActivity activity, List<UserWrap> users, int type) {
		this.activity = activity;
		this.type = type;
		this.users = users;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Appends instead of replacing, so callers pass only the new items; notifyDataSetChanged makes
	 * the ListView read getCount again and rebind the visible rows.
	 */
	public void setData(List<UserWrap> users) {
		this.users.addAll(users);
		notifyDataSetChanged();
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
		// The row id is just the position, so an id does not follow an item when items are
		// inserted before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already carries its ViewHolder as tag, so the findViewById lookups below
		// run once per row view rather than on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_user, null);
			holder.layout_sex_color = (LinearLayout) convertView
					.findViewById(R.id.layout_sex_color);
			holder.image_sex = (ImageView) convertView.findViewById(R.id.image_sex);
			holder.text_age = (TextView) convertView.findViewById(R.id.text_age);
			holder.image_user_head = (ImageView) convertView
					.findViewById(R.id.image_user_head);
			holder.text_user_nickname = (TextView) convertView
					.findViewById(R.id.text_user_nickname);
			holder.text_user_info = (TextView) convertView
					.findViewById(R.id.text_user_info);
			holder.text_user_lastlogin = (TextView) convertView
					.findViewById(R.id.text_user_lastlogin);
			holder.text_user_distance = (TextView) convertView
					.findViewById(R.id.text_user_distance);
			holder.image_sfz = (ImageView) convertView.findViewById(R.id.image_sfz);

			holder.layout_near = (LinearLayout) convertView.findViewById(R.id.layout_near);
			holder.layout_online = (LinearLayout) convertView
					.findViewById(R.id.layout_online);
			holder.image_online = (ImageView) convertView.findViewById(R.id.image_online);
			holder.text_online = (TextView) convertView.findViewById(R.id.text_online);
			
			holder.layout_level=(LinearLayout) convertView.findViewById(R.id.layout_level);
			holder.level_bg=(ImageView) convertView.findViewById(R.id.level_bg);
			holder.image_level_icon=(ImageView) convertView.findViewById(R.id.image_level_icon);
			holder.level_num=(StrokeTextView) convertView.findViewById(R.id.level_num);
			holder.level_text=(TextView) convertView.findViewById(R.id.level_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every widget is set on every bind because a recycled row may still show a previous
		// user's data.
		UserDo kfo = users.get(position).getUser();
		
		PPUtil.setSex(holder.layout_sex_color,holder.image_sex, holder.text_age, kfo.getSex(), kfo.getBirth());
		holder.text_user_lastlogin.setText(DateUtil.getTimeIntervalSince(kfo.getLastlogin()));
		// A 0.0/0.0 pair on either side, the device or the listed user, blanks the distance; xy
		// holds longitude at index 0 and latitude at index 1, as its pairing with mLatitude and
		// mLongitude below shows.
		if ((PPApplication.getInstance().mLatitude == 0.0 && PPApplication
				.getInstance().mLongitude == 0.0)
				|| (kfo.getXy().get(1) == 0.0 && kfo.getXy().get(0) == 0.0)) {
			// GPS数据还没获取到
			holder.text_user_distance.setText("");
		} else {
			double distance = GPSUtil.computeDistance(PPApplication.getInstance().mLatitude, PPApplication.getInstance().mLongitude,
					kfo.getXy().get(1), kfo.getXy().get(0));
			holder.text_user_distance.setText(GPSUtil.getDistanceStr(distance));
		}

		// A type outside the three constants matches no case and leaves both blocks as the
		// recycled row had them.
		switch (type) {
		case TYPE_ONLINE:
			// getNotify decides both the online/offline icon and its label.
			holder.image_online.setImageResource(kfo.getNotify() ? R.drawable.user_online
					: R.drawable.user_offline);
			holder.text_online.setText(kfo.getNotify() ? "在线" : "离线");
			holder.layout_near.setVisibility(View.GONE);
			holder.layout_online.setVisibility(View.VISIBLE);
			break;
		case TYPE_NEW:
			holder.layout_near.setVisibility(View.GONE);
			holder.layout_online.setVisibility(View.GONE);
			break;
		case TYPE_NEAR:
			holder.layout_near.setVisibility(View.VISIBLE);
			holder.layout_online.setVisibility(View.GONE);
			break;
		}
		
		// Sex 1 shows the level derived from exp; any other sex value uses charm.
		PPUtil.setLevel(activity, holder.layout_level,holder.image_level_icon,holder.level_bg, holder.level_num, holder.level_text, kfo.getSex(), kfo.getSex()==1?kfo.getExp():kfo.getCharm(), false, false);
		GlideImageUtil.setPhotoFast(activity, GlideRoundTransform.getInstance(activity), kfo.getFace(), holder.image_user_head,  Protocol.getUserHeadDefaultPhoto(kfo.getSex()));

		holder.text_user_nickname.setText(kfo.getNick());
		
		// Both branches set a colour so a recycled row never keeps the previous user's VIP colour;
		// a null from vipSelect means the default dark text.
		ColorVip color = Protocol.vipSelect(kfo.getVip());
		if (color != null) {
			holder.text_user_nickname.setTextColor(Color.rgb(color.getR(), color.getG(), color.getB()));
		} else {
			holder.text_user_nickname.setTextColor(Color.parseColor("#1c1c1c"));
		}
		
		// GONE rather than INVISIBLE, so a row without the badge does not keep its space.
		holder.image_sfz.setVisibility(kfo.isSfz()?View.VISIBLE:View.GONE);

		return convertView;
	}

	/**
	 * Child views of one inflated row, created once and kept in the row's tag so rebinding skips
	 * the lookups.
	 */
	class ViewHolder {
		ImageView image_user_head;
		TextView text_user_nickname,text_online,text_age;
		LinearLayout layout_online,layout_sex_color,layout_near;
		ImageView image_online,image_sex;
		TextView text_user_info, text_user_lastlogin, text_user_distance;
		ImageView image_sfz;
		
		LinearLayout layout_level;
		ImageView level_bg,image_level_icon;
		StrokeTextView level_num;
		TextView level_text;
	}

	/**
	 * Handles only the view with id face, whose tag must be a UserDo: the tag is logged as JSON
	 * and passed to ChatActivity under the key kf. Any other id does nothing.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.face: {
			System.out.println("t1:" + JsonUtil.Object2Json(view.getTag()));
			Intent intent = new Intent(activity, ChatActivity.class);
			intent.putExtra("kf", (UserDo) view.getTag());
			activity.startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

}
