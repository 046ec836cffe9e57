/*
 * Shows PropWrap items, each a prop plus its list of meals, as rows with a square image, the prop
 * name and the lowest price among the meals. getView reuses recycled rows through a ViewHolder tag
 * and sizes the image to a third of the screen width less 32dp. It then scans the meals once to
 * find the cheapest price and whether that price is gold or silver. That choice then sets the
 * price color and the icon beside it.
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
import com.selrono.pp.dao.domain.prop.PropWrap;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopPropAdapter extends BaseAdapter
{
    protected LayoutInflater mInflater; // view生成器
    protected List<PropWrap> mDatas = new ArrayList<PropWrap>();

    protected BaseActivity mContext;
    /**
     * Holder of the row being bound; replaced on each getView call.
     */
    ViewHolder holder = null;

    public ShopPropAdapter(BaseActivity context, List<PropWrap> datas)
    {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        if (datas != null)
        {
            // Null input keeps the empty list so getCount stays valid.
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
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflation and lookups happen only for fresh rows; recycled rows bring their holder in
        // the tag.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.pp_shop_prop_item, null);
            holder.image_gift = (ImageView) convertView
                    .findViewById(R.id.image_gift);
            holder.text_gift_name = (TextView) convertView
                    .findViewById(R.id.text_gift_name);
            holder.text_gift_price = (TextView) convertView
                    .findViewById(R.id.text_gift_price);
            holder.text_level_limite = (TextView) convertView
                    .findViewById(R.id.text_level_limite);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        PropWrap propDo = mDatas.get(position);
        ImageUtil.setImageFast(propDo.getProp().getImageurl(),
                holder.image_gift, ImageUtil.PhotoType.BIG);// 设置大图
        // Same square sizing as the other shop grids: with 96px of margin on a 1080px screen each
        // image is 328px.
        int giftWidth = (BaseActivity.mScreenWidth - ScreenUtil.dip2px(mContext, 32)) / 3;
        android.widget.RelativeLayout.LayoutParams rlp = (android.widget.RelativeLayout.LayoutParams) holder.image_gift
                .getLayoutParams();
        rlp.width = giftWidth;
        rlp.height = giftWidth;
        holder.image_gift.setLayoutParams(rlp);

        holder.text_gift_name.setText(propDo.getProp().getName());

        // Running minimum over the meals, starting above any real price; isGold records which
        // currency the current minimum came from.
        long temp = Long.MAX_VALUE;
        boolean isGold = false;

        // Each meal offers its gold price when the gold check passes and its silver price
        // otherwise, and both kinds are compared against the same minimum with no conversion.
        // Strict > keeps the first meal on a tie. Example: meals (gold 0, silver 500) then (gold
        // 300) give 500 silver after the first step and 300 gold after the second, so the row
        // shows 300 in gold.
        for (int i = 0; i < propDo.getMeals().size(); i++)
        {
            if (NumericUtil
                    .isNullOr0(propDo.getMeals().get(i).getGold()))
            {
                if (temp > propDo.getMeals().get(i).getSilver())
                {
                    temp = propDo.getMeals().get(i).getSilver();
                    isGold = false;
                }
            } else
            {
                if (temp > propDo.getMeals().get(i).getGold())
                {
                    temp = propDo.getMeals().get(i).getGold();
                    isGold = true;
                }
            }
        }
        // Prices above 10000 are shown in units of ten thousand with two decimals plus a suffix,
        // so 25000 gives 2.50; exactly 10000 is not above 10000 and prints as 10000. With no meals
        // temp keeps Long.MAX_VALUE and takes the first branch.
        holder.text_gift_price.setText(temp > 10000 ? String.format("%.2f",
                temp / 10000.0)
                + "万起" : temp + "起");
        holder.text_gift_price
                .setTextColor(isGold ? mContext.getResources().getColor(
                        R.color.gold) : mContext.getResources().getColor(
                        R.color.silver));
        Drawable drawable = mContext.getResources().getDrawable(
                isGold ? R.drawable.gift_list_gold : R.drawable.gift_list_silver);
        // Bounds must be set before setCompoundDrawables or the icon has no size and is not drawn.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        holder.text_gift_price.setCompoundDrawables(drawable, null, null, null);
        return convertView;
    }

    private class ViewHolder
    {
        ImageView image_gift;
        TextView text_gift_name;
        TextView text_gift_price;
        TextView text_level_limite;
    }

}
