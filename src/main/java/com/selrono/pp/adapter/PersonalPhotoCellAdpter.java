/*
 * Grid of a user's photos. Each cell shows the photo thumbnail, a default image when the photo URL
 * is blank, or an add-photo button for an entry whose value is "add".
 */
package com.selrono.pp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.widget.image.RoundedCornerImageView;
import com.selrono.pp.dao.domain.user.UserPhotoDo;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.StringUtil;

import java.util.List;

public class PersonalPhotoCellAdpter extends BaseAdapter implements View.OnClickListener {

	private BaseActivity activity;
	/**
	 * Used directly as given; getCount and getView read it by position.
	 */
	List<UserPhotoDo> data;
	
	public PersonalPhotoCellAdpter(BaseActivity activity,List<UserPhotoDo> data) {
		this.activity = activity;
		this.data = data;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Always null, so callers must read data by position themselves.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FunViewHolder viewHolder;
		
		if (convertView == null) {
			viewHolder = new FunViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.pp_personal_photo_cell,null);
			viewHolder.image = (RoundedCornerImageView) convertView.findViewById(R.id.dynamic_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FunViewHolder) convertView.getTag();
		}
		
		UserPhotoDo photo = data.get(position);
		
		// Blank takes the default-image path, "add" shows the add button, and any other value
		// loads a small thumbnail.
		if(StringUtil.isBlank(photo.getPhoto())){
			ImageUtil.setViewImage(viewHolder.image, photo.getPhoto(), R.drawable.photo_default, false, false, false, 0, ImageUtil.PhotoType.SMALL);
		}else{
			if(!photo.getPhoto().equals("add")){
				ImageUtil.setImageFast(photo.getPhoto(), viewHolder.image, ImageUtil.PhotoType.SMALL);
			}else{
				viewHolder.image.setImageResource(R.drawable.btn_add_photo);
			}
		}
		return convertView;
	}

	/**
	 * The dynamic_image case matches but takes no action.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.dynamic_image:
				break;
		}
	}
	
	static class FunViewHolder {
		RoundedCornerImageView image;;
	 }

}
