/*
 * Lists the coin packages on the recharge screen, one SellPriceDo per row, each with a check box
 * whose state comes from a position-keyed map supplied by the caller. A package with id -1 is
 * drawn as a fixed "larger amount" entry. The others show a label, the coin amount, bonus text and
 * a price. The adapter also holds the chosen PayType, which starts as ALIPAY, and redraws whenever
 * it changes.
 */
package com.selrono.pp.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.RechargeActivity;
import com.selrono.pp.dao.domain.SellPriceDo;
import com.selrono.pp.dao.domain.enums.PayType;
import com.selrono.pp.util.StringUtil;

import java.util.List;
import java.util.Map;

public class RechargeListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private RechargeActivity mContext;
	/**
	 * One holder field shared by all getView calls, set again at the start of each bind.
	 */
	ViewHolder holder = null;
	private List<SellPriceDo> sellPriceDos;
	private PayType payType = PayType.ALIPAY;
	/**
	 * Checked state by row position, shared with the caller; each position shown needs an entry
	 * here.
	 */
	private Map<Integer, Boolean> map;

	public RechargeListAdapter(RechargeActivity context, List<SellPriceDo> sellPriceDos,Map<Integer, Boolean> map) {
		this.mContext = context;
		this.sellPriceDos = sellPriceDos;
		this.map = map;
		mInflater = LayoutInflater.from(context);
	}
	

	public PayType getPayType() {
		return payType;
	}
	
	/**
	 * Stores the pay type and redraws every row.
	 */
	public void setPayType(PayType type){
		payType = type;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return sellPriceDos.size();
	}

	@Override
	public Object getItem(int position) {
		return sellPriceDos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.pp_recharge_item, null);
			holder.image_coin = (ImageView)convertView.findViewById(R.id.image_coin);
			holder.text_hot = (TextView)convertView.findViewById(R.id.text_hot);
			holder.t1 = (TextView)convertView.findViewById(R.id.t1);
			holder.more_1 = (TextView)convertView.findViewById(R.id.more_1);
			holder.text_recharge_amount = (TextView)convertView.findViewById(R.id.text_recharge_amount);
			holder.check_recharge = (CheckBox)convertView.findViewById(R.id.check_recharge);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		SellPriceDo sellPriceDo = sellPriceDos.get(position);
		// id -1 marks the large-amount entry: no badge or bonus, a fixed title, and a price text
		// of more than 1000 yuan; the coin icon still follows gold.
		if(sellPriceDo.getId() == -1){
			holder.text_hot.setVisibility(View.GONE);
			holder.image_coin.setImageResource(sellPriceDo.getGold()>0?R.drawable.gold:R.drawable.silver);
			holder.t1.setText("更大额度充值");
			holder.more_1.setVisibility(View.GONE);
			holder.text_recharge_amount.setText("大于1000元");
			holder.check_recharge.setChecked(map.get(position));
		}else{
			// The badge appears only for a non-blank label and is tinted with the package's own
			// RGB.
			if(!StringUtil.isBlank(sellPriceDo.getLabel())){
				holder.text_hot.setText(sellPriceDo.getLabel());
				holder.text_hot.setVisibility(View.VISIBLE);
				holder.text_hot.setBackgroundColor(Color.rgb(sellPriceDo.getR(), sellPriceDo.getG(), sellPriceDo.getB()));
			}else{
				holder.text_hot.setVisibility(View.GONE);
			}
			holder.image_coin.setImageResource(sellPriceDo.getGold()>0?R.drawable.gold:R.drawable.silver);
			// Gold packages show gold, others show silver. Amounts above 10000 are divided by
			// 10000 and suffixed with 万, so exactly 10000 still reads "10000金币".
			holder.t1.setText(sellPriceDo.getGold()>0?(sellPriceDo.getGold()>10000?(sellPriceDo.getGold()/10000)+"万金币":sellPriceDo.getGold()+"金币"):(sellPriceDo.getSilver()>10000?(sellPriceDo.getSilver()/10000)+"万银币":sellPriceDo.getSilver()+"银币") );
			// The bonus text is emptied and hidden when blank, so a recycled row does not show
			// stale bonus text.
			holder.more_1.setText(StringUtil.isBlank(sellPriceDo.getRecoin())?"":sellPriceDo.getRecoin());
			holder.more_1.setVisibility(StringUtil.isBlank(sellPriceDo.getRecoin())?View.GONE:View.VISIBLE);
			holder.text_recharge_amount.setText(sellPriceDo.getRmb()+"元");
			holder.check_recharge.setChecked(map.get(position));
		}
		
		return convertView;
	}

	private class ViewHolder {
		CheckBox check_recharge;
		ImageView image_coin;
		TextView t1;
		TextView more_1;
		TextView text_recharge_amount;
		TextView text_hot;
	}
}
