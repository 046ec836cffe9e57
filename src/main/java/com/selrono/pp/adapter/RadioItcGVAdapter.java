/*
 * Grid adapter for the prop list; it reuses the gift row layout but fills only the picture, name
 * and price views. Each row reads the PropDo inside its PropWrap and loads the picture through
 * GlideImageUtil with a rounded transform and a default placeholder.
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
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.glide.GlideRoundTransform;
import com.selrono.pp.dao.domain.prop.PropDo;
import com.selrono.pp.dao.domain.prop.PropWrap;

import java.util.List;

/***
 * 简要描述:道具列表
 *
 */
public class RadioItcGVAdapter extends BaseAdapter {
    List<PropWrap> mPropWraps;
    private BaseActivity mContext;
    public RadioItcGVAdapter(List<PropWrap> mPropWraps, BaseActivity mContext) {
        this.mPropWraps = mPropWraps;
        this.mContext = mContext;
    }

    /**
     * Drops the activity reference used for inflating rows and loading images.
     */
    public void clear() {
        mContext = null;
    }

    @Override
    public int getCount() {
        return mPropWraps.size();
    }

    @Override
    public Object getItem(int position) {
        return mPropWraps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler = null;
        if (convertView == null) {
            hodler = new ViewHodler();
            // Inflated only when no recycled row is passed in; later binds read the cached holder
            // from the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.prop_radio_item, null);
            hodler.prop_view = (ImageView) convertView.findViewById(R.id.prop_picture);
            hodler.prop_name = (TextView) convertView.findViewById(R.id.prop_name);
            hodler.prop_price = (TextView) convertView.findViewById(R.id.prop_price);

            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }

        PropDo mPropDo = mPropWraps.get(position).getProp();
        GlideImageUtil.setPhotoFast(mContext, GlideRoundTransform.getInstance(mContext), mPropDo.getImageurl(), hodler.prop_view, R.drawable.photo_default);
        hodler.prop_name.setText(mPropDo.getName());
        // With no stock entry, the row shows the silver price of the first meal; with one, it
        // shows the remaining count, e.g. a count of 3 gives 剩3个.
        if (mPropWraps.get(position).getStock() == null) {
            hodler.prop_price.setText(mPropWraps.get(position).getFirstMeal().getSilver() + "银");
        } else {
            hodler.prop_price.setText("剩" + mPropWraps.get(position).getStock().getCount() + "个");
        }
        return convertView;
    }

    /**
     * Holds the three row views, cached in the row's tag for reuse.
     */
    class ViewHodler {
        ImageView prop_view;
        TextView prop_name;
        TextView prop_price;
    }

}
