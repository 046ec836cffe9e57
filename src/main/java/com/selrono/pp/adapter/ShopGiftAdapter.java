/*
 * Shows GiftDo items as rows with a square image, a name and a single price in either gold or
 * silver. getView reuses recycled rows through a ViewHolder tag, loads the image and sizes it to a
 * third of the screen width less 32dp. One test, whether NumericUtil.isNotNullOr0 accepts the
 * gift's gold value, then decides the price text, its color and its icon together. A gift with
 * gold shows that amount in the gold color with the gold icon. Any other gift shows its silver
 * amount in the silver color with the silver icon.
 */
package com.selrono.pp.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.dao.domain.gift.GiftDo;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopGiftAdapter extends BaseAdapter
{
    protected LayoutInflater        mInflater;                 //view生成器
    protected List<GiftDo>                mDatas  = new ArrayList<GiftDo>();

    protected BaseActivity       mContext;
    /**
     * Reassigned on every getView call; it only points at the views of the row currently being
     * filled.
     */
    ViewHolder                      holder                = null;

    public ShopGiftAdapter(BaseActivity context, List<GiftDo> datas)
    {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        if (datas != null)
        {
            // A null list keeps the empty default, so the adapter reports no rows rather than
            // failing.
            this.mDatas = datas;
        }
    }

    public int getCount()
    {
       return mDatas.size();
    }

    public Object getItem(int position)
    {
        return mDatas.get(position);
    }

    public long getItemId(int position)
    {
        // Position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    public int getItemViewType(int position)
    {
            return super.getItemViewType(position);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // New rows are inflated and their views cached in the tag; recycled rows reuse that cache
        // and are fully overwritten below.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.shop_item_gift, null, false);
            holder.image_gift = (ImageView) convertView.findViewById(R.id.image_gift);
            holder.text_gift_name = (TextView) convertView.findViewById(R.id.text_gift_name);
            holder.text_gift_price = (TextView)convertView.findViewById(R.id.text_gift_price);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        GiftDo gift = mDatas.get(position);

        ImageUtil.setImageFast(gift.getImageurl(), holder.image_gift, ImageUtil.PhotoType.BIG);// 设置大图
        // Square cell width shared by all three columns, e.g. (1080 - 96) / 3 = 328px when 32dp
        // converts to 96px.
        int giftWidth = (BaseActivity.mScreenWidth - ScreenUtil.dip2px(mContext, 32)) / 3;
        android.widget.RelativeLayout.LayoutParams rlp = (android.widget.RelativeLayout.LayoutParams) holder.image_gift
                .getLayoutParams();
        rlp.width = giftWidth;
        rlp.height = giftWidth;
        holder.image_gift.setLayoutParams(rlp);

        holder.text_gift_name.setText(gift.getName());
        // Text color, text and icon all repeat the same gold test on the same value, so they
        // always agree for one gift.
        holder.text_gift_price.setTextColor(NumericUtil.isNotNullOr0(gift.getGold())?mContext.getResources().getColor(R.color.gold):mContext.getResources().getColor(R.color.silver));

        // When the gold test fails, getSilver is printed through string concatenation whatever it
        // holds.
        holder.text_gift_price.setText(NumericUtil.isNotNullOr0(gift.getGold())?gift.getGold()+"":gift.getSilver()+"");

        Drawable drawable = mContext.getResources().getDrawable(NumericUtil.isNotNullOr0(gift.getGold())?R.drawable.gift_list_gold:R.drawable.gift_list_silver);
        // setCompoundDrawables draws only inside the drawable's bounds, so they are set to its
        // minimum size first; with empty bounds the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.text_gift_price.setCompoundDrawables(drawable, null, null, null);
        return convertView;
    }

    private class ViewHolder
    {
        ImageView image_gift;
        TextView text_gift_name;
        TextView text_gift_price;
    }

}
