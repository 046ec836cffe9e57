/*
 * Binds a list of prop entries to rows that show each prop's image, name, remaining amount and one
 * action button. The row's text and button depend on the prop's type: timed props show the time
 * left and either renew or use, stock props show a count and restock, and any other type is left
 * blank. Renew and restock open ShopPropBuyActivity with the prop id for a result. Use shows the
 * activity's progress dialog and hands the request to a background runnable whose handler reports
 * back to the activity.
 */
package com.selrono.pp.adapter;

import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.MyPropActivity;
import com.selrono.pp.activity.ShopPropBuyActivity;
import com.selrono.pp.activity.widget.image.RoundedCornerImageView;
import com.selrono.pp.dao.domain.prop.PropWrap;
import com.selrono.pp.handler.MyPropUseHandler;
import com.selrono.pp.runnable.MyPropUseRunnable;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.ImageUtil;
import com.selrono.pp.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的道具
 *
 */
public class MyPropAdapter extends BaseAdapter {
    protected LayoutInflater mInflater;
    /**
     * Starts as an empty list so a null list passed to the constructor still gives a count of
     * zero.
     */
    protected List<PropWrap> mDatas = new ArrayList<>();
    protected MyPropActivity mContext;

    /**
     * A non-null list is held by reference, not copied, so later changes to it show up after
     * notifyDataSetChanged.
     */
    public MyPropAdapter(MyPropActivity context, List<PropWrap> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        if (datas != null)
            mDatas = datas;

    }


    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent and attach set to false returns the row itself, which
            // is then tagged with its holder so recycled rows skip the findViewById lookups.
            convertView = mInflater.inflate(R.layout.pp_my_prop_list_item, null, false);
            viewHolder.image_my_prop = (RoundedCornerImageView) convertView.findViewById(R.id.image_my_prop);
            viewHolder.text_my_prop_name = (TextView) convertView.findViewById(R.id.text_my_prop_name);
            viewHolder.text_my_prop_res = (TextView) convertView.findViewById(R.id.text_my_prop_res);
            viewHolder.btn_go_buy = (TextView) convertView.findViewById(R.id.btn_go_buy);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listeners below can capture it; each bind replaces the
        // button's listener, so a recycled row never keeps an earlier item's action.
        final PropWrap propWrap = mDatas.get(position);

        ImageUtil.setImageFast(propWrap.getProp().getImageurl(), viewHolder.image_my_prop, ImageUtil.PhotoType.SMALL);
        viewHolder.text_my_prop_name.setText(propWrap.getProp().getName());

        switch (propWrap.getProp().getType()) {
            case 1:
                // The time left is the end time minus now in milliseconds; an end time 90,000 ms
                // ahead passes 90,000 to the formatter.
                viewHolder.text_my_prop_res.setText("剩余" + DateUtil.getTimeByMills(propWrap.getVip().getDtime() - System.currentTimeMillis()));
                if (propWrap.isUse()) {
                    viewHolder.btn_go_buy.setText("续期");

                    viewHolder.btn_go_buy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent go_Intent = new Intent(mContext, ShopPropBuyActivity.class);
                            go_Intent.putExtra("Prop", propWrap.getProp().getId());
                            // Both buy paths use request code 112, so the activity's result
                            // handling cannot tell renewing from restocking.
                            mContext.startActivityForResult(go_Intent, 112);
                        }
                    });

                } else {
                    viewHolder.btn_go_buy.setText("使用");
                    viewHolder.btn_go_buy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            mContext.showProgressDialog(mContext);
                            // Looper.myLooper() is called inside onClick, which runs on the UI
                            // thread, so the handler is bound to the UI thread's looper.
                            ThreadUtil.execute(new MyPropUseRunnable(propWrap.getProp().getId(),
                                    new MyPropUseHandler(Looper.myLooper(), mContext)));
                        }
                    });
                }
                break;
            case 2:
                viewHolder.text_my_prop_res.setText("剩余" + propWrap.getStock().getCount() + "个");
                viewHolder.btn_go_buy.setText("进货");

                viewHolder.btn_go_buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent go_Intent = new Intent(mContext, ShopPropBuyActivity.class);
                        go_Intent.putExtra("Prop", propWrap.getProp().getId());
                        mContext.startActivityForResult(go_Intent, 112);
                    }
                });
                break;
            // Other types have no remaining amount or action, so the text and listener are cleared
            // to keep a recycled row from showing an earlier item's values.
            default:
                viewHolder.text_my_prop_res.setText("");
                viewHolder.btn_go_buy.setText("");
                viewHolder.btn_go_buy.setOnClickListener(null);
                break;
        }
        return convertView;
    }

    private class ViewHolder {
        private RoundedCornerImageView image_my_prop;
        private TextView text_my_prop_name;
        private TextView text_my_prop_res;
        private TextView btn_go_buy;
    }


}
