/*
 * Shows the gifts received in a UserGiftsActivity, one listitem_gift_lately row per GiftWrap. Each
 * row has the gift image and name, the total price, the sender, and a time label whose format
 * depends on how far back ctime lies. Tapping the sender opens the logged-in user's own profile or
 * OthersPersonalInfoActivity, unless the gift was anonymous. For an anonymous gift a fixed label
 * replaces the name and the text is not clickable. Rows are recycled through a ViewHolder kept in
 * the tag.
 */
package com.selrono.pp.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrono.pp.F;
import com.selrono.pp.R;
import com.selrono.pp.activity.MyPersonalInfoActivity;
import com.selrono.pp.activity.OthersPersonalInfoActivity;
import com.selrono.pp.activity.UserGiftsActivity;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.activity.widget.glide.GlideRoundTransform;
import com.selrono.pp.dao.domain.gift.GiftWrap;
import com.selrono.pp.dao.domain.gift.GifuserDo;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.DateUtil;
import com.selrono.pp.util.NumericUtil;
import com.selrono.pp.util.PPUtil;

import java.util.ArrayList;
import java.util.List;

public class GiftLatelyAdapter extends BaseAdapter implements View.OnClickListener {
	private UserGiftsActivity activity;
	private LayoutInflater inflater;
	private List<GiftWrap> giftWraps = new ArrayList<GiftWrap>();
	/**
	 * Fetched from the activity on every bind; supplies the highlight colour for the sender name.
	 */
	private Resources resources;

	public GiftLatelyAdapter(UserGiftsActivity activity, List<GiftWrap> giftWraps) {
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
			convertView = inflater.inflate(R.layout.listitem_gift_lately, null);
			holder.image_gift = (ImageView) convertView.findViewById(R.id.image_gift);
			holder.text_gift_name = (TextView) convertView.findViewById(R.id.text_gift_name);
			holder.text_gift_time = (TextView) convertView.findViewById(R.id.text_gift_time);
			holder.text_gift_price = (TextView) convertView.findViewById(R.id.text_gift_price);
			holder.text_gift_sender = (TextView) convertView.findViewById(R.id.text_gift_sender);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GiftWrap giftWrap = giftWraps.get(position);
		GifuserDo giftDo = giftWrap.getGifuser();
		// final so that the click listener created below can capture this row's sender.
		final UserDo user = giftWrap.getUser();

		GlideImageUtil.setPhotoFast(activity, GlideRoundTransform.getInstance(activity), giftDo.getImageurl(), holder.image_gift,  R.drawable.photo_default);
		
		// "×count" is added only when count is above 1: count 3 shows the name followed by ×3, and
		// count 1 shows the bare name.
		holder.text_gift_name.setText(giftDo.getName()+(giftDo.getCount()>1 ? "×"+giftDo.getCount() : ""));
		
		resources=activity.getResources();
		// Gold takes precedence. When gold is non-null and non-zero the price is gold×count, so
		// gold 10 and count 3 give 30金币; otherwise it is silver×count in silver coins.
		holder.text_gift_price.setText(NumericUtil.isNotNullOr0(giftDo.getGold()) ? giftDo.getGold()*giftDo.getCount()+"金币" : giftDo.getSilver()*giftDo.getCount()+"银币");
		holder.text_gift_sender.setText("");
		// For an anonymous gift a fixed label replaces the sender's nickname.
		PPUtil.setColorfulText(holder.text_gift_sender, "来自：", giftDo.isIshid() ? "匿名赠送" : user.getNick(), "", resources.getColor(R.color.text_blue));
		// A new listener is set on every bind so it always captures the current row's sender.
		if(!giftDo.isIshid()){
			holder.text_gift_sender.setClickable(true);
			holder.text_gift_sender.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (user.getUid() == F.user.getUid()) {
						Intent go_Intent = new Intent(activity, MyPersonalInfoActivity.class);
						activity.startActivity(go_Intent);
					} else {
						Intent go_Intent = new Intent(activity, OthersPersonalInfoActivity.class);
						// Uid and Fuid both carry the sender's uid, and From carries the fixed
						// value 106.
						go_Intent.putExtra("From", 106);
						go_Intent.putExtra("Uid", user.getUid());
						go_Intent.putExtra("Fuid", user.getUid());
						activity.startActivity(go_Intent);
					}
				}
			});
		} else{
			// A recycled row may still hold an earlier row's listener; with clickable off, taps on
			// the text do not reach it.
			holder.text_gift_sender.setClickable(false);
		}
		
		// The checks run from the newest cut-off to the oldest, and the first one ctime is later
		// than picks the format. The first cut-off is today's start and gives HH:mm. The next two
		// step back 3,000,000 ms and 604,800,000 ms from today's start and pass the result through
		// getDayBegin again. Anything older gets month, day and time.
		long ctime=giftDo.getCtime();
		if(ctime>DateUtil.getDayBegin(System.currentTimeMillis())){
			holder.text_gift_time.setText(DateUtil.formatHHmm(ctime));
		} else if(ctime>DateUtil.getDayBegin(DateUtil.getDayBegin(System.currentTimeMillis())-3000000)){
			holder.text_gift_time.setText("昨天 "+DateUtil.formatHHmm(ctime));
		} else if(ctime>DateUtil.getDayBegin(DateUtil.getDayBegin(System.currentTimeMillis())-604800000)){ 
			holder.text_gift_time.setText(DateUtil.formatEHHmm(ctime));
		} else{
			holder.text_gift_time.setText(DateUtil.formatMMddHHmm(ctime));
		}
		
		
		return convertView;
	}

	/**
	 * Child views of one row, cached in the row's tag.
	 */
	class ViewHolder {
		ImageView image_gift;
		TextView text_gift_name,text_gift_time,text_gift_price,text_gift_sender;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

}
