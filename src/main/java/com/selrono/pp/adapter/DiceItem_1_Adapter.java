/*
 * Lists the big, small, odd and even dice bets, one row per BetWrap. Each row shows the bet's
 * label, its odds as 1 : N, the bet's player count and silver total, and a marker when the wrap's
 * own silver is above zero. getTextDice turns the bet type byte into the row label.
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
import com.selrono.pp.dao.domain.dice.BetEnum;
import com.selrono.pp.dao.domain.dice.BetWrap;

import java.util.List;

public class DiceItem_1_Adapter extends BaseAdapter {

    private List<BetWrap> userWraps;
    private BaseActivity mContext;
    private LayoutInflater mInflater;
    /**
     * Reassigned on each getView call before use; it holds only the holder of the row being bound.
     */
    ViewHolder holder = null;


    public DiceItem_1_Adapter(BaseActivity context, List<BetWrap> users){
        this.mContext = context;
        this.userWraps = users;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.userWraps.size();
    }

    @Override
    public Object getItem(int position) {
        return this.userWraps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.pp_dice_item_1,null);
            holder.dice_type = (TextView) convertView.findViewById(R.id.dice_type);
            holder.text_odds = (TextView) convertView.findViewById(R.id.text_odds);
            holder.text_human = (TextView) convertView.findViewById(R.id.text_human);
            holder.text_amount = (TextView) convertView.findViewById(R.id.text_amount);
            holder.whether_bet = (ImageView) convertView.findViewById(R.id.whether_bet);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }


        BetWrap betWrap = userWraps.get(position);
        holder.dice_type.setText(getTextDice(betWrap.getBet().getBtype()));
        String vod = String.valueOf(betWrap.getOdds());
        // Whole-number odds drop the trailing .0 by cutting the string at the decimal point, so
        // 2.0 shows as 1 : 2. Odds with a fractional part print unchanged, for example 1 : 1.95.
        holder.text_odds.setText("1 : "+((betWrap.getOdds()-(int)betWrap.getOdds())>0?betWrap.getOdds():vod.substring(0,vod.indexOf("."))));
        holder.text_human.setText(""+betWrap.getBet().getNums());
        holder.text_amount.setText(""+betWrap.getBet().getSilver());
        // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift
        // between rows with and without a bet.
        holder.whether_bet.setVisibility(betWrap.getSilver()>0?View.VISIBLE:View.INVISIBLE);

        return convertView;
    }

    private class ViewHolder{
        TextView dice_type;
        TextView text_odds;
        TextView text_human;
        TextView text_amount;
        ImageView whether_bet;
    }
    /**
     * Maps the BIG, SMALL, SINGLE and DOUL bet types to their labels; any other type returns an
     * empty string.
     */
    public String getTextDice(byte position){
        String str = "";
        switch (BetEnum.getBetEnumById(position)) {
            case BIG:
                str = "大";
                break;
            case SMALL:
                str = "小";
                break;
            case SINGLE:
                str = "单";
                break;
            case DOUL:
                str = "双";
                break;
        }
        return str;
    }
}
