/*
 * Backs the list of rock-paper-scissors rounds being set up in PostMorraActivity. Each MorraDo row
 * shows one of two things: the controls to add or randomize rounds (type 0), or a numbered round
 * with three gesture buttons whose highlight follows the stored task. getView binds a row, tags
 * the row root with its holder and tags each gesture button with its position. The one shared
 * clickListener turns taps into calls on the activity (addMorra, randomList, changeMorra), and
 * uses findHolder to redraw the tapped row at once. F.MORRA_MAX_ROUND caps how many rounds can be
 * added, and reaching the cap shows a dialog or a toast.
 */
package com.selrono.pp.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.PostMorraActivity;
import com.selrono.pp.activity.ShopPropBuyActivity;
import com.selrono.pp.activity.widget.dialog.NormalDialog;
import com.selrono.pp.dao.domain.morra.MorraDo;
import com.selrono.pp.dao.domain.morra.MorraEnum;

import java.util.List;

public class MorraAdapter extends BaseAdapter {

    /**
     * Held as the concrete activity type because the click handling calls its addMorra, randomList
     * and changeMorra methods.
     */
    private PostMorraActivity mContext;
    /**
     * The constructor keeps the caller's list reference rather than a copy, so getCount and
     * getItem see whatever the caller later puts in it.
     */
    private List<MorraDo> morras;
    private LayoutInflater mInflater;
    /**
     * Reused by getView, so it always points at the holder of the row bound most recently, not
     * necessarily the row that was clicked.
     */
    ViewHolder holder = null;

    public MorraAdapter(PostMorraActivity context, List<MorraDo> morras) {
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

        // Positions double as ids, so an id changes whenever rows are added or removed above it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views are looked up only once. The holder is stored on the
        // row root's tag, which is also where findHolder looks for it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.pp_post_morra_item, null);

            holder.layout_morra_mission = (RelativeLayout) convertView
                    .findViewById(R.id.layout_morra_mission);
            holder.text_morra_position = (TextView) convertView
                    .findViewById(R.id.text_morra_position);
            holder.morra_1 = (RelativeLayout) convertView.findViewById(R.id.morra_1);
            holder.morra_2 = (RelativeLayout) convertView.findViewById(R.id.morra_2);
            holder.morra_3 = (RelativeLayout) convertView.findViewById(R.id.morra_3);
            holder.image_morra_1 = (ImageView) convertView.findViewById(R.id.image_morra_1);
            holder.image_morra_2 = (ImageView) convertView.findViewById(R.id.image_morra_2);
            holder.image_morra_3 = (ImageView) convertView.findViewById(R.id.image_morra_3);

            holder.layout_morra_create = (LinearLayout) convertView
                    .findViewById(R.id.layout_morra_create);
            holder.morra_post_random = (RelativeLayout) convertView
                    .findViewById(R.id.morra_post_random);
            holder.morra_post_add = (RelativeLayout) convertView.findViewById(R.id.morra_post_add);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MorraDo p = morras.get(position);
        // Type 0 marks the row that shows the create controls instead of a round. Any other type
        // shows the three gesture buttons with the stored task highlighted.
        if (p.getType() == 0) {
            holder.layout_morra_mission.setVisibility(View.GONE);
            holder.layout_morra_create.setVisibility(View.VISIBLE);
        } else {
            // isHand is false here, so rebinding only redraws the images and never reports a
            // choice back to the activity.
            setMorra(holder, p.getTask(), position, false);
            holder.layout_morra_mission.setVisibility(View.VISIBLE);
            holder.layout_morra_create.setVisibility(View.GONE);
        }

        // Builds the round label from the Chinese numeral, so position 2 gives 第三局. From position
        // 10 on, setPosition returns an empty string and the label has no number.
        holder.text_morra_position.setText("第" + setPosition(position) + "局");

        // Tags are rewritten on every bind because recycled rows move to new positions. The click
        // handler reads the position from these tags.
        holder.morra_1.setTag(position);
        holder.morra_2.setTag(position);
        holder.morra_3.setTag(position);
        holder.morra_1.setOnClickListener(clickListener);
        holder.morra_2.setOnClickListener(clickListener);
        holder.morra_3.setOnClickListener(clickListener);
        // All five buttons share one listener, which tells them apart by view id.
        holder.morra_post_random.setOnClickListener(clickListener);
        holder.morra_post_add.setOnClickListener(clickListener);
        return convertView;
    }

    /**
     * Maps zero-based positions 0 to 9 onto the numerals one to ten. Any other value falls through
     * every case and yields an empty string.
     */
    public String setPosition(int position) {
        String index = "";
        switch (position) {
            case 0:
                index = "一";
                break;
            case 1:
                index = "二";
                break;
            case 2:
                index = "三";
                break;
            case 3:
                index = "四";
                break;
            case 4:
                index = "五";
                break;
            case 5:
                index = "六";
                break;
            case 6:
                index = "七";
                break;
            case 7:
                index = "八";
                break;
            case 8:
                index = "九";
                break;
            case 9:
                index = "十";
                break;
        }
        return index;
    }

    /**
     * Marks the chosen gesture by giving its image the drawable ending in _p and the other two the
     * drawables ending in _n. With isHand true it also passes the task and position to the
     * activity, after the redraw.
     */
    public void setMorra(ViewHolder holder, int task, int position, boolean isHand) {
        switch (MorraEnum.getMorraEnumById(task)) {
            case STONE:
                holder.image_morra_1.setImageResource(R.drawable.morra_post_quan_p);
                holder.image_morra_2.setImageResource(R.drawable.morra_post_jian_n);
                holder.image_morra_3.setImageResource(R.drawable.morra_post_bu_n);
                break;
            case SCISSORS:
                holder.image_morra_1.setImageResource(R.drawable.morra_post_quan_n);
                holder.image_morra_2.setImageResource(R.drawable.morra_post_jian_p);
                holder.image_morra_3.setImageResource(R.drawable.morra_post_bu_n);
                break;
            case PAPER:
                holder.image_morra_1.setImageResource(R.drawable.morra_post_quan_n);
                holder.image_morra_2.setImageResource(R.drawable.morra_post_jian_n);
                holder.image_morra_3.setImageResource(R.drawable.morra_post_bu_p);
                break;
        }
        if (isHand) {
            mContext.changeMorra(task, position);
        }
    }

    /**
     * Walks up the parent chain from a clicked button to the first view whose tag is a ViewHolder,
     * which is the row root tagged in getView. The buttons' own Integer position tags fail the
     * instanceof test, so the walk passes over them.
     */
    private ViewHolder findHolder(View v) {
        View view = v;
        while (!(view.getTag() instanceof ViewHolder)) {
            view = (View) view.getParent();
        }
        return (ViewHolder) view.getTag();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.morra_post_add:
                    // Example: with a limit of 3 and three items, 2 < 3 holds, so one round is
                    // added. With four items, 3 < 3 fails and the limit branch runs instead.
                    if (morras.size() - 1 < F.MORRA_MAX_ROUND) {
                        mContext.addMorra(1);
                    } else {
                        // Below a limit of 10, a dialog offers the shop page for a prop. At 10 or
                        // more, only a toast is shown.
                        if (F.MORRA_MAX_ROUND < 10) {
                            new NormalDialog(mContext)
                                    .builder()
                                    .setMsgCenter()
                                    .setMsg("当前最多同时发起3局，如果装备[超级拳套]可以一次发10局!!", false)
                                    .setPositiveButton("果断装备", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent goIntent = new Intent(mContext,
                                                    ShopPropBuyActivity.class);
                                            goIntent.putExtra("Prop", 7);
                                            mContext.startActivity(goIntent);
                                        }
                                    }).setNegativeButton("下次再说", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                        } else {
                            Toast.makeText(mContext, "最多只能发起10局猜拳!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.morra_post_random:
                    // The activity handles the randomizing; the adapter changes no row here.
                    mContext.randomList();
                    break;
                case R.id.morra_1:
                    // This redraws through the tapped row's holder. The position passed to the
                    // activity comes from the tapped view's tag.
                    setMorra(findHolder(v), MorraEnum.STONE.id, (int) v.getTag(), true);
                    break;
                case R.id.morra_2:
                    setMorra(findHolder(v), MorraEnum.SCISSORS.id, (int) v.getTag(), true);
                    break;
                case R.id.morra_3:
                    setMorra(findHolder(v), MorraEnum.PAPER.id, (int) v.getTag(), true);
                    break;
            }
        }
    };

    /**
     * Caches one row's views for both row kinds, so getView only switches which of the two layouts
     * is visible.
     */
    private class ViewHolder {
        LinearLayout layout_morra_create;
        RelativeLayout morra_post_random;
        RelativeLayout morra_post_add;

        RelativeLayout layout_morra_mission;
        RelativeLayout morra_1;
        RelativeLayout morra_2;
        RelativeLayout morra_3;
        TextView text_morra_position;
        ImageView image_morra_1;
        ImageView image_morra_2;
        ImageView image_morra_3;
    }
}
