/*
 * Lists the triple bets, one row per BetWrap. Each row shows three identical die images, the odds
 * as 1 : N, the bet's player count and silver total, and a marker when the wrap's own silver is
 * above zero. getImageDice turns the bet type byte into the drawable shared by all three images.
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

public class DiceItem_4_Adapter extends BaseAdapter {

    private List<BetWrap> userWraps;
    private BaseActivity mContext;
    private LayoutInflater mInflater;
    /**
     * Scratch reference assigned at the start of every getView call; it holds only the holder of
     * the row being bound.
     */
    ViewHolder holder = null;

    public DiceItem_4_Adapter(BaseActivity context, List<BetWrap> users){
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
        // Inflates and caches child views only when no recycled view is supplied; otherwise the
        // holder is read back from the tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.pp_dice_item_4,null);
            holder.image_type_1 = (ImageView) convertView.findViewById(R.id.image_type_1);
            holder.image_type_2 = (ImageView) convertView.findViewById(R.id.image_type_2);
            holder.image_type_3 = (ImageView) convertView.findViewById(R.id.image_type_3);
            holder.text_human = (TextView) convertView.findViewById(R.id.text_human);
            holder.text_odds = (TextView) convertView.findViewById(R.id.text_odds);
            holder.text_amount = (TextView) convertView.findViewById(R.id.text_amount);
            holder.whether_bet = (ImageView) convertView.findViewById(R.id.whether_bet);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        BetWrap betWrap = userWraps.get(position);
        // All three images get the same drawable, so a KING_5 bet shows dice_5 three times.
        holder.image_type_1.setImageResource(getImageDice(betWrap.getBet().getBtype()));
        holder.image_type_2.setImageResource(getImageDice(betWrap.getBet().getBtype()));
        holder.image_type_3.setImageResource(getImageDice(betWrap.getBet().getBtype()));
        String vod = String.valueOf(betWrap.getOdds());
        // Uses the same odds formatting as the other bet lists, with the 1 : prefix placed inside
        // each branch. For example, odds of 30.0 give 1 : 30 and 2.5 gives 1 : 2.5.
        holder.text_odds.setText("" + ((betWrap.getOdds() - (int) betWrap.getOdds()) > 0 ? "1 : "+betWrap.getOdds() : "1 : "+vod.substring(0, vod.indexOf("."))));
        holder.text_human.setText(""+betWrap.getBet().getNums());
        holder.text_amount.setText(""+betWrap.getBet().getSilver());
        // The marker is removed from the layout when the wrap's silver is zero or less, and shown
        // otherwise.
        holder.whether_bet.setVisibility(betWrap.getSilver()>0?View.VISIBLE:View.GONE);

        return convertView;
    }

    private class ViewHolder{
        ImageView image_type_1;
        ImageView image_type_2;
        ImageView image_type_3;
        TextView text_human;
        TextView text_odds;
        TextView text_amount;
        ImageView whether_bet;
    }
    /**
     * Maps KING_1 through KING_6 to drawables dice_1 through dice_6; any other bet type returns 0.
     */
    public int getImageDice(byte position){
        int src = 0;
        switch (BetEnum.getBetEnumById(position)) {
            case KING_1:
                src = R.drawable.dice_1;
                break;
            case KING_2:
                src = R.drawable.dice_2;
                break;
            case KING_3:
                src = R.drawable.dice_3;
                break;
            case KING_4:
                src = R.drawable.dice_4;
                break;
            case KING_5:
                src = R.drawable.dice_5;
                break;
            case KING_6:
                src = R.drawable.dice_6;
                break;
        }
        return src;
    }


}
