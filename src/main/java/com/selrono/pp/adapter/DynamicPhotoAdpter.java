/*
 * Shows the photos of a MessagerPhotoDo list in a grid, sizing each cell from the width given by
 * the caller and the number of photos. Each cell has a delete icon whose visibility follows
 * isShowDelete. A delete click is forwarded to EditDynamicActivity.deletePic with the cell
 * position, and an image click opens ImagePagerActivity on the whole list.
 */
package com.selrono.pp.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.EditDynamicActivity;
import com.selrono.pp.activity.ImagePagerActivity;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.dao.domain.MessagerPhotoDo;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.PhotoUtils;
import com.selrono.pp.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DynamicPhotoAdpter extends BaseAdapter implements View.OnClickListener{


	List<MessagerPhotoDo> data;
	private BaseActivity activity;
	private boolean isShowDelete;				//是否显示删除图标
	private int mWidth;
	
	/**
	 * Changing the flag redraws all cells through notifyDataSetChanged so delete icons appear or
	 * vanish at once.
	 */
	public void setIsShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
		this.notifyDataSetChanged();
	}
	
	public DynamicPhotoAdpter(BaseActivity activity,List<MessagerPhotoDo> data,int width){
		this.mWidth=width;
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
	
			// Holder is local here, unlike a shared field, so each call works on the tag of its
			// own view.
			FunViewHolder viewHolder = null;
			if(convertView==null){
				viewHolder = new FunViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.dynamic_photo_item, null);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.dynamic_image);
				viewHolder.delete = convertView.findViewById(R.id.delete);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (FunViewHolder) convertView.getTag();
			}
			viewHolder.delete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
			// The delete icon's tag is its position as a string; onClick parses it back into an
			// int.
			viewHolder.delete.setOnClickListener(this);
			// Image content and the delete tag are bound only when the parent has exactly position
			// children. Other calls leave the view's previous image and tag as they are and only
			// update sizing and listeners.
			if(parent.getChildCount() ==  position)
			{
				MessagerPhotoDo photo = data.get(position);
				viewHolder.delete.setTag(""+position);
				// Blank URLs go to ImageUtil with the default drawable. URLs starting with "http"
				// load remotely, as BIG when there is a single photo and SMALL otherwise. Anything
				// else is read as a local file path.
				if(StringUtil.isNotBlank(photo.getUrl())){
					if(photo.getUrl().startsWith("http")){
						if(getCount()==1){
							GlideImageUtil.setBigPhotoFast(activity, null, photo.getUrl(),viewHolder.image , ImageUtil.PhotoType.BIG);
						}else{
							GlideImageUtil.setBigPhotoFast(activity, null, photo.getUrl(),viewHolder.image , ImageUtil.PhotoType.SMALL);
						}
					}else{
							viewHolder.image.setImageBitmap(PhotoUtils.getBitmapFromFile(photo.getUrl()));
					}
				}else{
					ImageUtil.setViewImage(viewHolder.image, photo.getUrl(), R.drawable.photo_default, false, false, false, 0, ImageUtil.PhotoType.SMALL);
				}
			
			}
		ImageView view = viewHolder.image;
		// Square cell size follows the photo count. With mWidth 600, one photo gets 600, two to
		// four get 300 and five or more get 200. A width of 0 or less keeps the layout's own size.
		if (mWidth > 0) {
			if (getCount()==1) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mWidth,mWidth);
				view.setLayoutParams(layoutParams);
			}else if (getCount() < 5) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mWidth/2,mWidth/2);
				view.setLayoutParams(layoutParams);
			}else{
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mWidth/3,mWidth/3);
				view.setLayoutParams(layoutParams);
			}
		} 
		viewHolder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  Intent intent = new Intent(activity, ImagePagerActivity.class);
	                intent.putExtra("image_page", position);
	                // The cast needs data to be an ArrayList at run time, or it throws
	                // ClassCastException.
	                intent.putExtra("image_list", (ArrayList<MessagerPhotoDo>)data);
	                activity.startActivity(intent);
			}
		});
		return convertView;
	}
	
	static class FunViewHolder{
		ImageView image;
		View delete;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.delete:
			// Deletion only happens when the host is an EditDynamicActivity; in any other activity
			// the click does nothing.
			if(activity instanceof EditDynamicActivity){
				((EditDynamicActivity)activity).deletePic(Integer.valueOf(arg0.getTag().toString()));
			}
			break;
		}
	}

	public int getmWidth() {
		return mWidth;
	}

	/**
	 * A new width takes effect on the next getView call, since no refresh is triggered here.
	 */
	public void setmWidth(int mWidth) {
		this.mWidth = mWidth;
	}
}
