/*
 * Fills each row of the banned-user list from a BlackWrap, which pairs a UserDo with its BlackDo
 * record. Either half may be null, and every view then gets a fallback value.
 */
package com.selrono.pp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrono.pp.Protocol;
import com.selrono.pp.R;
import com.selrono.pp.activity.DarkRoomActivity;
import com.selrono.pp.activity.widget.glide.GlideCircleTransform;
import com.selrono.pp.activity.widget.glide.GlideImageUtil;
import com.selrono.pp.dao.domain.BlackDo;
import com.selrono.pp.dao.domain.BlackWrap;
import com.selrono.pp.dao.domain.enums.LimitsEnums;
import com.selrono.pp.dao.domain.enums.ReportEnum;
import com.selrono.pp.dao.domain.user.UserDo;
import com.selrono.pp.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 小黑屋列表: one row per banned user with avatar, nick, what was banned and why, and when and
 * for how long. The list is kept by reference, so the activity's changes show after
 * notifyDataSetChanged.
 */
public class DarkRoomAdapter extends BaseAdapter {

	private DarkRoomActivity activity;
	private LayoutInflater mInflater;
	private List<BlackWrap> blackWraps = new ArrayList<BlackWrap>();

	public DarkRoomAdapter(DarkRoomActivity activity, List<BlackWrap> blackWraps) {
		this.activity = activity;
		this.mInflater = LayoutInflater.from(activity);
		// A null list leaves the empty list in place, so getCount never fails on it.
		if (blackWraps != null) {
			this.blackWraps = blackWraps;
		}
	}

	@Override
	public int getCount() {
		return blackWraps.size();
	}

	@Override
	public Object getItem(int position) {
		return blackWraps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the layout params on the item layout's root are not
			// applied.
			convertView = mInflater.inflate(R.layout.dark_room_list_item, null);
			holder.image_user_head = (ImageView) convertView.findViewById(R.id.image_user_head);
			holder.text_nick = (TextView) convertView.findViewById(R.id.text_nick);
			holder.text_reason = (TextView) convertView.findViewById(R.id.text_reason);
			holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BlackWrap blackWrap = blackWraps.get(position);
		UserDo user = blackWrap.getUser();
		BlackDo black = blackWrap.getBlack();

		// Each branch sets every view in the holder, so a recycled row never keeps the previous
		// user's data.
		if (user != null) {
			GlideImageUtil.setPhotoFast(activity, GlideCircleTransform.getInstance(activity), user.getFace(),
					holder.image_user_head, Protocol.getUserHeadDefaultCirclePhoto(user.getSex()));
			holder.text_nick.setText(user.getNick());
		} else {
			holder.image_user_head.setImageResource(R.drawable.photo_default);
			// Without a user, the uid stands in for the nick; without either, the nick is empty.
			holder.text_nick.setText(black == null ? "" : String.valueOf(black.getUid()));
		}

		if (black != null) {
			// Unknown codes fall back: an unknown report type uses ReportEnum.OTHER's tip, and an
			// unknown limit uses the fixed 封禁 text.
			LimitsEnums limit = LimitsEnums.getType(black.getType());
			ReportEnum reason = ReportEnum.getType(black.getRtype());
			// e.g. "因涉黄被禁言"
			holder.text_reason.setText("因" + (reason == null ? ReportEnum.OTHER.tip : reason.tip) + "被"
					+ (limit == null ? "封禁" : limit.tip));
			// LimitsEnums.FORBID shows 永久 instead of a length; any other limit formats btime with
			// DateUtil.getTimeByMills.
			String duration = limit == LimitsEnums.FORBID ? "永久" : DateUtil.getTimeByMills(black.getBtime());
			// The line is ctime as formatted by DateUtil.formatMMddHHmm, then two spaces, then the
			// length.
			holder.text_time.setText(DateUtil.formatMMddHHmm(black.getCtime()) + "  时长：" + duration);
		} else {
			holder.text_reason.setText("");
			holder.text_time.setText("");
		}
		return convertView;
	}

	/**
	 * The row's views are found once per inflated row and kept in the view's tag.
	 */
	private class ViewHolder {
		ImageView image_user_head;
		TextView text_nick;
		TextView text_reason;
		TextView text_time;
	}
}
