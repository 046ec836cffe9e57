package com.selrono.pp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.PointHistoryActivity;
import com.selrono.pp.dao.domain.user.UserRecordDo;
import com.selrono.pp.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分记录: one row per point record, showing when it happened (UserRecordDo carries only its
 * time). The list is kept by reference.
 */
public class PointHistoryAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<UserRecordDo> records = new ArrayList<UserRecordDo>();

	public PointHistoryAdapter(PointHistoryActivity activity, List<UserRecordDo> records) {
		this.mInflater = LayoutInflater.from(activity);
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
			convertView = mInflater.inflate(R.layout.point_history_list_item, null);
			holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserRecordDo record = records.get(position);
		holder.text_time.setText(DateUtil.getyyyyMMdd(record.getCtime()) + " " + DateUtil.formatHHmm(record.getCtime()));
		return convertView;
	}

	private class ViewHolder {
		TextView text_time;
	}
}
