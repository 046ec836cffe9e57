/*
 * Lists a prop's meals. Each row shows its name from getMealName, its price in silver or gold, and
 * an optional "超值" tag. The screen picks the tagged row with setMaxDicPosition and must call
 * notifyDataSetChanged itself, because the setter only stores the index.
 */
package com.selrono.pp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.ShopPropBuyActivity;
import com.selrono.pp.dao.domain.prop.MealDo;

import java.util.ArrayList;
import java.util.List;

/**
 * Price options (meals) of a prop on its buy screen: what the meal gives (a count, or a duration
 * in days up to 30 and in months from 31 days), its price, and a "超值" mark on the best-discount
 * meal chosen with setMaxDicPosition. The list is kept by reference.
 */
public class ShopPropBuyAdapter extends BaseAdapter {

	/**
	 * One day in milliseconds, 86,400,000; the long literal makes the product a long.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	private LayoutInflater mInflater;
	private List<MealDo> meals = new ArrayList<MealDo>();
	/** Row that gets the "超值" mark; -1 for none. */
	private int maxDicPosition = -1;

	public ShopPropBuyAdapter(ShopPropBuyActivity activity, List<MealDo> meals) {
		this.mInflater = LayoutInflater.from(activity);
		if (meals != null) {
			this.meals = meals;
		}
	}

	public void setMaxDicPosition(int maxDicPosition) {
		this.maxDicPosition = maxDicPosition;
	}

	@Override
	public int getCount() {
		return meals.size();
	}

	@Override
	public Object getItem(int position) {
		return meals.get(position);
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
			convertView = mInflater.inflate(R.layout.pp_shop_item_prop_buy, null);
			holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
			holder.text_price = (TextView) convertView.findViewById(R.id.text_price);
			holder.text_discount = (TextView) convertView.findViewById(R.id.text_discount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MealDo meal = meals.get(position);
		holder.text_name.setText(getMealName(meal));
		// Silver wins whenever it is positive, and also when gold is not. Silver 0 with gold 10
		// shows "10金币", but silver 0 with gold 0 shows "0银币".
		if (meal.getSilver() > 0 || meal.getGold() <= 0) {
			holder.text_price.setText(meal.getSilver() + "银币");
		} else {
			holder.text_price.setText(meal.getGold() + "金币");
		}
		// The tag needs both the chosen position and a positive disc. Visibility is set either way
		// because a recycled row may still carry the tag from another meal.
		holder.text_discount.setVisibility(position == maxDicPosition && meal.getDisc() > 0 ? View.VISIBLE : View.GONE);
		holder.text_discount.setText("超值");
		return convertView;
	}

	/**
	 * e.g. "10个" for a count meal, "7天" or "3个月" for a timed one.
	 */
	private static String getMealName(MealDo meal) {
		// Exprie is in milliseconds; a meal without it is counted in pieces.
		if (meal.getExprie() > 0) {
			long days = meal.getExprie() / DAY;
			// Both steps use integer division: 7 days gives "7天", 30 days gives "30天", 90 days
			// gives "3个月", and 45 days falls to "1个月".
			return days < 31 ? days + "天" : meal.getExprie() / (30 * DAY) + "个月";
		}
		return meal.getNum() + "个";
	}

	private class ViewHolder {
		TextView text_name;
		TextView text_price;
		TextView text_discount;
	}
}
