/*
 * Lists invite reward records. The reward kind comes from the type passed at construction, not
 * from the record, so every row of one adapter shows the same name. Only the time line, built from
 * the record's ctime, differs. Rows are recycled through a ViewHolder tag.
 */
package com.selrono.pp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.RewardHistoryActivity;
import com.selrono.pp.dao.domain.InviteRecordDo;
import com.selrono.pp.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请奖励记录: one row per reward with its kind (silver coin for RewardHistoryActivity.TYPE_COIN,
 * points for any other type) and its time (InviteRecordDo carries only the time). The list is
 * kept by reference.
 */
public class RewardtHistoryAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<InviteRecordDo> records = new ArrayList<InviteRecordDo>();
	/**
	 * Chosen once for the whole list and compared with RewardHistoryActivity.TYPE_COIN in getView.
	 */
	private int type;

	public RewardtHistoryAdapter(RewardHistoryActivity activity, List<InviteRecordDo> records, int type) {
		this.mInflater = LayoutInflater.from(activity);
		this.type = type;
		// A null list keeps the empty default, giving no rows.
		if (records != null) {
			this.records = records;
		}
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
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
			convertView = mInflater.inflate(R.layout.reward_history_list_item, null);
			holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
			holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InviteRecordDo record = records.get(position);
		// TYPE_COIN gives the silver coin label; any other value gives the points label.
		holder.text_name.setText(type == RewardHistoryActivity.TYPE_COIN ? "邀请奖励（银币）" : "邀请奖励（积分）");
		// The date comes from DateUtil.getyyyyMMdd and the clock time from formatHHmm, both from
		// ctime and joined by a space.
		holder.text_time.setText(DateUtil.getyyyyMMdd(record.getCtime()) + " " + DateUtil.formatHHmm(record.getCtime()));
		return convertView;
	}

	private class ViewHolder {
		TextView text_name;
		TextView text_time;
	}
}
