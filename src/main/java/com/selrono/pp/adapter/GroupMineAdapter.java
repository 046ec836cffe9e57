/*
 * Lists the user's groups, showing each group's face as a circular image and its nick, both read
 * from GroupWrap.getMe(). It reuses the friend list row layout, so the verification mark and sex
 * badge that layout holds are hidden on every bind.
 */
package com.selrono.pp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.widget.glide.GlideCircleTransform;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.dao.domain.group.GroupWrap;
import com.selrono.pp.util.ImageUtil;

import java.util.List;

public class GroupMineAdapter extends BaseAdapter {

	private BaseActivity activity;

	private LayoutInflater mInflater;

	private List<GroupWrap> groupWraps;

	public GroupMineAdapter(BaseActivity c,
			List<GroupWrap> groupWraps) {
		activity = c;
		this.groupWraps = groupWraps;
		mInflater = LayoutInflater.from(c);
	}

	public int getCount() {
		return groupWraps.size();
	}

	public Object getItem(int position) {
		return groupWraps.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shared field rather than a local; getView reassigns it on each call before reading it.
	 */
	ViewHolder holder=null;

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();	
			convertView = mInflater.inflate(R.layout.pp_friend_list_item, null);		
			holder.image_user_head = (ImageView) convertView.findViewById(R.id.image_user_head);
			holder.text_user_nickname = (TextView) convertView.findViewById(R.id.text_user_nickname);
			holder.layout_sex_color = (LinearLayout) convertView.findViewById(R.id.layout_sex_color);
			holder.image_sfz = (ImageView) convertView.findViewById(R.id.image_sfz);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Hidden on every bind, not only on inflate, so no recycled row can show them.
		holder.image_sfz.setVisibility(View.GONE);
		holder.layout_sex_color.setVisibility(View.GONE);
		GroupWrap groupWrap = groupWraps.get(position);
		// Loaded through Glide with the circular transform and the SMALL photo type; the transform
		// is fetched via getInstance on each bind.
		GlideImageUtil.setBigPhotoFast(activity,GlideCircleTransform.getInstance(activity),groupWrap.getMe().getGface(), holder.image_user_head,ImageUtil.PhotoType.SMALL);
		holder.text_user_nickname.setText(groupWrap.getMe().getGnick());
		return convertView;
	}

	private class ViewHolder {
		ImageView image_user_head;
		ImageView image_sfz;
		TextView text_user_nickname;
		LinearLayout layout_sex_color;
	}
}
