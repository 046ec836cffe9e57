/*
 * Backs a list of gifts: each row shows a gift picture, its name and how many there are, all taken
 * from the GifuserDo inside the GiftWrap at that position. Rows are recycled through the
 * ViewHolder stored as the view tag, so every bind rewrites all three fields.
 */
package com.selrono.pp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.dao.domain.gift.GiftWrap;
import com.selrono.pp.dao.domain.gift.GifuserDo;
import com.selrono.pp.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class GiftListAdapter extends BaseAdapter {

	/**1收到2送出*/
	private int type;
	/**
	 * Values meant for the type field; the constructor stores whichever int it is given without
	 * checking it.
	 */
	public static final int GIFT_RECEIVE =1;
	public static final int GIFT_SEND =2;
	private BaseActivity activity;
	private List<GiftWrap> giftWraps = new ArrayList<GiftWrap>();;
	private LayoutInflater mInflater;
	public GiftListAdapter(BaseActivity activity,List<GiftWrap> pc,int type) {   
		this.activity=activity;
		this.type = type;
		// The caller's list is kept by reference, so later changes to it reach the rows once the
		// list view is told the data changed.
		this.giftWraps = pc;
		mInflater=LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return giftWraps.size();
	}

	@Override
	public Object getItem(int position) {
		return giftWraps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();	
			convertView = mInflater.inflate(R.layout.pp_gift_list_item, null); 
			holder.image_gift = (ImageView) convertView.findViewById(R.id.image_gift);
			holder.text_gift_name = (TextView) convertView.findViewById(R.id.text_gift_name);
			holder.text_gift_count = (TextView) convertView.findViewById(R.id.text_gift_count);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		GiftWrap giftWrap = giftWraps.get(position);
		GifuserDo giftDo = giftWrap.getGifuser();
		ImageUtil.setImageFast(giftDo.getImageurl(), holder.image_gift,ImageUtil.PhotoType.BIG);
		// A missing name shows as "..." so a recycled row never keeps the previous gift's name.
		holder.text_gift_name.setText(giftDo.getName()==null?"...":giftDo.getName());
		// The count gets a unit suffix, so a count of 3 becomes the text 3个.
		holder.text_gift_count.setText(giftDo.getCount()+"个");
		return convertView;
	}
	private class ViewHolder {
		ImageView image_gift;		
		TextView text_gift_name;		
		TextView text_gift_count;
	}
}
