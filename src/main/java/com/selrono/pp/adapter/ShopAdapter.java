/*
 * Binds a list of ProductDo items to rows for ShopPointActivity, showing each product's image,
 * name and point price. getView inflates shop_item_point only when no recycled view is offered,
 * caches the child views in a ViewHolder stored as the view's tag, then fills them from the item
 * at that position. It also sizes the image to a square one third of the usable screen width. The
 * constructor keeps the caller's list by reference, so changes to it appear once the list view is
 * told the data changed.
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
import com.selrono.pp.activity.ShopPointActivity;
import com.selrono.pp.dao.domain.ProductDo;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopAdapter extends BaseAdapter
{
    protected LayoutInflater        mInflater;                 //view生成器
    protected List<ProductDo>                pDatas  = new ArrayList<ProductDo>();

    protected ShopPointActivity       mContext;
    /**
     * Holder for the row being bound; getView reassigns it on every call, so it carries nothing
     * from one row to the next.
     */
    ViewHolder holder                = null;
    private int type;

    public ShopAdapter(ShopPointActivity context, List<ProductDo> datas)
    {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        if (datas != null)
        {
            // A null list leaves the empty default in place, so getCount returns 0 instead of
            // throwing.
            this.pDatas = datas;
        }
    }

    public int getCount()
    {
       return pDatas.size();
    }

    public Object getItem(int position)
    {
        return pDatas.get(position);
    }

    public long getItemId(int position)
    {
        // The id is just the position, so a row's id changes if the list is reordered.
        return position;
    }

    public int getItemViewType(int position)
    {
            return super.getItemViewType(position);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Only a fresh row pays for inflation and findViewById; a recycled row gets its cached
        // views back from the tag.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.shop_item_point, null, false);
            holder.image_gift = (ImageView) convertView.findViewById(R.id.image_gift);
            holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
            holder.text_good_price = (TextView)convertView.findViewById(R.id.text_good_price);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        ProductDo product = pDatas.get(position);

        holder.text_name.setText(product.getName());
        ImageUtil.setImageFast(product.getImagePath(), holder.image_gift, ImageUtil.PhotoType.BIG);// 设置大图
        // Three equal columns after taking 32dp of margin off the screen width: if dip2px gives 96
        // on a 1080px screen, each side is (1080 - 96) / 3 = 328px.
        int giftWidth = (BaseActivity.mScreenWidth - ScreenUtil.dip2px(mContext, 32)) / 3;
        // The cast needs image_gift to sit directly in a RelativeLayout; the size is set on every
        // bind because a recycled row may come from a parent of another width.
        android.widget.RelativeLayout.LayoutParams rlp = (android.widget.RelativeLayout.LayoutParams) holder.image_gift
                .getLayoutParams();
        rlp.width = giftWidth;
        rlp.height = giftWidth;
        holder.image_gift.setLayoutParams(rlp);
        holder.text_good_price.setText(product.getPoint()+"积分起");
        return convertView;
    }

    private class ViewHolder
    {
        ImageView image_gift;
        TextView text_name;
        TextView text_good_price;
    }
}
