/*
 * Shows search results as rows of user profiles: a nickname coloured by VIP level, a sex icon, age
 * and star sign, a level badge and a circular avatar. The list passed in is held by reference, so
 * the activity changes the results by editing that list and then notifying the adapter.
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
import com.selrono.pp.activity.SearchActivity;
import com.selrono.pp.activity.widget.image.CircularImage;
import com.selrono.pp.dao.domain.ColorVip;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.PPUtil;
import com.selrono.pp.view.StrokeTextView;

import java.util.List;

public class SearchListAdapter extends BaseAdapter{
	private LayoutInflater mLayoutInflater;
	private SearchActivity activity;
	/**
	 * One holder field reused by every getView call; it points at the row currently being bound.
	 */
	private ViewHolder holder;
	private List<UserDo> users;
	
	public SearchListAdapter(SearchActivity activity,List<UserDo> users) {
		this.activity = activity;
		this.users = users;
		mLayoutInflater = LayoutInflater.from(activity); 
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.search_list_item, null);
			holder.image_user_head = (CircularImage)convertView.findViewById(R.id.search_user_head);
			holder.text_user_nickname = (TextView)convertView.findViewById(R.id.text_user_nickname);
			holder.text_user_info = (TextView)convertView.findViewById(R.id.text_user_info);
			holder.image_sex = (ImageView)convertView.findViewById(R.id.image_sex);
			holder.layout_level = (LinearLayout)convertView.findViewById(R.id.layout_level);
			holder.level_bg = (ImageView)convertView.findViewById(R.id.level_bg);
			holder.level_num = (StrokeTextView)convertView.findViewById(R.id.level_num);
			holder.image_level_icon = (ImageView)convertView.findViewById(R.id.image_level_icon);
			holder.level_text = (TextView)convertView.findViewById(R.id.level_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		UserDo user = users.get(position);
		holder.text_user_nickname.setText(user.getNick());
		
		// Uses the VIP colour when vipSelect finds one, and the default dark text colour
		// otherwise.
		ColorVip colorVip = Protocol.vipSelect(user.getVip());
		if(colorVip!=null){
			holder.text_user_nickname.setTextColor(Color.rgb(colorVip.getR(), colorVip.getG(), colorVip.getB()));
		}else{
			holder.text_user_nickname.setTextColor(Color.parseColor("#1c1c1c"));
		}
		
		// Sex 1 gets the boy icon; every other value gets the girl icon.
		holder.image_sex.setImageResource(user.getSex()==1?R.drawable.icon_boy:R.drawable.icon_girl);
		// Age from the birth value, cast to int, then a space and the star sign derived from the
		// same birth value.
		holder.text_user_info.setText((int)DateUtil.birth2Age(user.getBirth())+"岁 "+DateUtil.getStarByBirth(user.getBirth()));
		
		// Same level rule as the rank list: sex 1 uses exp, and other sexes use charm.
		PPUtil.setLevel(activity, holder.layout_level, holder.image_level_icon, holder.level_bg, holder.level_num, holder.level_text, user.getSex(), user.getSex()==1?user.getExp():user.getCharm(),false,false);
		// The default head image passed with the face is also chosen by sex.
		ImageUtil.setImageFast(user.getFace(), holder.image_user_head, user.getSex()==1?R.drawable.icon_head_boy:R.drawable.icon_head_girl);
		return convertView;
	}

	private class ViewHolder{
		ImageView level_bg;
		TextView level_text;
		StrokeTextView level_num;
		ImageView image_level_icon;
		LinearLayout layout_level;
		CircularImage image_user_head;
		TextView text_user_nickname;
		TextView text_user_info;
		ImageView image_sex;
	}

}
