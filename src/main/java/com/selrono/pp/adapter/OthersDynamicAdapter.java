/*
 * Shows another user's posts as list rows with avatar, nickname, date, and reply and like counts.
 * Type-1 posts also show their text and first photo, parsed from JSON content. getView inflates
 * each row once, keeps a ViewHolder in the tag and rebinds every field on each call. The sex given
 * to the constructor picks the avatar placeholder for all rows. Photos load asynchronously through
 * Universal Image Loader and are scaled to the image view's width before display.
 */
package com.selrono.pp.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.widget.image.CircularImage;
import com.selrono.pp.dao.domain.MessageDo;
import com.selrono.pp.dao.domain.MessageRichTextDo;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.JsonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class OthersDynamicAdapter extends BaseAdapter {
    
    protected LayoutInflater mInflater;
    /**
     * Stays this empty list when no list, or a null list, is given, so getCount returns 0.
     */
    protected List<MessageDo> mDatas = new ArrayList<MessageDo>();
    protected Activity mContext;
    /**
     * 1 selects the boy avatar placeholder; any other value selects the girl one.
     */
    private int sex;
    
    public OthersDynamicAdapter(BaseActivity context, int sex) {
        this.mContext = context;
        this.sex = sex;
        this.mInflater = LayoutInflater.from(context);
    }
    
    /**
     * Keeps the caller's list object directly, so later changes to it show after a redraw.
     */
    public OthersDynamicAdapter(BaseActivity context, List<MessageDo> datas, int sex) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.sex = sex;
        if(datas != null) this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rebinds margins, text, counts, date and content on every call, so a recycled row never shows
     * values left from an earlier post.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        if (convertView == null) {
            
            // Assigns the shared holder field, which every call overwrites; the async listener
            // below therefore relies on its own view argument.
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.pp_my_dynamic_item, null, false);
            
            holder.layout_item =  (RelativeLayout) convertView.findViewById(R.id.layout_item);
            
            holder.dynamic_user_head = (CircularImage) convertView.findViewById(R.id.dynamic_user_head);
            holder.dynamic_username = (TextView) convertView.findViewById(R.id.dynamic_username);
            holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
            
            holder.text_content = (TextView) convertView.findViewById(R.id.text_content);
            holder.reply_imageview = (ImageView) convertView.findViewById(R.id.reply_imageview);
            
            holder.detail_comment_lay = (LinearLayout) convertView.findViewById(R.id.detail_comment_lay);
            holder.reply_num = (TextView) convertView.findViewById(R.id.reply_num);
            holder.praise_num = (TextView) convertView.findViewById(R.id.praise_num);
            
            convertView.setTag(holder);
            
        } else {
            
            // get holder back...much faster than inflate
            holder = (ViewHolder) convertView.getTag();
        }

        // Side margins are set on rows 3, 6, 9 and so on and cleared on every other row, so a
        // recycled view does not keep them.
        if(position % 3 == 0 && position != 0){
        	// Copying the current params keeps the row's width and height while only the margins
        	// change.
        	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(holder.layout_item.getLayoutParams());
        	lp.setMargins(
        			(int)(mContext.getResources().getDimension(R.dimen.width11)), 
        			0, 
        			(int)(mContext.getResources().getDimension(R.dimen.width11)), 
        			0);
        	holder.layout_item.setLayoutParams(lp);
        } else {
        	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(holder.layout_item.getLayoutParams());
        	lp.setMargins(0, 0, 0, 0);
        	holder.layout_item.setLayoutParams(lp);
        }
        
        MessageDo mData = mDatas.get(position);
        
        holder.dynamic_username.setText(mData.getNick());
        ImageUtil.setImageFast(mData.getFace(), holder.dynamic_user_head, ImageUtil.PhotoType.SMALL);
        // Both calls load the same face URL into the head view; this second one supplies the
        // sex-based placeholder.
        ImageUtil.setImageFast(mData.getFace(), holder.dynamic_user_head, sex == 1 ? R.drawable.icon_head_boy :R.drawable.icon_head_girl);
        
        // Prefixing "" makes the count a string; setText with a bare int would be read as a
        // resource id.
        holder.reply_num.setText("" + mData.getTalks());
        holder.praise_num.setText("" + mData.getLikes());
        
        holder.text_time.setText(DateUtil.getyyyyMMdd(mData.getCtime()));
        
        // Only type 1, a rich-text JSON post, fills content and photo; other types show them
        // empty.
        ImageLoader.getInstance().cancelDisplayTask(holder.reply_imageview);
        // Cancelling the pending load and clearing the image and text drops a late photo for the
        // row's previous post and blanks posts that are not type 1.
        holder.reply_imageview.setImageDrawable(null);
        holder.text_content.setText("");
        switch (mData.getType()){
            case 1:
            {
                // The post content must be JSON in the shape of MessageRichTextDo.
                MessageRichTextDo richTextDo = JsonUtil.Json2T(mData.getContent(), MessageRichTextDo.class);
                holder.text_content.setText(richTextDo.getContent());
                
                // Only the first photo is shown; a post with no photos shows an empty image view.
                if(richTextDo.getPhotos().size() > 0){
                    
                    // Width is read when the row is bound and is 0 if the view has not been laid
                    // out yet.
                    final int mWidth = holder.reply_imageview.getWidth();
                    
                    //load photo
                    ImageLoader.getInstance().displayImage(richTextDo.getPhotos().get(0), holder.reply_imageview,
                            new DisplayImageOptions.Builder().showStubImage(R.drawable.photo_default).showImageForEmptyUri(R.drawable.photo_default).cacheInMemory().cacheOnDisc().build(),
                            new SimpleImageLoadingListener() {  
                        @Override  
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {  
                            // An empty URI is skipped, so the view keeps the stub image.
                            if(!imageUri.equals("")){
                                
                                Bitmap bmp = ImageUtil.compressImageByWidth(mWidth, mContext, loadedImage);
                                // the view this request was made for, not the last holder bound
                                ((ImageView) view).setImageBitmap(bmp);
                            }
                            
                        }  
                    });
                }
                
            }
                break;
        }

        return convertView;
    }
    
    /**
     * A single field shared across all getView calls rather than a local variable.
     */
    ViewHolder holder = null;
    
    private class ViewHolder {
        
        RelativeLayout layout_item;
        
        CircularImage dynamic_user_head;
        TextView dynamic_username;
        TextView text_time;
        
        TextView text_content;
        ImageView reply_imageview;
        
        LinearLayout detail_comment_lay;
        
        TextView reply_num;
        TextView praise_num;
    }
}
