/*
 * Binds BetPack rows into pp_dice_simple_item_2 views. Each row shows an image for the bet type,
 * the formatted odds and the person count. The StakeDo list is scanned only to decide whether the
 * bet marker appears, so no stake amount is shown. Lists are held by reference and need
 * notifyDataSetChanged after changes.
 */
package com.selrono.pp.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.dao.domain.dicesimple.BetPack;
import com.selrono.pp.dao.domain.dicesimple.StakeDo;
import com.selrono.pp.util.DefaultUtil;

import java.util.List;

public class DiceItem_Simple_2_Adapter extends BaseAdapter {
	private BaseActivity mContext;
	private List<BetPack> userWraps;
	private LayoutInflater mInflater;
	private List<StakeDo> stakes;

	public DiceItem_Simple_2_Adapter(BaseActivity mContext,
			List<BetPack> userWraps ,
			List<StakeDo> stakes) {
		this.mContext = mContext;
		this.userWraps = userWraps;
		this.stakes = stakes;
		this.mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return userWraps.size();
	}

	public Object getItem(int position) {
		return userWraps.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	ViewHolder holder = null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.pp_dice_simple_item_2, null);
			holder.dice_type				= (ImageView) convertView.findViewById(R.id.dice_type);
			holder.text_odds              	= (TextView) convertView.findViewById(R.id.text_odds);
			holder.text_amount            	= (TextView) convertView.findViewById(R.id.text_amount);
			holder.whether_bet            	= (ImageView) convertView.findViewById(R.id.whether_bet);
			convertView.setTag(holder);
		}else{  
			holder = (ViewHolder) convertView.getTag();  
		}
		BetPack userAward	= userWraps.get(position);
		int size			= stakes.size();
		// DefaultUtil.getImageDice turns the bet type byte into the drawable resource id shown in
		// place of a text label.
		holder.dice_type.setImageResource(DefaultUtil.getImageDice(userAward.getType()));
		String Odds = String.valueOf(userAward.getOdds());
		// Whole odds lose the ".0": 3.0 shows as "1 : 3", while 1.95 keeps its decimals as "1 :
		// 1.95".
		holder.text_odds.setText("1 : "+(userAward.getOdds() - (int)userAward.getOdds() > 0 ? userAward.getOdds() :(Odds.substring(0, Odds.indexOf(".")))));
		// Red marks rows whose odds equal the list maximum, unless that maximum is exactly 1;
		// otherwise the fixed color is applied, which also clears red from a recycled view.
		if(userAward.getOdds() == getMaxOdds(userWraps) && userAward.getOdds() != 1){
			holder.text_odds.setTextColor(Color.RED);
		}else{
			holder.text_odds.setTextColor(Color.parseColor("#006e4e"));
		}
		// The marker is hidden first so a recycled view loses the previous row's state; it becomes
		// visible on the first stake with the same type.
		holder.whether_bet.setVisibility(View.GONE);
		holder.text_amount.setText(userAward.getPersons()+"");
		for(int i=0; i<size; i++){
			if(userAward.getType() == stakes.get(i).getType()){
				holder.whether_bet.setVisibility(View.VISIBLE);
				break;
			}
		}
		return convertView;
	}
	
	private class ViewHolder {
		ImageView dice_type;
		TextView text_odds;
		TextView text_amount;
		ImageView whether_bet;
	}

	/**
	 * Scans every row from a start of 0, so an empty list gives 0.
	 */
	private double getMaxOdds(List<BetPack> userWraps){
		double maxOdds = 0;
		int size = userWraps.size();
		for(int i=0; i<size; i++){
			if(maxOdds<userWraps.get(i).getOdds()){
				maxOdds=userWraps.get(i).getOdds();
			}
		}
		return maxOdds;
	}
}
