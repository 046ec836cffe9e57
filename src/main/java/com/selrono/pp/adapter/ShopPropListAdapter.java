/*
 * Shows PropWrap items in the pp_shop_prop_item_list layout: image, prop name, a minimum buy level
 * and the lowest meal price. Rows are recycled through a ViewHolder tag. For each position getView
 * reads the prop and its meals, fills the level line and loads the image. It then finds the
 * cheapest meal the same way ShopPropAdapter does, using gold when a meal has it and silver
 * otherwise. The chosen currency sets the price color and the icon.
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
import com.selrono.pp.dao.domain.prop.MealDo;
import com.selrono.pp.dao.domain.prop.PropDo;
import com.selrono.pp.dao.domain.prop.PropWrap;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.NumericUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopPropListAdapter extends BaseAdapter
{
    protected LayoutInflater mInflater; // view生成器
    protected List<PropWrap> mDatas = new ArrayList<PropWrap>();
    protected BaseActivity mContext;
    /**
     * Points at the views of the row being bound; reassigned on every getView call.
     */
    ViewHolder holder = null;

    public ShopPropListAdapter(BaseActivity context, List<PropWrap> datas)
    {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        if (datas != null)
        {
            // A null list is replaced by the empty default, giving a count of 0.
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
        // Fresh rows are inflated and cached in the tag; recycled rows reuse the cached views and
        // have every field rewritten.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.pp_shop_prop_item_list, null);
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

        // temp here is the wrapper; the price minimum below is temp2.
        PropWrap temp = mDatas.get(position);
        List<MealDo> mealDos = temp.getMeals();
        PropDo propDo = temp.getProp();

        // Both branches set the text, so a recycled row never keeps another prop's level; a level
        // of 5 shows as Lv5 followed by a fixed suffix.
        if(NumericUtil.isNotNullOr0(propDo.getMlv()))
        {
            holder.text_level_limite.setText("Lv"+propDo.getMlv()+" 可买");
        }
        else
        {
            holder.text_level_limite.setText(" ");
        }
        ImageUtil.setImageFast(propDo.getImageurl(), holder.image_gift,ImageUtil.PhotoType.BIG);

        holder.text_gift_name.setText(propDo.getName());

        // Starts above any real price so the first meal always replaces it; isGold follows
        // whichever meal currently holds the minimum.
        long temp2 = Long.MAX_VALUE;
        boolean isGold = false;

        // Gold and silver amounts share one minimum without conversion, and strict > keeps the
        // earlier meal on a tie. Example: (gold 1200) then (gold 0, silver 800) gives 1200 gold,
        // then 800 silver, so the row shows 800 in silver.
        for (int i = 0; i < mealDos.size(); i++)
        {
            if (NumericUtil.isNullOr0(mealDos.get(i).getGold()))
            {
                if (temp2 > mealDos.get(i).getSilver())
                {
                    temp2 = mealDos.get(i).getSilver();
                    isGold = false;
                }
            } else
            {
                if (temp2 > mealDos.get(i).getGold())
                {
                    temp2 = mealDos.get(i).getGold();
                    isGold = true;
                }
            }
        }
        // Above 10000 the price is divided by 10000 and shown with two decimals, so 123456 gives
        // 12.35; with an empty meal list temp2 is still Long.MAX_VALUE and takes this branch.
        holder.text_gift_price.setText(temp2 > 10000 ? String.format("%.2f",
                temp2 / 10000.0)
                + "万起" : temp2 + "起");
        holder.text_gift_price
                .setTextColor(isGold ? mContext.getResources().getColor(
                        R.color.gold) : mContext.getResources().getColor(
                        R.color.silver));
        Drawable drawable = mContext.getResources().getDrawable(
                isGold ? R.drawable.gift_list_gold : R.drawable.gift_list_silver);
        // Bounds must be set before setCompoundDrawables, otherwise the icon has no size and is
        // not drawn.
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
