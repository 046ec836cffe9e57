/*
 * Lists who received a red packet, one RedRecordDo per row, showing avatar, nickname, amount and
 * receive time, with a best marker on the one row chosen through setBestPosition. Tapping an
 * avatar opens a profile screen. The user id is stored on the avatar view as a tag in getView and
 * read back in onClick, so a click relies on that row having been bound.
 */
package com.selrono.pp.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.MyPersonalInfoActivity;
import com.selrono.pp.activity.OthersPersonalInfoActivity;
import com.selrono.pp.activity.RedbagDetailsActivity;
import com.selrono.pp.activity.widget.glide.GlideCircleTransform;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.image.CircularImage;
import com.selrono.pp.dao.domain.RedRecordDo;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.NumericUtil;

import java.util.ArrayList;
import java.util.List;

public class RedbagItemAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Stays an empty list when the constructor gets null, so getCount returns 0.
	 */
	protected List<RedRecordDo> mDatas = new ArrayList<RedRecordDo>();
	protected RedbagDetailsActivity mContext;
	protected LayoutInflater mInflater;
	/**
	 * -1 matches no position, so no row is marked until setBestPosition is called.
	 */
	private int bestPosition = -1;
	public RedbagItemAdapter(RedbagDetailsActivity context, List<RedRecordDo> datas) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		if(datas != null){
			this.mDatas = datas;
		}
	}

	/**
	 * Marks one position as best and redraws; passing -1 clears the marker.
	 */
	public void setBestPosition(int position) {
		this.bestPosition = position;
		notifyDataSetChanged();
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
		return position;
	}

	/**
	 * Delegates to BaseAdapter, so every row shares one view type.
	 */
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.pp_redbag_details_item, null,false);
			holder.redbag_user_head = (CircularImage) convertView.findViewById(R.id.redbag_user_head);
			holder.image_sfz = (ImageView) convertView.findViewById(R.id.image_sfz);
			holder.layout_best = (LinearLayout) convertView.findViewById(R.id.layout_best);
			holder.redbag_username = (TextView) convertView.findViewById(R.id.redbag_username);
			holder.redbag_item_amount = (TextView) convertView.findViewById(R.id.redbag_item_amount);
			holder.redbag_content = (TextView) convertView.findViewById(R.id.redbag_content);
			holder.redbag_time = (TextView) convertView.findViewById(R.id.redbag_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		RedRecordDo redRecordDo = mDatas.get(position);
		// Circle-cropped avatar, with 0 passed as the default image.
		GlideImageUtil.setPhotoFast(mContext, new GlideCircleTransform(mContext), redRecordDo.getFace(), holder.redbag_user_head, 0);
		// Stored under R.id.image_tag so onClick can read the receiver's uid from the tapped view.
		holder.redbag_user_head.setTag(R.id.image_tag, redRecordDo.getTuid());
		holder.redbag_user_head.setOnClickListener(this);
		holder.redbag_username.setText(redRecordDo.getNick());
		// Silver is shown when gold is null or 0; otherwise gold is shown.
		holder.redbag_item_amount.setText(NumericUtil.isNullOr0(redRecordDo.getGold())?redRecordDo.getSilver()+"银币":redRecordDo.getGold()+"金币");
		if(bestPosition == position){
			holder.layout_best.setVisibility(View.VISIBLE);
		}else{
			holder.layout_best.setVisibility(View.GONE);
		}
		
		// Records newer than the start of the current day show only the time of day; older ones
		// also show month and day.
		if(redRecordDo.getCtime()>DateUtil.getDayBegin(System.currentTimeMillis())){
			holder.redbag_time.setText(DateUtil.formatHHmmss(redRecordDo.getCtime()));
		}else{
			holder.redbag_time.setText(DateUtil.formatMMddHHmm(redRecordDo.getCtime()));
		}
		
		return convertView;
	}

	private class ViewHolder {
		CircularImage redbag_user_head;//用户头像
		ImageView image_sfz;	//身份证认证
		LinearLayout layout_best;
		TextView redbag_username;//用户名字
		TextView redbag_item_amount;//红包金额
		TextView redbag_content;//红包内容
		TextView redbag_time;//领红包时间
	}

	@Override
	public void onClick(View v) {
		// Reads the uid set in getView; it opens the own-profile screen when the uid equals
		// F.user's uid, and the other-user screen otherwise.
		int uid = (Integer) v.getTag(R.id.image_tag);
		Intent go_Intent = new Intent(mContext,uid!=F.user.getUid()?OthersPersonalInfoActivity.class:MyPersonalInfoActivity.class);
		go_Intent.putExtra("Uid", uid);
		go_Intent.putExtra("From", 106);
		mContext.startActivity(go_Intent);
	}

}
