/*
 * Shows a list of MessagerPhotoDo as image tiles, each with a delete control. getView loads each
 * image from a remote URL, a local file path or a default drawable, and tags the delete view with
 * its row index. A click reads that tag back and passes the index to EditDynamicActivity.deletePic
 * when the host activity is one.
 */
package com.selrono.pp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.EditDynamicActivity;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.glide.GlideRoundTransform;
import com.selrono.pp.dao.domain.MessagerPhotoDo;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.PhotoUtils;
import com.selrono.pp.util.StringUtil;

import java.util.List;

public class PhotoAdapter extends BaseAdapter implements View.OnClickListener {

	private BaseActivity activity;
	/**
	 * Held by reference, so the caller's later changes to the list show up once
	 * notifyDataSetChanged runs; getCount and getView read it directly.
	 */
	List<MessagerPhotoDo> data;
	private boolean isShowDelete;

	public void setIsShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
		notifyDataSetChanged();
	}

	public PhotoAdapter(BaseActivity activity, List<MessagerPhotoDo> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FunViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new FunViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.dynamic_photo_item, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.dynamic_image);
			viewHolder.delete = convertView.findViewById(R.id.delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FunViewHolder) convertView.getTag();
		}
		
		// The adapter itself is the listener for every delete view, so onClick tells rows apart
		// only by the tag set below.
		viewHolder.delete.setOnClickListener(this);

		// Every row is bound on each call so a recycled view never keeps its previous image and
		// delete tag.
		{
			final MessagerPhotoDo photo = data.get(position);
			// Stored as a string, e.g. "3" for the fourth row, which onClick parses back with
			// Integer.valueOf.
			viewHolder.delete.setTag(""+position);
			if (StringUtil.isNotBlank(photo.getUrl())) {
				// Non-blank URLs beginning with http load through Glide with a rounded transform
				// and a photo_default placeholder; any other non-blank value is treated as a local
				// file path and decoded into a bitmap.
				if (photo.getUrl().startsWith("http"))
					GlideImageUtil.setPhotoFast(activity, GlideRoundTransform.getInstance(activity),photo.getUrl(), viewHolder.image,R.drawable.photo_default);
				else
					viewHolder.image.setImageBitmap(PhotoUtils.getBitmapFromFile(photo.getUrl()));
			} else {
				// Blank or null URL: handed to ImageUtil with photo_default as the fallback
				// drawable.
				ImageUtil.setViewImage(viewHolder.image, photo.getUrl(), R.drawable.photo_default, false, false, false, 0, ImageUtil.PhotoType.SMALL);
			}
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete:
			// Only an EditDynamicActivity host gets the deletion; with any other activity the
			// click does nothing.
			if(activity instanceof EditDynamicActivity)((EditDynamicActivity) activity).deletePic(Integer.valueOf(v.getTag().toString()));
			break;
		default:
			break;
		}
	}

	/**
	 * Kept in each row's tag so a recycled view skips the findViewById lookups.
	 */
	static class FunViewHolder {
		ImageView image;
		View delete;
	}


}
