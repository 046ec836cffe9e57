/*
 * Lists gift contributors in listitem_gift_contribute rows, one per GiftWrap, each pairing a
 * GifuserDo tally with the user who gave. Rows are recycled through a ViewHolder kept in the tag.
 * The rank badge comes from list position alone, so the caller must pass the list already in
 * ranking order. Each row shows the avatar, nickname, gift count and contributed charm, with
 * points added when present.
 */
package com.selrono.pp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.glide.GlideRoundTransform;
import com.selrono.pp.dao.domain.gift.GiftWrap;
import com.selrono.pp.dao.domain.gift.GifuserDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.NumericUtil;

import java.util.ArrayList;
import java.util.List;

public class GiftContributeAdapter extends BaseAdapter implements View.OnClickListener {
	private BaseActivity activity;
	private LayoutInflater inflater;
	/**
	 * The constructor replaces this initial list with the caller's list reference, so a null
	 * argument makes getCount fail.
	 */
	private List<GiftWrap> giftWraps = new ArrayList<GiftWrap>();

	public GiftContributeAdapter(BaseActivity activity, List<GiftWrap> giftWraps) {
		this.activity = activity;
		this.giftWraps = giftWraps;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return giftWraps.size();
	}

	@Override
	public Object getItem(int position) {
		return giftWraps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_gift_contribute, null);
			holder.image_user_head = (ImageView) convertView.findViewById(R.id.image_user_head);
			holder.text_user_nickname = (TextView) convertView.findViewById(R.id.text_user_nickname);
			holder.text_gift_count = (TextView) convertView.findViewById(R.id.text_gift_count);
			holder.text_gift_contibute = (TextView) convertView.findViewById(R.id.text_gift_contibute);
			holder.image_rank = (ImageView) convertView.findViewById(R.id.image_rank);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Positions 0, 1 and 2 get the first, second and third badge, and later rows hide it; the
		// hide is explicit because a recycled row may still show a badge.
		if(position == 0){
			holder.image_rank.setVisibility(View.VISIBLE);
			holder.image_rank.setBackgroundResource(R.drawable.gift_contribute_num_1);
		} else if(position == 1){
			holder.image_rank.setVisibility(View.VISIBLE);
			holder.image_rank.setBackgroundResource(R.drawable.gift_contribute_num_2);
		} else if(position == 2){
			holder.image_rank.setVisibility(View.VISIBLE);
			holder.image_rank.setBackgroundResource(R.drawable.gift_contribute_num_3);
		} else{
			holder.image_rank.setVisibility(View.GONE);
		}

		GiftWrap giftWrap = giftWraps.get(position);
		GifuserDo giftDo = giftWrap.getGifuser();
		UserDo user = giftWrap.getUser();
		GlideImageUtil.setPhotoFast(activity, GlideRoundTransform.getInstance(activity), user.getFace(), holder.image_user_head, Protocol.getUserHeadDefaultPhoto(F.user.getSex()));
		holder.text_user_nickname.setText(user.getNick());
		
		// For example, count 3 gives 共赠3个礼物.
		holder.text_gift_count.setText("共赠"+giftDo.getCount()+"个礼物");
		// Points are added after the 、 separator only when isNotNullOr0 holds: charm 50 with
		// points 20 shows 贡献50魅力、20积分, while points of 0 or null show only 贡献50魅力.
		holder.text_gift_contibute.setText("贡献"+giftDo.getCharm()+"魅力"+ (NumericUtil.isNotNullOr0(giftDo.getPoint()) ? "、"+giftDo.getPoint()+"积分" : ""));
		return convertView;
	}

	/**
	 * Child views of one row, cached in the row's tag.
	 */
	class ViewHolder {
		ImageView image_user_head,image_rank;
		TextView text_user_nickname, text_gift_count, text_gift_contibute;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

}
