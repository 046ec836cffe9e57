/*
 * Lists five fixed flower bundles of 1, 19, 99, 520 and 1314 flowers, each row showing an icon,
 * the count and a send button priced from values given at construction. getView fills a row by
 * position through getFlowerIcon and tags the button with that position. onClick maps the tag back
 * to a flower count and hands it, with the construction values, to the host activity's
 * trRadioView.sendFlower. Prices are in gold when NumericUtil.isNotNullOr0 accepts gold, otherwise
 * in silver.
 */
package com.selrono.pp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.TabRadioActivity;
import com.selrono.pp.util.NumericUtil;

public class RadioFlowerAdapter extends BaseAdapter implements View.OnClickListener{
	private LayoutInflater inflater;
	private TabRadioActivity activity;
	/**
	 * Passed unchanged to sendFlower; free also decides whether row 0 offers the free option.
	 */
	int id, free;
	/**
	 * Used as per-flower prices: each row's label multiplies the price by its flower count as a
	 * long.
	 */
	long gold,silver;
	
	public RadioFlowerAdapter(TabRadioActivity activity,int id, int free, long gold,long silver){
		this.id = id;
		this.free = free;
		this.gold = gold;
		this.silver = silver;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public int getCount() {
		// Fixed at five to match the five cases in getFlowerIcon and onClick, so positions run
		// only from 0 to 4.
		return 5;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_radio_flower_item, null);
			holder.image_flower_icon = (ImageView) convertView.findViewById(R.id.image_flower_icon);
			holder.text_flower_num = (TextView) convertView.findViewById(R.id.text_flower_num);
			holder.btn_send = (TextView) convertView.findViewById(R.id.btn_send);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		getFlowerIcon(position, free, holder.image_flower_icon, holder.text_flower_num, holder.btn_send);
		// Autoboxed to Integer, which onClick casts back; the position is stored, not the flower
		// count.
		holder.btn_send.setTag(position);
		holder.btn_send.setOnClickListener(this);
		return convertView;
	}
	
	private class ViewHolder{
		ImageView image_flower_icon;
		TextView text_flower_num, btn_send;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			int tag = (Integer)v.getTag();
			int num = 0;
			// Position to flower count: 0→1, 1→19, 2→99, 3→520, 4→1314; these must stay in step
			// with the labels in getFlowerIcon.
			switch (tag) {
			case 0:
				num = 1;
				break;
			case 1:
				num = 19;
				break;
				
			case 2:
				num = 99;
				break;
			case 3:
				num = 520;
				break;
			case 4:
				num = 1314;
				break;
			// Not reached for the positions getCount allows; num would stay 0.
			default:
				break;
			}
			// The same free, gold, silver and id go out for every row, so only the count tells the
			// bundles apart, e.g. num 99 for the third button.
			activity.trRadioView.sendFlower(free, num, gold, silver, id);
			break;

		default:
			break;
		}
	}

	/**
	 * The free parameter shadows the field but receives the same value from getView; gold and
	 * silver are read from the fields.
	 */
	private void getFlowerIcon(int position,int free,ImageView image_flower_icon,TextView text_flower_num,TextView btn_send){
		switch (position) {
		case 0:
			image_flower_icon.setImageResource(R.drawable.radio_flower_1);
			text_flower_num.setText("1朵");
			// Only the single-flower row can be free: with free 3 the button reads 免费(3) on the
			// free background; otherwise it shows the one-flower price in gold, or in silver when
			// gold is rejected.
			btn_send.setText(NumericUtil.isNotNullOr0(free)?"免费("+free+")":NumericUtil.isNotNullOr0(gold) ? gold+ "金币":silver+"银币");
			btn_send.setBackgroundResource(NumericUtil.isNotNullOr0(free)?R.drawable.btn_radio_flower_buy_free_selector:R.drawable.btn_radio_flower_buy_selector);
			break;
		case 1:
			image_flower_icon.setImageResource(R.drawable.radio_flower_19);
			text_flower_num.setText("19朵");
			// Example: gold 10 gives 190金币; with gold 0 and silver 5 it gives 95银币.
			btn_send.setText(NumericUtil.isNotNullOr0(gold) ? gold*19+ "金币":silver*19+"银币");
			 btn_send.setBackgroundResource(R.drawable.btn_radio_flower_buy_selector);
			break;
		case 2:
			image_flower_icon.setImageResource(R.drawable.radio_flower_99);
			text_flower_num.setText("99朵");
			btn_send.setText(NumericUtil.isNotNullOr0(gold) ? gold*99+ "金币":silver*99+"银币");
			 btn_send.setBackgroundResource(R.drawable.btn_radio_flower_buy_selector);
			break;
		case 3:
			image_flower_icon.setImageResource(R.drawable.radio_flower_520);
			text_flower_num.setText("520朵");
			btn_send.setText(NumericUtil.isNotNullOr0(gold) ? gold*520+ "金币":silver*520+"银币");
			 btn_send.setBackgroundResource(R.drawable.btn_radio_flower_buy_selector);
			break;
		case 4:
			image_flower_icon.setImageResource(R.drawable.radio_flower_1314);
			text_flower_num.setText("1314朵");
			btn_send.setText(NumericUtil.isNotNullOr0(gold) ? gold*1314+ "金币":silver*1314+"银币");
			 btn_send.setBackgroundResource(R.drawable.btn_radio_flower_buy_selector);
			break;
		default:
			break;
		}
	}

}
