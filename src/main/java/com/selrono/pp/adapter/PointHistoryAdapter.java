/*
 * Lists point records. Each row's text joins the IncomeType remark with the signed point change,
 * and its time line shows the record's date and clock time from DateUtil. Rows are recycled
 * through a ViewHolder tag.
 */
package com.selrono.pp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.activity.PointHistoryActivity;
import com.selrono.pp.dao.domain.enums.IncomeType;
import com.selrono.pp.dao.domain.user.UserRecordDo;
import com.selrono.pp.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分记录: one row per point record, showing what it was (IncomeType), the points it added or
 * took, and when it happened. The list is kept by reference.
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
			holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
			holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserRecordDo record = records.get(position);
		// A type code that IncomeType does not know gives null, which shows as an empty remark.
		IncomeType type = IncomeType.getType(record.getType());
		// Only positive values get a "+" added; negatives carry their own minus. For a remark R, 5
		// gives "R +5积分", -3 gives "R -3积分" and 0 gives "R 0积分", while an unknown type leaves a
		// leading space, as in " +5积分".
		holder.text_name.setText((type == null ? "" : type.remark) + " " + (record.getPoint() > 0 ? "+" : "") + record.getPoint() + "积分");
		// Both parts come from the same ctime and are joined by a space.
		holder.text_time.setText(DateUtil.getyyyyMMdd(record.getCtime()) + " " + DateUtil.formatHHmm(record.getCtime()));
		return convertView;
	}

	private class ViewHolder {
		TextView text_name;
		TextView text_time;
	}
}
