/*
 * Lists users who viewed the current user, showing each one's avatar, nickname, sex icon and the
 * time since the view, taken from the RelationUserWrap's look record. A parallel list of ChatDo
 * items, matched by the same index, decides whether the row's new marker shows. Nickname colour
 * follows the user's vip level, with a fixed dark colour when there is none.
 */
package com.selrono.pp.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.LookMeActivity;
import com.selrono.pp.activity.widget.glide.GlideCircleTransform;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.dao.domain.ColorVip;
import com.selrono.pp.dao.domain.RelationUserWrap;
import com.selrono.pp.dao.domain.chat.ChatDo;
import com.selrono.pp.util.DateUtil;

import java.util.List;

public class LookMeListAdapter extends BaseAdapter {

	private LookMeActivity activity;

	private LayoutInflater mInflater;

	private List<RelationUserWrap> userWraps;
	/**
	 * Matched to userWraps by index only; it may be shorter, and rows past its end count as read.
	 */
	private List<ChatDo> chatDos;
	public LookMeListAdapter(LookMeActivity c,
			List<RelationUserWrap> userWraps,List<ChatDo> chatDos) {
		activity = c;
		this.userWraps = userWraps;
		this.chatDos = chatDos;
		mInflater = LayoutInflater.from(c);
	}

	public int getCount() {
		return userWraps.size();
	}

	public Object getItem(int position) {
		return userWraps.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	ViewHolder holder=null;

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();	
			convertView = mInflater.inflate(R.layout.pp_look_me_item, null);		
			holder.image_user_head = (ImageView) convertView.findViewById(R.id.image_user_head);
			holder.text_user_nickname = (TextView) convertView.findViewById(R.id.text_user_nickname);
			holder.image_sex = (ImageView) convertView.findViewById(R.id.image_sex);
			holder.image_isnew = (ImageView) convertView.findViewById(R.id.image_isnew);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		RelationUserWrap userWrap = userWraps.get(position);
		// Example: with 5 users and 3 chat entries, rows 3 and 4 never show the marker, while rows
		// 0 to 2 show it only when getRead is false.
		if(position<chatDos.size()){
			ChatDo chatDo = chatDos.get(position);
			if(!chatDo.getRead()){
				holder.image_isnew.setVisibility(View.VISIBLE);
			}else {
				holder.image_isnew.setVisibility(View.GONE);
			}
		}else {
			holder.image_isnew.setVisibility(View.GONE);
		}
		// Time text comes from DateUtil.getTimeIntervalSince applied to the look record's utime.
		holder.time.setText(DateUtil.getTimeIntervalSince(userWrap.getLook().getUtime()));
		// Circular avatar loaded through Glide, passing a sex-dependent default circle photo from
		// Protocol.
		GlideImageUtil.setPhotoFast(activity,GlideCircleTransform.getInstance(activity),userWrap.getUser().getFace(), holder.image_user_head,Protocol.getUserHeadDefaultCirclePhoto(userWrap.getUser().getSex()));
		holder.text_user_nickname.setText(userWrap.getUser().getNick());
		ColorVip colorVip =Protocol.vipSelect(userWrap.getUser().getVip());
		// Both branches set a colour so recycled rows do not keep a previous vip colour.
		if(colorVip!=null)
		{
			holder.text_user_nickname.setTextColor(Color.rgb(colorVip.getR(), colorVip.getG(), colorVip.getB()));
		}else{
			holder.text_user_nickname.setTextColor(Color.parseColor("#1c1c1c"));
		}
		// Sex 1 picks the boy icon; any other value takes the girl icon.
		holder.image_sex.setImageResource(userWrap.getUser().getSex() == 1 ? R.drawable.icon_boy : R.drawable.icon_girl);
		return convertView;
	}

	private class ViewHolder {
		ImageView image_user_head;
		TextView text_user_nickname;
		ImageView image_sex;
		ImageView image_isnew;
		TextView time;
	}
}
