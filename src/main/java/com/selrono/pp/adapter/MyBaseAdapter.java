/*
 * Base for list adapters whose rows come from a List<T> held by reference. The count, items and
 * position ids come from mList, and getView only forwards to getMyView.
 */
package com.selrono.pp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a List&lt;T&gt; kept by reference; subclasses only build the row view in
 * getMyView, using mList and mLayoutInflater.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mList = new ArrayList<T>();
	protected LayoutInflater mLayoutInflater;

	public MyBaseAdapter(Context context, List<T> list) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		// A null list keeps the empty default, so getCount is 0.
		if (list != null) {
			this.mList = list;
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getMyView(position, convertView, parent);
	}

	/**
	 * Package-private, so only subclasses in this package can implement it.
	 */
	abstract View getMyView(int position, View convertView, ViewGroup parent);
}
