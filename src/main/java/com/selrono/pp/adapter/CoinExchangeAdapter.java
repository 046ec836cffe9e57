/*
 * Backs a list of silver-for-gold exchange offers. Each row shows the silver amount, an optional
 * remark, an optional colored label and a button priced in gold. Tapping the button checks the
 * stored user's gold balance against that offer's price. If the balance is too low it shows a
 * dialog; otherwise it passes the price and a handler bound to the activity to ThreadUtil.execute.
 * The list is held by reference, so getCount and getView read whatever the caller's list holds at
 * that moment.
 */
package com.selrono.pp.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.RechargeActivity;
import com.selrono.pp.activity.widget.dialog.NormalDialog;
import com.selrono.pp.dao.UserDao;
import com.selrono.pp.dao.domain.CoinDivDo;
import com.selrono.pp.handler.GoldDivHandler;
import com.selrono.pp.runnable.GoldDivRunnable;
import com.selrono.pp.util.StringUtil;
import com.selrono.pp.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class CoinExchangeAdapter extends BaseAdapter {

    /**
     * The constructor replaces this initial empty list with the caller's list.
     */
    private List<CoinDivDo> divs = new ArrayList<>();
    private LayoutInflater inflater;
    private RechargeActivity activity;

    public CoinExchangeAdapter(RechargeActivity context, List<CoinDivDo> divs) {
        this.activity = context;
        this.divs = divs;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.divs.size();
    }

    @Override
    public Object getItem(int position) {
        return this.divs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled. A new view is inflated and its child views are cached in a ViewHolder
        // tag only when no reusable view is given; otherwise the cached holder is read back from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_div_dialog_item, null);
            holder.text_amount = (TextView) convertView.findViewById(R.id.text_amount);
            holder.text_discount = (TextView) convertView.findViewById(R.id.text_discount);
            holder.btn_exchange = (TextView) convertView.findViewById(R.id.btn_exchange);
            holder.text_hot = (TextView) convertView.findViewById(R.id.text_hot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CoinDivDo coinDivDo = divs.get(position);
        // Amounts above 10000 are divided by 10000 and shown with the 万 (ten-thousand) unit, so
        // 50000 becomes 5万银. Exactly 10000 is not above the limit and shows as 10000银.
        holder.text_amount.setText(coinDivDo.getSilver()>10000?coinDivDo.getSilver()/10000+"万银":coinDivDo.getSilver()+"银");
        holder.text_discount.setVisibility(StringUtil.isBlank(coinDivDo.getRemark())?View.GONE:View.VISIBLE);
        holder.text_discount.setText(coinDivDo.getRemark());
        // Both branches set the label's visibility because a recycled row may still show the
        // previous offer's label. Color.rgb builds an opaque color from the offer's three
        // components, each expected in 0–255.
        if(!StringUtil.isBlank(coinDivDo.getLabel())){
            holder.text_hot.setText(coinDivDo.getLabel());
            holder.text_hot.setVisibility(View.VISIBLE);
            holder.text_hot.setBackgroundColor(Color.rgb(coinDivDo.getR(),coinDivDo.getG(),coinDivDo.getB()));
        }else{
            holder.text_hot.setVisibility(View.GONE);
        }
        // The offer is stored on the button, so the click handler reads the row's current offer
        // from the clicked view rather than from a captured position.
        holder.btn_exchange.setTag(coinDivDo);
        holder.btn_exchange.setText(coinDivDo.getGold()+"金");
        holder.btn_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CoinDivDo coinDivDo =  (CoinDivDo)view.getTag();
                // Compares the gold balance of the user loaded through UserDao with the offer's
                // gold price. A balance equal to the price is enough to proceed.
                if(UserDao.getInstance(activity).getUser().getGold()<coinDivDo.getGold()){
                    new NormalDialog(activity).builder().setMsgCenter().setMsg("金币余额不足请充值", false).setPositiveButton("知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).show();
                }else{
                    ThreadUtil.execute(new GoldDivRunnable(coinDivDo.getGold(), new GoldDivHandler(activity)));
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView text_amount;
        TextView text_discount;
        TextView text_hot;
        TextView btn_exchange;
    }
}
