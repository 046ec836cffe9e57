/*
 * Shows records of finished rock-paper-scissors games in MorraHistoryActivity. Each
 * MorraRecordWrap holds a record (both players' gestures, an outcome code and the stake) plus a
 * user whose nick and avatar represent the other player. getView works out which side of the
 * record the current user is on, then draws both gestures through setMorra. It labels the row win,
 * loss or draw from that side's point of view and colours the stake by currency. Tapping the
 * avatar opens that user's profile.
 */
package com.selrono.pp.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.MorraHistoryActivity;
import com.selrono.pp.activity.OthersPersonalInfoActivity;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.glide.GlideRoundTransform;
import com.selrono.pp.dao.domain.morra.MorraEnum;
import com.selrono.pp.dao.domain.morra.MorraRecordWrap;
import com.selrono.pp.dao.domain.morra.MorraRuleEnum;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

public class MorraHistoryAdapter extends BaseAdapter {

    private MorraHistoryActivity mContext;
    private List<MorraRecordWrap> morras;
    private LayoutInflater mInflater;
    /**
     * A shared field that every getView call reassigns, so it holds the holder of the row bound
     * most recently.
     */
    ViewHolder holder = null;

    public MorraHistoryAdapter(MorraHistoryActivity context, List<MorraRecordWrap> morras) {
        this.mContext = context;
        this.morras = morras;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        return morras.size();
    }

    @Override
    public Object getItem(int position) {

        return morras.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.pp_morra_history_item, null);

            holder.my_morra = (ImageView) convertView.findViewById(R.id.my_morra);
            holder.other_morra = (ImageView) convertView.findViewById(R.id.other_morra);
            holder.morra_result = (TextView) convertView.findViewById(R.id.morra_result);
            holder.morra_monry = (TextView) convertView.findViewById(R.id.morra_monry);
            holder.text_win_or_lose = (TextView) convertView.findViewById(R.id.text_win_or_lose);
            holder.other_head = (ImageView) convertView.findViewById(R.id.other_head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MorraRecordWrap morraRecordWrap = morras.get(position);
        // The record keeps an f side and a t side. When the current user is fuid, ftype is drawn
        // as the user's own gesture and ttype as the other one; otherwise the two sides swap.
        if (morraRecordWrap.getRecord().getFuid() == F.user.getUid()) {
            holder.my_morra.setImageResource(setMorra(morraRecordWrap.getRecord().getFtype()));
            holder.other_morra.setImageResource(setMorra(morraRecordWrap.getRecord().getTtype()));
            // In this branch, rst FAIL is shown as a win and WIN as a loss. In the else branch,
            // the labels match the enum names, so the viewer's side decides how the outcome reads.
            switch (MorraRuleEnum.getType(morraRecordWrap.getRecord().getRst())) {
                case EQUAL:
                    holder.text_win_or_lose.setText("平");
                    holder.text_win_or_lose.setTextColor(Color.parseColor("#a0a8a4"));
                    // Both branches name the record's user as the other player in the result line.
                    holder.morra_result.setText("平了" + morraRecordWrap.getUser().getNick());
                    break;
                case FAIL:
                    holder.text_win_or_lose.setText("赢");
                    holder.text_win_or_lose.setTextColor(Color.parseColor("#ffaa3c"));
                    holder.morra_result.setText("赢了" + morraRecordWrap.getUser().getNick());
                    break;
                case WIN:
                    holder.text_win_or_lose.setText("输");
                    holder.text_win_or_lose.setTextColor(Color.parseColor("#a0a8a4"));
                    holder.morra_result.setText("输给" + morraRecordWrap.getUser().getNick());
                    break;
            }
        } else {
            holder.other_morra.setImageResource(setMorra(morraRecordWrap.getRecord().getFtype()));
            holder.my_morra.setImageResource(setMorra(morraRecordWrap.getRecord().getTtype()));
            switch (MorraRuleEnum.getType(morraRecordWrap.getRecord().getRst())) {
                case EQUAL:
                    holder.text_win_or_lose.setText("平");
                    holder.text_win_or_lose.setTextColor(Color.parseColor("#a0a8a4"));
                    holder.morra_result.setText("平了" + morraRecordWrap.getUser().getNick());
                    break;
                case FAIL:
                    holder.text_win_or_lose.setText("输");
                    holder.text_win_or_lose.setTextColor(Color.parseColor("#a0a8a4"));
                    holder.morra_result.setText("输给" + morraRecordWrap.getUser().getNick());
                    break;
                case WIN:
                    holder.text_win_or_lose.setText("赢");
                    holder.text_win_or_lose.setTextColor(Color.parseColor("#ffaa3c"));
                    holder.morra_result.setText("赢了" + morraRecordWrap.getUser().getNick());
                    break;
            }
        }

        // A gold stake above 0 shows the gold amount. Otherwise the silver amount is shown, so
        // gold 0 and silver 50 gives 50银币.
        holder.morra_monry.setText(morraRecordWrap.getRecord().getGold() > 0 ? morraRecordWrap
                .getRecord().getGold() + "金币" : morraRecordWrap.getRecord().getSilver() + "银币");

        holder.morra_monry.setTextColor(morraRecordWrap.getRecord().getGold() > 0 ? mContext
                .getResources().getColor(R.color.gold) : mContext.getResources().getColor(
                R.color.silver));

        // The result line's colour follows the currency, not the outcome. The outcome colour is
        // set only on text_win_or_lose.
        holder.morra_result.setTextColor(morraRecordWrap.getRecord().getGold() > 0 ? mContext
                .getResources().getColor(R.color.gold) : mContext.getResources().getColor(
                R.color.silver));

        GlideImageUtil.setPhotoFast(mContext, GlideRoundTransform.getInstance(mContext), morraRecordWrap.getUser().getFace(), holder.other_head,
                Protocol.getUserHeadDefaultPhoto(morraRecordWrap.getUser().getSex()));

        // Always opens the other-user profile for the record's user, with the same From value 106
        // that MorraGameAdapter uses.
        holder.other_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TCAgent.onEvent(mContext, "访问个人页面", "猜拳记录", null);
                Intent go_Intent = new Intent(mContext, OthersPersonalInfoActivity.class);
                go_Intent.putExtra("Uid", morraRecordWrap.getUser().getUid());
                go_Intent.putExtra("From", 106);
                mContext.startActivity(go_Intent);
            }
        });
        return convertView;
    }

    /**
     * Maps a gesture id to its drawable. An enum value outside the three cases leaves the result
     * at 0.
     */
    public int setMorra(int type) {
        int index = 0;
        switch (MorraEnum.getMorraEnumById(type)) {
            case STONE:
                index = R.drawable.morra_bao_p;
                break;
            case SCISSORS:
                index = R.drawable.morra_jian_p;
                break;
            case PAPER:
                index = R.drawable.morra_bu_p;
                break;
        }
        return index;
    }

    private class ViewHolder {
        ImageView other_head;
        ImageView my_morra;
        ImageView other_morra;
        TextView text_win_or_lose;
        TextView morra_result;
        TextView morra_monry;
    }
}
