/*
 * Supplies the count, items and position ids from mDatas and leaves getView to subclasses.
 */
package com.selrono.pp.base;

import android.widget.BaseAdapter;

import com.selrono.pp.activity.BaseActivity;
import com.selrono.pp.dao.domain.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of entities owned by the screen. The list is kept by reference, so the
 * screen changes it and calls notifyDataSetChanged; subclasses build the rows in getView.
 */
public abstract class BaseObjectListAdapter extends BaseAdapter {

	protected BaseActivity mContext;
	/**
	 * The wildcard lets a list of any Entity subclass be passed in, but it also means the adapter
	 * can only read from the list, never add to it.
	 */
	protected List<? extends Entity> mDatas = new ArrayList<Entity>();

	public BaseObjectListAdapter(BaseActivity context, List<? extends Entity> datas) {
		mContext = context;
		// A null list keeps the empty default, so getCount is 0.
		if (datas != null) {
			mDatas = datas;
		}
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

}
