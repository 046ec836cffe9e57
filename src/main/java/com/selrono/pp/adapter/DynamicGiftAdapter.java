/*
 * Shows a grid of received gifts, each cell holding the gift image loaded through GlideImageUtil
 * and how many of it arrived. Cells are inflated once, their views cached in a ViewHolder tag, and
 * refilled on every getView call so a recycled cell never keeps another gift's picture or number.
 */
package com.selrono.pp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.dao.domain.gift.GifuserDo;
import com.selrono.pp.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the gifts a user received, on the profile screens: the gift picture and how many. The
 * list is kept by reference.
 */
public class DynamicGiftAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater mInflater;
	private List<GifuserDo> gifts = new ArrayList<GifuserDo>();

	public DynamicGiftAdapter(Activity activity, List<GifuserDo> gifts) {
		this.activity = activity;
		this.mInflater = LayoutInflater.from(activity);
		// A null list leaves the empty default, so getCount returns 0 instead of throwing.
		if (gifts != null) {
			this.gifts = gifts;
		}
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the shared list is reordered or shrunk.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.dynamic_item_gift, null);
			holder.image_gift = (ImageView) convertView.findViewById(R.id.image_gift);
			holder.text_num = (TextView) convertView.findViewById(R.id.text_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GifuserDo gift = gifts.get(position);
		GlideImageUtil.setBigPhotoFast(activity, null, gift.getImageurl(), holder.image_gift, ImageUtil.PhotoType.BIG);
		// The count gets an "x" prefix, so a gift received 3 times shows "x3".
		holder.text_num.setText("x" + gift.getCount());
		return convertView;
	}

	private class ViewHolder {
		ImageView image_gift;
		TextView text_num;
	}
}
