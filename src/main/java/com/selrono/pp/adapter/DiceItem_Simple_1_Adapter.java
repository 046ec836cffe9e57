/*
 * Binds a list of BetPack rows into pp_dice_simple_item_1 views. Each row shows a text label for
 * its bet type, the formatted odds, the person count and the user's own stake. getView takes the
 * BetPack at the position, then scans the separate StakeDo list for a stake of the same type to
 * fill the amount and the bet marker. Both lists are held by reference, so they must be changed in
 * place and followed by notifyDataSetChanged.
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
import com.selrono.pp.dao.domain.dicesimple.BetType;
import com.selrono.pp.dao.domain.dicesimple.StakeDo;

import java.util.List;

public class DiceItem_Simple_1_Adapter extends BaseAdapter {
	private BaseActivity mContext;
	private List<StakeDo> stakes;
	private List<BetPack> userWraps;
	private LayoutInflater mInflater;
	private double maxOdds = 0;
	public DiceItem_Simple_1_Adapter(BaseActivity mContext,
			List<BetPack> userWraps ,
			List<StakeDo> stakes) {
		this.mContext = mContext;
		this.stakes = stakes;
		this.userWraps = userWraps;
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
	
	/**
	 * Holder slot shared across getView calls; it only ever refers to the tag of the view being
	 * bound at that moment.
	 */
	ViewHolder holder = null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.pp_dice_simple_item_1, null);
			holder.dice_type				= (TextView) convertView.findViewById(R.id.dice_type);
			holder.text_odds              	= (TextView) convertView.findViewById(R.id.text_odds);
			holder.text_human             	= (TextView) convertView.findViewById(R.id.text_human);
			holder.text_amount            	= (TextView) convertView.findViewById(R.id.text_amount);
			holder.whether_bet            	= (ImageView) convertView.findViewById(R.id.whether_bet);
			convertView.setTag(holder);
		}else{  
			holder = (ViewHolder) convertView.getTag();  
		}
		BetPack userAward	= userWraps.get(position);
		int size			= stakes.size();
		holder.dice_type.setText(getTextDice(userAward.getType()));
		String Odds = String.valueOf(userAward.getOdds());
		// Whole odds drop the decimal part: 2.0 becomes "1 : 2" by cutting String.valueOf at the
		// dot, while 1.95 has a fractional part above zero and prints as "1 : 1.95".
		holder.text_odds.setText("1 : "+(userAward.getOdds() - (int)userAward.getOdds() > 0 ? userAward.getOdds() :(Odds.substring(0, Odds.indexOf(".")))));
		// The row with the highest odds in the list turns red unless that value is 1. With odds
		// 1.95, 2.0 and 2.0, both 2.0 rows are red.
		if(userAward.getOdds() == getMaxOdds(userWraps) && userAward.getOdds() != 1){
			holder.text_odds.setTextColor(Color.RED);
		}else{
			holder.text_odds.setTextColor(Color.parseColor("#006e4e"));
		}
		holder.text_human.setText(userAward.getPersons()+"");
		// Amount and marker are reset first because a recycled view may still show an earlier
		// row's stake; only the first stake of matching type is used.
		holder.whether_bet.setVisibility(View.GONE);
		holder.text_amount.setText("0");
		for(int i=0; i<size; i++){
			if(userAward.getType() == stakes.get(i).getType()){
				holder.text_amount.setText(stakes.get(i).getSilver()+"");
				holder.whether_bet.setVisibility(View.VISIBLE);
				break;
			}
		}
		return convertView;
	}
	
	private class ViewHolder {
		TextView dice_type;
		TextView text_odds;
		TextView text_human;
		TextView text_amount;
		ImageView whether_bet;
	}

	/**
	 * Maps the byte through BetType to a label; a type outside the four cases yields the empty
	 * string.
	 */
	public String getTextDice(byte type) {
		String text = "";
		switch (BetType.getType(type)) {
		case BIG:
			text = "大";
			break;
		case SMALL:
			text = "小";
			break;
		case SINGLE:
			text = "单";
			break;
		case DOUBLE:
			text = "双";
			break;
		}
		return text;
	}
	
	/**
	 * Linear scan starting at 0, so an empty list returns 0.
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
