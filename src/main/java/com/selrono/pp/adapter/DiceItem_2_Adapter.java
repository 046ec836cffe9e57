/*
 * Lists the bets on the sum of the three dice, one row per BetWrap. Each row shows the target sum,
 * the odds as 1 : N, the bet's silver total, and a marker when the wrap's own silver is above
 * zero. getTextDice turns the bet type byte into a sum label from 4 through 17. The constructor
 * also stores the isRes flag alongside the list.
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

public class DiceItem_2_Adapter extends BaseAdapter {

    private List<BetWrap> userWraps;
    private BaseActivity mContext;
    private LayoutInflater mInflater;
    /**
     * Scratch reference assigned at the start of every getView call; it holds only the holder of
     * the row being bound.
     */
    ViewHolder holder = null;
    private Boolean isRes = false;

    public DiceItem_2_Adapter(BaseActivity context, List<BetWrap> users, boolean isRes){
        this.mContext = context;
        this.isRes = isRes;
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
        // Inflates and caches child views only when no recycled view is supplied; otherwise the
        // holder is read back from the view's tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.pp_dice_item_2,null);
            holder.dice_type = (TextView) convertView.findViewById(R.id.dice_type);
            holder.text_odds = (TextView) convertView.findViewById(R.id.text_odds);
            holder.text_amount = (TextView) convertView.findViewById(R.id.text_amount);
            holder.whether_bet = (ImageView) convertView.findViewById(R.id.whether_bet);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        BetWrap betWrap = userWraps.get(position);
        holder.dice_type.setText(getTextDice(betWrap.getBet().getBtype()));
        String vod = String.valueOf(betWrap.getOdds());
        // Whole-number odds are cut at the decimal point, so 6.0 shows as 1 : 6. Fractional odds
        // print unchanged, for example 1 : 6.5.
        holder.text_odds.setText("1 : "+((betWrap.getOdds()-(int)betWrap.getOdds())>0?betWrap.getOdds():vod.substring(0,vod.indexOf("."))));
        holder.text_amount.setText(""+betWrap.getBet().getSilver());
        // GONE removes the marker from the layout whenever the wrap's silver is zero or less.
        holder.whether_bet.setVisibility(betWrap.getSilver()>0?View.VISIBLE:View.GONE);

        return convertView;
    }

    private class ViewHolder{
        TextView dice_type;
        TextView text_odds;
        TextView text_amount;
        ImageView whether_bet;
    }
    /**
     * Maps SUM_4 through SUM_17 to the matching number as text, so SUM_11 gives 11. Any type
     * outside these fourteen returns an empty string, leaving the row unlabeled.
     */
    public String getTextDice(byte position){
        String str = "";
        switch (BetEnum.getBetEnumById(position)) {
            case SUM_4:
                str = "4";
                break;
            case SUM_5:
                str = "5";
                break;
            case SUM_6:
                str = "6";
                break;
            case SUM_7:
                str = "7";
                break;
            case SUM_8:
                str = "8";
                break;
            case SUM_9:
                str = "9";
                break;
            case SUM_10:
                str = "10";
                break;
            case SUM_11:
                str = "11";
                break;
            case SUM_12:
                str = "12";
                break;
            case SUM_13:
                str = "13";
                break;
            case SUM_14:
                str = "14";
                break;
            case SUM_15:
                str = "15";
                break;
            case SUM_16:
                str = "16";
                break;
            case SUM_17:
                str = "17";
                break;
        }
        return str;
    }

}
