/*
 * Renders past dice rounds, one row per DiceRecordWrap. Each row shows the round number, how many
 * players won, the three dice faces, a big/small and odd/even summary of their sum, and the
 * viewer's own silver result when it is nonzero. Every value is read from the wrap's round and
 * silver fields, and the list is held by reference.
 */
package com.selrono.pp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.DiceHistoryActivity;
import com.selrono.pp.dao.domain.dice.DiceRecordWrap;
import com.selrono.pp.util.DefaultUtil;

import java.util.List;

public class DiceHistoryAdapter extends BaseAdapter {

    private List<DiceRecordWrap> userWraps;
    private DiceHistoryActivity mContext;
    private LayoutInflater mInflater;
    /**
     * Scratch reference to the holder of the row being bound. Each getView call assigns it before
     * reading it, so it carries nothing between rows.
     */
    ViewHolder holder = null;


    public DiceHistoryAdapter(DiceHistoryActivity context, List<DiceRecordWrap> users){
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
        // Inflates and caches child views only when no recycled view is supplied; a recycled view
        // already carries its holder as a tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.pp_dice_history_item,null);
            holder.dice_his_times = (TextView) convertView.findViewById(R.id.dice_his_times);
            holder.dice_his_human = (TextView) convertView.findViewById(R.id.dice_his_human);
            holder.dice_result_1 = (ImageView) convertView.findViewById(R.id.dice_result_1);
            holder.dice_result_2 = (ImageView) convertView.findViewById(R.id.dice_result_2);
            holder.dice_result_3 = (ImageView) convertView.findViewById(R.id.dice_result_3);
            holder.dice_his_result = (TextView) convertView.findViewById(R.id.dice_his_result);
            holder.dice_his_my_result = (TextView) convertView.findViewById(R.id.dice_his_my_result);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        DiceRecordWrap diceRecordWrap = userWraps.get(position);
        holder.dice_his_times.setText("第"+diceRecordWrap.getRound().getId()+"期");
        holder.dice_his_human.setText("共"+diceRecordWrap.getRound().getWins()+"人投中");
        // The first die uses DefaultUtil's special image set, and the other two use the regular
        // set.
        holder.dice_result_1.setImageResource(DefaultUtil.getSpecialImageDice(diceRecordWrap.getRound().getA()));
        holder.dice_result_2.setImageResource(DefaultUtil.getImageDice(diceRecordWrap.getRound().getB()));
        holder.dice_result_3.setImageResource(DefaultUtil.getImageDice(diceRecordWrap.getRound().getC()));

        // Sum of the three dice, which decides the big/small and odd/even labels below.
        int sum = diceRecordWrap.getRound().getA()+diceRecordWrap.getRound().getB()+diceRecordWrap.getRound().getC();

        // Sums above 10 read 大 and sums of 10 or less read 小; even sums read 双 and odd ones 单. For
        // example, dice 3, 4 and 5 sum to 12 and give 大/双, followed by the first die's value 3.
        holder.dice_his_result.setText((sum>10?"大":"小")+"/"+ (sum%2==0?"双":"单")+"/点数"+diceRecordWrap.getRound().getA()+"中");
        // A zero result hides the line. Otherwise the sign picks the win or lose text and
        // background, and the value is printed as is, so a loss of 200 shows as 输 : -200银.
        if(diceRecordWrap.getSilver()!=0) {
            holder.dice_his_my_result.setText((diceRecordWrap.getSilver() > 0 ? "赢 : " + diceRecordWrap.getSilver() : "输 : " + diceRecordWrap.getSilver()) + "银");
            holder.dice_his_my_result.setBackgroundResource(diceRecordWrap.getSilver() > 0 ? R.drawable.dice_history_win : R.drawable.dice_history_lose);
            holder.dice_his_my_result.setVisibility(View.VISIBLE);
        }else{
            holder.dice_his_my_result.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder{
        TextView dice_his_times;
        TextView dice_his_human;
        ImageView dice_result_1;
        ImageView dice_result_2;
        ImageView dice_result_3;
        TextView dice_his_result;
        TextView dice_his_my_result;
    }

}
