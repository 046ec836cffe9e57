/*
 * Shows each SelectorDo as a row of its value text and a selected or unselected mark. The list is
 * held by reference, so a screen that flips an option's selected flag and then calls
 * notifyDataSetChanged sees the mark redrawn; rows are recycled through a ViewHolder tag.
 */
package com.selrono.pp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrono.pp.R;
import com.selrono.pp.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of ChoseItemDialog: each option's text with a mark showing whether it is selected.
 */
public class ItemSelectorAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<SelectorDo> data = new ArrayList<SelectorDo>();

	public ItemSelectorAdapter(Activity activity, List<SelectorDo> data) {
		this.mInflater = LayoutInflater.from(activity);
		// A null list leaves the empty default, so the dialog shows no rows rather than failing.
		if (data != null) {
			this.data = data;
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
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
			convertView = mInflater.inflate(R.layout.dialog_chose_item, null);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.selector = (ImageView) convertView.findViewById(R.id.selector);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SelectorDo selectorDo = data.get(position);
		holder.text.setText(selectorDo.getValue());
		// The drawable is set on every call, in both cases, because a recycled row would otherwise
		// keep the mark of the option it showed before.
		holder.selector.setImageResource(selectorDo.isSelected() ? R.drawable.dialog_item_select
				: R.drawable.dialog_item_unselect);
		return convertView;
	}

	private class ViewHolder {
		TextView text;
		ImageView selector;
	}
}
